/*
 * Feeds chat messages to a list view, choosing a left or right row layout from each message's
 * direction and filling in time, name, body and avatar. Face codes in the body are replaced with
 * ImageSpans decoded from images under the assets folder face/png.
 */
package com.selvedor.kanqiula.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.chat.face.AFace;
import com.selvedor.kanqiula.chat.model.ChatMessage;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天室消息列表：收到的在左边，自己发的在右边；表情（"[face/png/f_static_NNN.png]"或服务器的代码如"[微笑]"）显示为图片
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Group 1 captures the file name of the asset-path form. The second branch matches any
	 * bracketed text with no brackets inside, such as "[smile]", which is then looked up in
	 * AFace.faceMap.
	 */
	private static final Pattern FACE = Pattern.compile("\\[face/png/(f_static_\\d{3}\\.png)\\]|\\[[^\\[\\]]+\\]");

	private final Context context;
	private LinkedList<ChatMessage> messages;
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.user_icon)
			.showImageForEmptyUri(R.drawable.user_icon).showImageOnLoading(R.drawable.user_icon).cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(360)).build();

	public ChatMessageAdapter(Context context, LinkedList<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void setMessages(LinkedList<ChatMessage> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Direction must be 0 or 1, because getViewTypeCount reports two types and the framework
		// expects a type within 0..1. This also means a recycled row always has the layout for the
		// same side.
		return messages.get(position).direction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage m = messages.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(m.direction == 1 ? R.layout.chat_item_right : R.layout.chat_item_left, parent, false);
		}
		TextView time = (TextView) convertView.findViewById(R.id.chat_time);
		time.setVisibility(m.showTime ? View.VISIBLE : View.GONE);
		try {
			// sendTime is seconds as text, so it is multiplied by 1000 for Date; "60" becomes
			// 60000 ms. A null or non-numeric value throws NumberFormatException and blanks the
			// time.
			time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(m.sendTime) * 1000)));
		} catch (NumberFormatException e) {
			time.setText("");
		}
		((TextView) convertView.findViewById(R.id.chat_name)).setText(m.fromName);
		((TextView) convertView.findViewById(R.id.chat_body)).setText(withFaces(m.body));
		// The options show the default icon while loading, on failure or for an empty address, and
		// round the image.
		ImageLoader.getInstance().displayImage(m.avatar, (ImageView) convertView.findViewById(R.id.chat_avatar), avatarOptions);
		return convertView;
	}

	private CharSequence withFaces(String body) {
		// A null body becomes empty text, so the matcher never sees null.
		SpannableString text = new SpannableString(body == null ? "" : body);
		Matcher matcher = FACE.matcher(text);
		while (matcher.find()) {
			// The asset-path form gives the file name directly. Otherwise the whole bracket text
			// is mapped, and an unknown code is left as plain text.
			String file = matcher.group(1);
			if (file == null) {
				file = AFace.faceMap.get(matcher.group());
			}
			if (file == null) {
				continue;
			}
			try {
				InputStream in = context.getAssets().open("face/png/" + file);
				// The span covers exactly the matched characters. On any load or decode failure
				// the text stays as typed and matching continues.
				text.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(in)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}
}
