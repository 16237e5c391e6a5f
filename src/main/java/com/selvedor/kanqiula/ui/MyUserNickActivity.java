/*
 * Lets the user change their nickname. The OK button trims the text field and sends it through
 * UpdateNickTask, while the title's left area closes the screen without setting a result. On
 * success the task writes the new nickname into the session's user info and finishes with
 * RESULT_OK.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.LoginnResponse;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.task.BaseTask;

public class MyUserNickActivity extends BaseActivity {
	private TextView titleText;
	EditText nickEditText;
	private LinearLayout titleLeftLayout;
	private Button okButton;
	
	/**
	 * One listener serves both the OK button and the back area, telling them apart by view id.
	 */
	View.OnClickListener clickListener = new NickClickListener(this);

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
	}

	public View createContentView() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.update_nickname, null);
		nickEditText = (EditText) view.findViewById(R.id.update_nick_nickname);
		titleText = (TextView) view.findViewById(R.id.title_content);
		titleLeftLayout = (LinearLayout) view
				.findViewById(R.id.title_left_layout);
		okButton = (Button) view.findViewById(R.id.ok);
		titleText.setText(R.string.change_nick_name);
		
		okButton.setOnClickListener(clickListener);
		titleLeftLayout.setOnClickListener(clickListener);
       
		return view;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void updateNick(String nick){
		// The same text is sent as the request nickname and kept as the value to store when the
		// reply carries no nickname.
		new UpdateNickTask(this, this, nick, nick).execute(new Void[0]);
	}

	/** 返回；"确定"提交新昵称 */
	static class NickClickListener implements View.OnClickListener {
		private final MyUserNickActivity activity;

		NickClickListener(MyUserNickActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			} else if (v.getId() == R.id.ok) {
				// The input is trimmed before sending; an empty field sends an empty string, and
				// nothing here checks it.
				activity.updateNick(activity.nickEditText.getText().toString().trim());
			}
		}
	}

	/**
	 * Request body; Gson writes the field under the key "nickname".
	 */
	static class NicknameRequst {
		@SerializedName("nickname")
		public String nickname;
	}

	/** 修改昵称(set/nickname)：成功后登录用户的昵称换成新的，结果RESULT_OK */
	static class UpdateNickTask extends BaseTask {
		private final MyUserNickActivity activity;
		private final String nickname;
		private final String shownNick;

		UpdateNickTask(Context context, MyUserNickActivity activity, String nickname, String shownNick) {
			super(context);
			this.activity = activity;
			this.nickname = nickname;
			this.shownNick = shownNick;
		}

		@Override
		protected Object doLogic(Object... params) {
			NicknameRequst request = new NicknameRequst();
			request.nickname = nickname;
			// The return value reaches onSuccess, which casts it to LoginnResponse.
			return ApiClient.post("http://api.example/set/nickname", request, LoginnResponse.class);
		}

		@Override
		protected void onSuccess(Object result) {
			UserInfo info = UserSession.getUserInfo();
			if (info != null) {
				LoginnResponse response = (LoginnResponse) result;
				// Takes the nickname from the reply data, and falls back to the typed text when
				// the reply or its data is null. With no session user nothing is stored, but the
				// result is still RESULT_OK.
				info.nickname = response != null && response.data != null ? response.data.nickname : shownNick;
			}
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
