/*
 * Binds a list of chat messages to one TextView per row, reusing the recycled view and rebuilding
 * a coloured span on each bind. setData and setMessages both only swap the held list reference and
 * never notify the list view, so the caller follows either with notifyDataSetChanged. The Activity
 * supplies the layout inflater, and the Context supplies the nickname colour.
 */
package com.selvedor.kanqiula.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.LiveChatInfoResponse;

import java.util.List;

/**
 * The live room's chat (弹幕) list: one row a message, the sender's nickname in colour before the
 * text. It shows the caller's list itself.
 */
public class ChatListAdapter extends BaseAdapter {

	private final Context context;
	private final Activity activity;
	private List<LiveChatInfoResponse> messages;

	public ChatListAdapter(Context context, Activity activity, List<LiveChatInfoResponse> messages) {
		this.context = context;
		this.activity = activity;
		this.messages = messages;
	}

	public void setData(List<LiveChatInfoResponse> messages) {
		this.messages = messages;
	}

	public void setMessages(List<LiveChatInfoResponse> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any messages arrive.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) activity.getLayoutInflater().inflate(R.layout.chat_list_item, parent, false);
		}
		LiveChatInfoResponse message = messages.get(position);
		// Without a nickname the prefix is empty and the span below covers zero characters.
		// Example: nick "ab" and body "hi" give "ab：hi", with characters 0 to 3 coloured.
		String nick = message.sender_nick == null ? "" : message.sender_nick + "：";
		SpannableString line = new SpannableString(nick + (message.body == null ? "" : message.body));
		line.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_nick)), 0, nick.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(line);
		return text;
	}
}
