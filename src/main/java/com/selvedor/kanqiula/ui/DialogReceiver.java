/*
 * Forwards the "bundle" extra of each received broadcast to the owning DialogActivity, which adds
 * it as one more notice.
 */
package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DialogReceiver extends BroadcastReceiver{
	
	final DialogActivity owner;
	public DialogReceiver(DialogActivity owner) {
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getBundleExtra("bundle");
		
		owner.showContent(b);
	}
}
