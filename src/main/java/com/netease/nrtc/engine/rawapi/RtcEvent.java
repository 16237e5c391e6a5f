/*
 * Groups engine event constants: device error kinds and network quality levels from 0 (best) to 3
 * (worst).
 */
package com.netease.nrtc.engine.rawapi;

public class RtcEvent {
    public interface DeviceError {
        /**
         * The values 1, 2, 4 and 8 are distinct powers of two, so they can be OR-ed into one mask.
         */
        int AUDIO_INPUT = 1;
        int AUDIO_OUTPUT = 2;
        int VIDEO_CAPTURE = 4;
        int VIDEO_RENDER = 8;
    }

    public static class NetworkQuality {
        public static final int EXCELLENT = 0;
        public static final int GOOD = 1;
        public static final int POOR = 2;
        public static final int BAD = 3;
    }
}
