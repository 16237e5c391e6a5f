package com.selvedor.kanqiula.push;

/** 推送服务器未连接 */
public class MqttNotConnectedException extends RuntimeException {
}
