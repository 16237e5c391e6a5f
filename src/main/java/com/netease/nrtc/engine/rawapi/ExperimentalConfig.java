/*
 * Holds optional experimental engine settings, each a small holder object that stays null until
 * set. Voice settings cover jitter handling, local echo, record, APM and render dumps, codec and
 * packet size; video has only a resolution value.
 */
package com.netease.nrtc.engine.rawapi;

public class ExperimentalConfig {
    public VoEJitter jitter = null;

    public VoELocalEcho echo = null;

    public VoERecordDump record = null;

    public VoEAPMDump apm = null;

    public VoERenderDump render = null;

    public VoECodec voeCodec = null;

    public ViEResolution resolution = null;

    public VoEPacketSize packetSize = null;

    public static class VoEJitter {
        /**
         * Choices for the jitter field below; its default of 1 equals PJSIP.
         */
        public static final int WebRTC = 0;
        public static final int PJSIP = 1;

        public int jitter = 1;
    }

    public static class VoELocalEcho {
        public boolean enable = false;
    }

    public static class VoERecordDump {
        public boolean enable = false;
    }

    public static class VoERenderDump {
        public boolean enable = false;
    }

    public static class VoEAPMDump {
        public boolean enable = false;
    }

    public static class VoECodec {
        /**
         * A plain number, with 0 as the default; nothing here gives its meaning.
         */
        public int codec = 0;
    }

    public static class ViEResolution {
        public int resolution = 0;
    }

    public static class VoEPacketSize {
        public int size = 0;
    }
}
