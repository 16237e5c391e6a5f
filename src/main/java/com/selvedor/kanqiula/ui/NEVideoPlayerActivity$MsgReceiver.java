package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvedor.kanqiula.response.LiveChatInfoResponse;
import com.selvedor.kanqiula.response.ReturnGiftResponse;
import com.selvedor.kanqiula.response.SendgiftResponse;
import com.selvedor.kanqiula.response.ViewernumResponse;

/**
 * Handles this app's LIVEROOMBROADCAST intents and dispatches on the "type" extra; unknown types
 * are ignored. onReceive runs on the main thread, so it can touch the activity's views directly.
 */
public class NEVideoPlayerActivity$MsgReceiver extends BroadcastReceiver
{
    private static final String PUSH_TYPE = "type";
    private static final String MESSAGE = "message";
    private static final String LIVE_CHAT_INFO_RESPONSE = "liveChatInfoResponse";
    private static final String SENDGIFT = "sendgift";
    private static final String GIFT = "gift";
    private static final String VIEWERNUM = "viewernum";
    /**
     * Same string as VIEWERNUM: the type value doubles as the extra name.
     */
    private static final String VIEWNUM_VALUE = "viewernum";
    private static final String CLOSE = "close";
    private static final String RANKINGCHANGE = "rankingchange";
    private static final String RETURNGIFT = "returngift";
    
    final NEVideoPlayerActivity activity;
    
    public NEVideoPlayerActivity$MsgReceiver(NEVideoPlayerActivity activity0)
    {
        super();
        activity = activity0;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String result = intent.getStringExtra(PUSH_TYPE);
        if (MESSAGE.equals(result)) {
            final LiveChatInfoResponse liveChatInfoResponse = (LiveChatInfoResponse) intent.getSerializableExtra(LIVE_CHAT_INFO_RESPONSE);

            // check duplicate
            if (activity.hasMessage(liveChatInfoResponse.unique_id)) return;

            activity.newMessageCount++;

            if (activity.autoScroll) {
                // One head item is removed before the add, so the list stays at 101 entries. For
                // example, at 101 the remove makes 100 and the add makes 101 again. The selection
                // moves back by one so it stays on the same message.
                if (activity.chatMessages.size() > 100) {
                    activity.chatMessages.remove(0);
                    if (activity.chatListView.getSelectedItemPosition() > 0) {
                        activity.chatListView.setSelection(activity.chatListView.getSelectedItemPosition() - 1);
                    }
                }
            }

            activity.chatMessages.add(liveChatInfoResponse);
            activity.chatAdapter.setData(activity.chatMessages);
            activity.chatAdapter.notifyDataSetChanged();
            activity.updateChatScroll();
        } else if (SENDGIFT.equals(result)) {
            final SendgiftResponse sendgiftResponse = (SendgiftResponse) intent.getSerializableExtra(GIFT);

            activity.giftAnimationLayout.enqueueGift(sendgiftResponse, false);
        } else if (VIEWERNUM.equals(result)) {
            ViewernumResponse viewernumResponse = (ViewernumResponse) intent.getSerializableExtra(VIEWNUM_VALUE);
            activity.viewerCount = viewernumResponse.viewer_num;
            activity.viewerCountView.setText(new StringBuilder().append(viewernumResponse.viewer_num).append("人").toString());
        } else if (CLOSE.equals(result)) {
            // A close push shows the full-screen layout and disables the chat controls.
            activity.setPlayingState(true);
        } else if (RETURNGIFT.equals(result)) {
            ReturnGiftResponse returnGiftResponse = (ReturnGiftResponse) intent.getSerializableExtra(RETURNGIFT);
            activity.handleGiftReturn(returnGiftResponse);
        } else if (RANKINGCHANGE.equals(result)) {
            // A ranking change reloads the first chat page.
            activity.loadChatPage(false, activity.anchorId, "0");
        }
    }
}
