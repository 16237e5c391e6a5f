/*
 * Tracks the device's active network through connectivity-change broadcasts and tells a callback
 * when it drops or comes back. startup records the current state and registers the receiver; each
 * broadcast compares the new state with the stored connected flag and type, then reports and
 * stores it. shutdown unregisters, so the two calls should be paired on the same context.
 */
package com.netease.nrtc.engine.rawapi.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nrtc.engine.NetTypeFormatter;
import com.netease.nrtc.trace.OrcTrace;

public class ConnectivityMonitor {

    public interface Callback {
        void onNetworkDisconnect(int netType);

        void onNetworkReconnect(int newNetType, int prevNetType);
    }

    private Context context;

    /**
     * Connected state seen at startup or at the last broadcast; read before being overwritten so
     * the previous state can be compared.
     */
    boolean isConnected;

    /**
     * Last network type seen while connected, or -1 if nothing was connected at startup; a
     * disconnect leaves it unchanged.
     */
    int netType;

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean isRunning = false;

    Callback callback;

    public ConnectivityMonitor(Context ctx, Callback callback) {
        this.context = ctx;
        this.callback = callback;
    }

    public void shutdown() {
        if (isRunning) {
            context.unregisterReceiver(receiver);
        }
        isRunning = false;
    }

    public void startup() {
        if (!isRunning) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connMgr.getActiveNetworkInfo();

            isConnected = (info == null) ? false : info.isConnected();

            // -1 marks no network, so the first reconnect always differs from it and gets
            // reported.
            netType = isConnected ? info.getType() : -1;

            IntentFilter filter = new IntentFilter();//创建IntentFilter对象
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);//注册Broadcast Receiver

        }
        // Set even on a repeated call, where it was already true.
        isRunning = true;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // The filter only asks for this action, but the check keeps other intents from
            // changing state.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                boolean connected = (networkInfo != null && networkInfo.isConnected());
                if (connected) {
                    int newNetType = networkInfo.getType();
                    // Same type as before: report only if the previous state was disconnected, so
                    // a repeated wifi broadcast while already on wifi stays silent.
                    if (netType == newNetType) {
                        if (callback != null && isConnected == false) {
                            OrcTrace.info(ConnectivityMonitor.class.getSimpleName(), "onNetworkChange (" + NetTypeFormatter.formatNetType(netType) + "=>" + NetTypeFormatter.formatNetType(newNetType) + ")");
                            callback.onNetworkReconnect(newNetType, netType);
                        }
                    } else {
                        // A type change is reported even without a drop, e.g. wifi (1) to mobile
                        // (0) calls onNetworkReconnect(0, 1).
                        if (callback != null) {
                            OrcTrace.info(ConnectivityMonitor.class.getSimpleName(), "onNetworkChange (" + NetTypeFormatter.formatNetType(netType) + "=>" + NetTypeFormatter.formatNetType(newNetType) + ")");
                            callback.onNetworkReconnect(newNetType, netType);
                        }
                    }
                    netType = newNetType;
                } else {
                    OrcTrace.info(ConnectivityMonitor.class.getSimpleName(), "onNetworkChange (" + NetTypeFormatter.formatNetType(netType) + "=> null )");
                    // Fires on every broadcast with no connected network, including repeats while
                    // still down.
                    if (callback != null) {
                        callback.onNetworkDisconnect(netType);
                    }
                }
                // Stored only after the comparisons above, which need the previous value.
                isConnected = connected;
            }
        }
    };
};
