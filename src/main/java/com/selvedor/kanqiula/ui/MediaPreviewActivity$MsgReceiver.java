package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvedor.kanqiula.response.LiveChatInfoResponse;
import com.selvedor.kanqiula.response.ReturnGiftResponse;
import com.selvedor.kanqiula.response.SendgiftResponse;
import com.selvedor.kanqiula.response.ViewernumResponse;

/**
 * Registered without a Handler, so onReceive runs on the main thread and can touch the activity's
 * views directly.
 */
public class MediaPreviewActivity$MsgReceiver extends BroadcastReceiver {

	final MediaPreviewActivity activity;

	public MediaPreviewActivity$MsgReceiver(MediaPreviewActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context c, Intent i)
	{
		if("message".equals(i.getStringExtra("type"))) {
			LiveChatInfoResponse response =  (LiveChatInfoResponse) i.getSerializableExtra("liveChatInfoResponse");
			// Messages already held, matched by unique_id, are ignored, so repeated broadcasts add
			// nothing.
			if(!activity.hasMessage(response.unique_id)) {
				// Counted for every new message, whether or not autoScroll is on.
				activity.unreadCount++;
				if(activity.autoScroll)
				{
					// Trimming happens only while autoScroll is on, and before the add. So the
					// list holds at most 101 entries then, and it grows without trimming while the
					// user has scrolled away.
					final int maxMessageCount = 100;
					if(activity.chatMessages.size() > maxMessageCount) {
						activity.chatMessages.remove(0);
						// Removing index 0 shifts every row up one, so the selection moves with it
						// to stay on the same message.
						if(activity.chatList.getSelectedItemPosition() > 0) {
							activity.chatList.setSelection(activity.chatList.getSelectedItemPosition() - 1);
						}
					}
				}
				activity.chatMessages.add(response);
				activity.chatAdapter.setMessages(activity.chatMessages);
				activity.chatAdapter.notifyDataSetChanged();
				activity.scrollChatToEnd();
			}
		}
		else if("sendgift".equals(i.getStringExtra("type"))) {
			SendgiftResponse giftResponse = (SendgiftResponse) i.getSerializableExtra("gift");

			activity.giftLayout.enqueueGift(giftResponse,false);
		}
		else if("viewernum".equals(i.getStringExtra("type"))){
			ViewernumResponse viewernumResponse = (ViewernumResponse)i.getSerializableExtra("viewernum");
			activity.totalView.setText("" + viewernumResponse.viewer_num + "人");
		}
		else if("close".equals(i.getStringExtra("type"))){
			// finish leads to onDestroy, which unregisters this receiver and releases capture.
			activity.finish();
		}
		else if("returngift".equals(i.getStringExtra("type"))){
			ReturnGiftResponse returnGiftResponse = (ReturnGiftResponse) i.getSerializableExtra("returngift");
		}
		else if("rankingchange".equals(i.getStringExtra("type"))){
			activity.fetchLiveInfo(false, activity.userInfo.uid, "0");
		}
	}
}
