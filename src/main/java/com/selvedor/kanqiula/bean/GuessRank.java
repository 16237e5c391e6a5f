/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.selvedor.kanqiula.bean;

public class GuessRank {

}
