/*
 * Declares the SDK's public event codes, error codes, user-quit reasons and network quality levels
 * as constant-only nested interfaces.
 */
package com.netease.nrtc.sdk;

public interface NRtcEvent {

    interface Event {
        int EVENT_RESERVE = 1;
        int EVENT_JOIN = 2;
        int EVENT_LOCAL = 3;
    }

    interface Error {
        // 本地设备错误码
        int LOCAL_ERROR_DEVICE_AUDIO_INPUT = 10001;
        int LOCAL_ERROR_DEVICE_AUDIO_OUTPUT = 10002;
        int LOCAL_ERROR_DEVICE_VIDEO_CAPTURE = 10003;
        int LOCAL_ERROR_DEVICE_VIDEO_RENDER = 10004;

        // 与服务器断开连接
        int LOCAL_ERROR_CHANNEL_DISCONNECTED = 11001;

        // 版本过低
        int LOCAL_ERROR_VERSION_LOCAL_LOW = 11002;
        int LOCAL_ERROR_VERSION_REMOTE_LOW = 11003;

        // 预约错误码
        int RESERVE_ERROR_INVALID_PARAMETER = 414;
        int RESERVE_ERROR_MORE_THAN_TWO_USER = 600;
        int RESERVE_ERROR_RESERVE_SERVER_FAIL = 601;

        // 加入时错误码
        int JOIN_ERROR_CONNECT_SERVER_TIMEOUT = 101;
    }

    interface UserQuitType {
        /**
         * Negative for a timeout, so it cannot collide with the normal-quit value 0.
         */
        int TIMEOUT = -1;
        int NORMAL = 0;
    }

    interface NetworkQuality {
        /**
         * Same values as RtcEvent.NetworkQuality, from 0 for best to 3 for worst.
         */
        int EXCELLENT = 0;
        int GOOD = 1;
        int POOR = 2;
        int BAD = 3;
    }

}
