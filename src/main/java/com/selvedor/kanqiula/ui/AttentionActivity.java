/*
 * Collects the profile details that follow sign-up: the user taps one of four position panels,
 * picks favourite teams in FavoriteTeamActivity and types a signature. On creation the nickname
 * and the saved team IDs are read from the "kanqiula" preferences. The team result comes back
 * through onActivityResult and only redraws the three badge images. On complete, a background
 * thread posts the form using values stored in preferences, and attentionHandler, on the main
 * thread, hides the progress dialog, saves position and signature on success and opens
 * MainActivity. Skip opens MainActivity without sending anything.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册完成后完善资料：选择场上位置、主队(最多3支)，填写个人签名。
 * "完成"提交 edituserinfo/ 后进入主界面，"跳过"直接进入主界面。
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AttentionActivity extends BaseActivity implements OnClickListener {

	private Button btn_skip, btn_complete, btn_team;
	private TextView txt_name, txt_fw, txt_md, txt_df, txt_gk;
	private RelativeLayout layout_fw, layout_md, layout_df, layout_gk, layout_team;
	private ImageView img_team_one, img_team_two, img_team_three;
	private EditText edit_aboutMe;
	/**
	 * Preferences file "kanqiula" supplies nickname, fav_team, city, gender, auth and device_id,
	 * and receives position and signature after a successful submit.
	 */
	private SharedPreferences sharedPreferences;
	private ProgressDialog progressDialog;
	/**
	 * "" until one of fw, md, df or gk is tapped.
	 */
	private String position = "";
	/**
	 * One Intent is reused both to launch FavoriteTeamActivity and in toMain, so any extra set on
	 * it stays on later launches.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		intent = new Intent();
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttentionActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttentionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initView() {
		btn_skip = (Button) findViewById(R.id.attention_btn_skip);
		btn_complete = (Button) findViewById(R.id.attention_btn_complete);
		txt_name = (TextView) findViewById(R.id.attention_txt_name);
		layout_fw = (RelativeLayout) findViewById(R.id.attention_layout_fw);
		txt_fw = (TextView) findViewById(R.id.attention_txt_fw);
		layout_md = (RelativeLayout) findViewById(R.id.attention_layout_md);
		txt_md = (TextView) findViewById(R.id.attention_txt_md);
		layout_df = (RelativeLayout) findViewById(R.id.attention_layout_df);
		txt_df = (TextView) findViewById(R.id.attention_txt_df);
		layout_gk = (RelativeLayout) findViewById(R.id.attention_layout_gk);
		txt_gk = (TextView) findViewById(R.id.attention_txt_gk);
		layout_team = (RelativeLayout) findViewById(R.id.attention_layout_team);
		btn_team = (Button) findViewById(R.id.attention_btn_team);
		img_team_one = (ImageView) findViewById(R.id.attention_img_fa_teamone);
		img_team_two = (ImageView) findViewById(R.id.attention_img_fa_teamtwo);
		img_team_three = (ImageView) findViewById(R.id.attention_img_fa_teamthree);
		edit_aboutMe = (EditText) findViewById(R.id.attention_edit_aboutme);

		btn_skip.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		layout_fw.setOnClickListener(this);
		layout_md.setOnClickListener(this);
		layout_df.setOnClickListener(this);
		layout_gk.setOnClickListener(this);
		layout_team.setOnClickListener(this);
		btn_team.setOnClickListener(this);

		// A missing nickname shows as empty text, and a missing fav_team leaves all three badges
		// blank.
		txt_name.setText(sharedPreferences.getString("nickname", ""));
		setFavTeam(sharedPreferences.getString("fav_team", ""));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.attention_btn_skip:
			toMain();
			break;
		case R.id.attention_btn_complete:
			// 签名最长30个字
			if (edit_aboutMe.getText().toString().trim().length() > 30) {
				if (!isFinishing()) {
					Constants.getDialogs("内容太长了，最长支持30个字", AttentionActivity.this);
				}
			} else {
				// Stays disabled until attentionHandler re-enables it, so repeated taps cannot
				// start a second request while one is running.
				btn_complete.setClickable(false);
				// The dialog is created on the first submit and reused on later ones.
				setProgressDialog(getResources().getString(R.string.sending));
				if (!isFinishing()) {
					progressDialog.show();
				}
				getEdituserinfoData();
			}
			break;
		case R.id.attention_layout_team:
		case R.id.attention_btn_team:
			// 选择主队，结果在 onActivityResult 中以 resultCode 1 返回
			intent.setClass(this, FavoriteTeamActivity.class);
			// Request code 0 is the value onActivityResult checks.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			break;
		case R.id.attention_layout_fw:
			setPosition("fw");
			break;
		case R.id.attention_layout_md:
			setPosition("md");
			break;
		case R.id.attention_layout_df:
			setPosition("df");
			break;
		case R.id.attention_layout_gk:
			setPosition("gk");
			break;
		}
	}

	/**
	 * 选中的位置用深绿底白字，其余白底灰字
	 */
	public void setPosition(String position) {
		// Stored for the submit; tapping another panel replaces it, and every panel is recoloured
		// against the new value.
		this.position = position;
		int color_white = getResources().getColor(R.color.white);
		int color_gray = getResources().getColor(R.color.gray);
		int color_green = getResources().getColor(R.color.deepgreen);
		layout_fw.setBackgroundColor(position.equals("fw") ? color_green : color_white);
		layout_md.setBackgroundColor(position.equals("md") ? color_green : color_white);
		layout_df.setBackgroundColor(position.equals("df") ? color_green : color_white);
		layout_gk.setBackgroundColor(position.equals("gk") ? color_green : color_white);
		txt_fw.setTextColor(position.equals("fw") ? color_white : color_gray);
		txt_md.setTextColor(position.equals("md") ? color_white : color_gray);
		txt_df.setTextColor(position.equals("df") ? color_white : color_gray);
		txt_gk.setTextColor(position.equals("gk") ? color_white : color_gray);
	}

	/**
	 * 主队ID以逗号分隔，例如 "12,40,7"；依次显示队徽 t_<ID>_40
	 */
	public void setFavTeam(String strFaTeamIds) {
		// Cleared first so that a shorter list, or an empty or null one, leaves no badge from the
		// previous selection.
		img_team_one.setImageDrawable(null);
		img_team_two.setImageDrawable(null);
		img_team_three.setImageDrawable(null);
		if (strFaTeamIds == null || strFaTeamIds.equals("")) {
			return;
		}
		// For "12,40,7" this gives badges t_12_40, t_40_40 and t_7_40; split drops trailing empty
		// pieces, so "12," gives a single badge.
		String[] fav_teams = strFaTeamIds.split(",");
		// Only the first ID is also skipped when it is "0"; an empty middle entry, as in "12,,7",
		// leaves the second badge blank.
		if (fav_teams.length > 0 && !fav_teams[0].equals("") && !fav_teams[0].equals("0"))
			img_team_one.setImageResource(Constants.getDrawableId("t_" + fav_teams[0] + "_40"));
		if (fav_teams.length > 1 && !fav_teams[1].equals(""))
			img_team_two.setImageResource(Constants.getDrawableId("t_" + fav_teams[1] + "_40"));
		if (fav_teams.length > 2 && !fav_teams[2].equals(""))
			img_team_three.setImageResource(Constants.getDrawableId("t_" + fav_teams[2] + "_40"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, so cancelling FavoriteTeamActivity keeps the badges as
		// they were.
		if (requestCode == 0 && resultCode == 1) {
			setFavTeam(data.getStringExtra("strfaTeamIds"));
		}
	}

	/**
	 * 提交位置和签名；昵称、性别、城市取注册时存下的值
	 */
	public void getEdituserinfoData() {
		// Read on the main thread before the worker starts; the worker then uses only this copy
		// and the preferences.
		final String signature = edit_aboutMe.getText().toString().trim();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				// city is left out entirely when none is saved; gender falls back to "0", and
				// auth, device_id and nickname fall back to empty text.
				if (!sharedPreferences.getString("city", "").equals("")) {
					map.put("city", sharedPreferences.getString("city", ""));
				}
				map.put("gender", sharedPreferences.getString("gender", "0"));
				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("device_id", sharedPreferences.getString("device_id", ""));
				map.put("platform", "2");
				map.put("nickname", sharedPreferences.getString("nickname", ""));
				// position is "" here when no panel was tapped.
				map.put("position", position);
				map.put("signature", signature);
				String resultJson = new HttpHelper().connectPost(Constants.URL_getEdituserinfo, map);
				Message msg = new Message();
				// A null response means the request failed and becomes what -1; anything else is
				// passed on as what 1 without checking its content.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				// The handler is created on the main thread together with the activity, so
				// handleMessage runs there.
				attentionHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public Handler attentionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			// Re-enabled for both outcomes, so a failed submit can be retried.
			btn_complete.setClickable(true);
			switch (msg.what) {
			case -1:
				Constants.getToast(AttentionActivity.this,
						getResources().getString(R.string.faild), Toast.LENGTH_LONG);
				break;
			case 1:
				// Saved locally only after the server returned a response; the signature is read
				// again from the field and trimmed the same way as when it was sent.
				Editor editor = sharedPreferences.edit();
				editor.putString("position", position);
				editor.putString("signature", edit_aboutMe.getText().toString().trim());
				editor.commit();
				toMain();
				break;
			}
		}
	};

	/**
	 * 进入主界面的"个人"页
	 */
	public void toMain() {
		intent.setClass(AttentionActivity.this, MainActivity.class);
		intent.putExtra("selectNumber", 2);
		startActivity(intent);
		// finish runs right after startActivity, so Back from MainActivity does not return here.
		finish();
		overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
	}

	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		// Because the dialog is cancelable, the user can dismiss the spinner, but the request
		// keeps running and its result is still handled.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
