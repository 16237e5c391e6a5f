// Stand-in for Gson's field annotation as the obfuscated code names it (com.b.a.a.b, Gson's
// @SerializedName in its old obfuscated form): its value was lost in the decompile, and the field
// names are already the JSON keys, so it carries nothing and Gson's default naming applies.
package com.b.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
}
