package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.SendgiftResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows the gifts sent in a live room, one row each ("昵称 送出 礼物 x连击"), at most two at a time
 * for three seconds; the others wait in order.
 */
public class GiftAnimitionLayout extends LinearLayout {

	private static final int MAX_ROWS = 2;
	private static final long SHOW_MILLIS = 3000;

	/** Gift names by id, from the gift list the room loaded. */
	static final Map<String, String> giftNames = new HashMap<String, String>();

	private final LinkedList<SendgiftResponse> waiting = new LinkedList<SendgiftResponse>();

	public GiftAnimitionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Own gifts (first) go before the ones waiting. */
	public void enqueueGift(SendgiftResponse gift, boolean first) {
		if (first) {
			waiting.addFirst(gift);
		} else {
			waiting.add(gift);
		}
		showNext();
	}

	private void showNext() {
		if (waiting.isEmpty() || getChildCount() >= MAX_ROWS) {
			return;
		}
		SendgiftResponse gift = waiting.removeFirst();
		final TextView row = new TextView(getContext());
		String name = giftNames.containsKey(gift.gift_id) ? giftNames.get(gift.gift_id) : getContext().getString(R.string.live_gift);
		String sender = gift.sender == null ? "" : gift.sender.nickname;
		row.setText(getContext().getString(R.string.live_gift_sent, sender, name) + (gift.combo > 1 ? " x" + gift.combo : ""));
		row.setTextColor(getResources().getColor(R.color.live_nick));
		row.setBackgroundResource(R.color.live_panel_bg);
		row.setPadding(12, 4, 12, 4);
		addView(row);
		row.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_in_left));
		postDelayed(new Runnable() {
			@Override
			public void run() {
				removeView(row);
				showNext();
			}
		}, SHOW_MILLIS);
	}
}
