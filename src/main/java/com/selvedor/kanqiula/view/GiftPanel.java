package com.selvedor.kanqiula.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.GiftListResponse;
import com.selvedor.kanqiula.response.MyAccountResponse;
import com.selvedor.kanqiula.task.MyAccountTask;
import com.selvedor.kanqiula.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's gift panel: the gifts with their price, the user's gold (my/account) and a send
 * button. A gift goes to the room over MQTT (cmd/send_gift with gift_id and combo); the same gift
 * sent again within three seconds counts up the combo. The server's answer reaches the screen,
 * which calls updateGold or offers a recharge.
 */
public class GiftPanel extends Dialog {

	private static final long COMBO_MILLIS = 3000;

	/** The panel showing now, whose gold text updateGold sets. */
	private static GiftPanel current;

	private final Activity activity;
	private final Handler handler;
	private final TextView goldView;
	private GiftListResponse.GiftList selected;
	private View selectedView;
	private String lastGiftId;
	private int combo;
	private EditText inputView;

	private final Runnable comboReset = new Runnable() {
		@Override
		public void run() {
			lastGiftId = null;
			combo = 0;
		}
	};

	/** top: the top of the screen's visible frame; the panel, at the bottom, stays below it. */
	public GiftPanel(Activity activity, Handler handler, int top, List<GiftListResponse.GiftList> gifts) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		setContentView(R.layout.gift_panel);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		goldView = (TextView) findViewById(R.id.gift_gold);
		LinearLayout list = (LinearLayout) findViewById(R.id.gift_list);
		if (gifts != null) {
			for (final GiftListResponse.GiftList gift : gifts) {
				GiftAnimitionLayout.giftNames.put(gift.id, gift.name);
				final View item = activity.getLayoutInflater().inflate(R.layout.gift_panel_item, list, false);
				((TextView) item.findViewById(R.id.gift_name)).setText(gift.name);
				((TextView) item.findViewById(R.id.gift_price)).setText(gift.gold + "金币");
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedView != null) {
							selectedView.setSelected(false);
						}
						selected = gift;
						selectedView = item;
						item.setSelected(true);
					}
				});
				list.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		findViewById(R.id.gift_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	public static void updateGold(String gold) {
		if (current != null) {
			current.goldView.setText(current.getContext().getString(R.string.live_my_gold, gold));
		}
	}

	/** The chat input loses the keyboard while the panel shows. */
	public void setInputView(Activity activity, EditText input) {
		inputView = input;
	}

	public void show(Activity activity) {
		current = this;
		if (inputView != null) {
			KeyboardUtils.setKeyboardVisible(inputView, false);
		}
		show();
		new GoldTask(activity).execute(new Void[0]);
	}

	@Override
	public void dismiss() {
		if (current == this) {
			current = null;
		}
		super.dismiss();
	}

	private void send() {
		if (selected == null) {
			Toast.makeText(activity, R.string.live_pick_gift, Toast.LENGTH_SHORT).show();
			return;
		}
		combo = selected.id.equals(lastGiftId) ? combo + 1 : 1;
		lastGiftId = selected.id;
		handler.removeCallbacks(comboReset);
		handler.postDelayed(comboReset, COMBO_MILLIS);
		Map<String, Object> gift = new HashMap<String, Object>();
		gift.put("gift_id", selected.id);
		gift.put("combo", combo);
		Pushservice.publishMessage(activity, new Gson().toJson(gift), "cmd/send_gift");
	}

	/** The gold balance, shown when the panel opens. */
	static class GoldTask extends MyAccountTask {

		GoldTask(Activity activity) {
			super(activity, false);
		}

		@Override
		protected void onSuccess(Object result) {
			MyAccountResponse response = (MyAccountResponse) result;
			if (response.data != null) {
				updateGold(response.data.gold);
			}
		}
	}
}
