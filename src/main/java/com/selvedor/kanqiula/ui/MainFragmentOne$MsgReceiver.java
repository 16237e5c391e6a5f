package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class MainFragmentOne$MsgReceiver extends BroadcastReceiver {

    final MainFragmentOne mainFragmentOne;

    public MainFragmentOne$MsgReceiver(MainFragmentOne mainFragmentOne) {
        this.mainFragmentOne = mainFragmentOne;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("-----首页------拿到进度，更新UI -------------");
        // The UI update is passed as what=2 to a new main-looper handler instead of being done
        // inside onReceive.
        Message obtainMessage = this.mainFragmentOne.createHandler().obtainMessage();
        obtainMessage.what = 2;
        this.mainFragmentOne.createHandler().sendMessage(obtainMessage);
    }
}
