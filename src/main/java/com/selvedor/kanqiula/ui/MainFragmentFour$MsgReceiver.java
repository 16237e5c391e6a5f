package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainFragmentFour$MsgReceiver extends BroadcastReceiver {

    final MainFragmentFour fragment;

    public MainFragmentFour$MsgReceiver(MainFragmentFour mainFragmentFour) {
        this.fragment = mainFragmentFour;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("------onReceive---------");
        // The receiver records that a room-list broadcast arrived. Both branches reload into
        // orderListView with before=false, whatever page is current.
        this.fragment.receivedBroadcast = true;
        switch (this.fragment.currentPage) {
            case 0:
                this.fragment.loadData(false, this.fragment.orderListView);
                return;
            default:
                this.fragment.loadData(false, this.fragment.orderListView);
                return;
        }
    }
}
