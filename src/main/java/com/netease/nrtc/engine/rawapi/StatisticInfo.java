/*
 * Collects one snapshot of call statistics: total received and sent traffic, per-key audio receive
 * counters and audio send counters. toString flattens all three into one compact log line.
 */
package com.netease.nrtc.engine.rawapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatisticInfo  {
    public VoEStatTX voEStatTX = new VoEStatTX();
    /**
     * A raw Map, so keys and values are unchecked at compile time; toString casts every value to
     * VoEStatRX and would throw ClassCastException on any other type.
     */
    public Map voEStatRXMap = new HashMap<Long, VoEStatRX>();
    public TrafficStat trafficStat = new TrafficStat();
    public static class VoEStatRX {
        public int gap;
        public int out;
        public int freeze;
    }

    public static class VoEStatTX {
        public int receive;
        public int record;
    }

    public static class TrafficStat {
        public long RX;
        public long TX;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Output looks like Traffic=>{rx:10 tx:20}#VoERX=>{[c:7 g:0 o:1 f:0]}#VoETX=>{receive:3
        // record:3}.
        builder.append("Traffic=>{")
                .append("rx:").append(trafficStat.RX).append(" ")
                .append("tx:").append(trafficStat.TX).append("}");
        builder.append("#VoERX=>{");
        // HashMap iteration order is unspecified, so receive entries may print in any order; an
        // empty map prints just #VoERX=>{}.
        Iterator iterator = voEStatRXMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append("[").append("c:").append(entry.getKey()).append(" ")
                    .append("g:").append(((VoEStatRX)entry.getValue()).gap).append(" ")
                    .append("o:").append(((VoEStatRX)entry.getValue()).out).append(" ")
                    .append("f:").append(((VoEStatRX)entry.getValue()).freeze).append("]");
        }
        builder.append("}");

        builder.append("#VoETX=>{")
                .append("receive:").append(voEStatTX.receive).append(" ")
                .append("record:").append(voEStatTX.record).append("}");
        return builder.toString();
    }
}
