/*
 * Shows the prediction details for one match: up to four groups of predicted scores, each with a
 * count and up to five user avatars, and below them a paged list of prediction comments. onCreate
 * reads the event id and a score string from the starting Intent, builds the load-more footer and
 * binds the views, and initViews then starts the detail request. Both requests run on plain
 * background threads and post their raw JSON to guessDetailHandler as what codes -1 (failure), 1
 * (detail) or 2 (comments), so all parsing and view updates happen on the thread that created the
 * Handler. The comment request is always issued after a detail response is handled. The
 * isLoadingComment flag keeps comment requests from overlapping, and the progress dialog stays up
 * until a comment response or a failure arrives.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.GuessDetailListViewAdapter;
import com.selvedor.kanqiula.bean.GuessDetail;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.FooterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜详情
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GuessDetailActivity extends BaseActivity {
	/**
	 * Sent as "event_id" with both requests; it stays 0 when the starting Intent carries no such
	 * extra.
	 */
	private int event_id = 0;
	/**
	 * Filled from the detail response's "quizcount" and used only to build the title text.
	 */
	private String quizcount = "";
	// 每页加载条目
	private int count = 10;
	/**
	 * Opened as the "kanqiula" preferences in onCreate; it supplies "flag_screen" for the
	 * keep-awake setting, "auth" for the detail request and "id" for telling the current user's
	 * own entries apart from other users'.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * A single Intent is reused for every profile launch, so any extra put on it by an earlier
	 * click is still present on later launches.
	 */
	private Intent intent;
	private ScrollView scrollView = null;
	/**
	 * Title text that shows the total number of predictions, for example "12人竞猜".
	 */
	private TextView guess_detail_title_count = null;
	/**
	 * Each of the four groups has the same parts: a container layout that starts hidden or
	 * unhighlighted, a score text, a people-count text and six image slots, where slots one to
	 * five hold avatars and slot six only shows a "more" marker.
	 */
	private RelativeLayout guess_detail_guess_layout_one = null;
	private TextView guess_detail_guess_txt_one_score = null;
	private TextView guess_detail_guess_txt_one_peoplecount = null;
	private ImageView guess_detail_guess_img_one_one = null;
	private ImageView guess_detail_guess_img_one_two = null;
	private ImageView guess_detail_guess_img_one_three = null;
	private ImageView guess_detail_guess_img_one_four = null;
	private ImageView guess_detail_guess_img_one_five = null;
	private ImageView guess_detail_guess_img_one_six = null;
	private RelativeLayout guess_detail_guess_layout_two = null;
	private TextView guess_detail_guess_txt_two_score = null;
	private TextView guess_detail_guess_txt_two_peoplecount = null;
	private ImageView guess_detail_guess_img_two_one = null;
	private ImageView guess_detail_guess_img_two_two = null;
	private ImageView guess_detail_guess_img_two_three = null;
	private ImageView guess_detail_guess_img_two_four = null;
	private ImageView guess_detail_guess_img_two_five = null;
	private ImageView guess_detail_guess_img_two_six = null;
	private RelativeLayout guess_detail_guess_layout_three = null;
	private TextView guess_detail_guess_txt_three_score = null;
	private TextView guess_detail_guess_txt_three_peoplecount = null;
	private ImageView guess_detail_guess_img_three_one = null;
	private ImageView guess_detail_guess_img_three_two = null;
	private ImageView guess_detail_guess_img_three_three = null;
	private ImageView guess_detail_guess_img_three_four = null;
	private ImageView guess_detail_guess_img_three_five = null;
	private ImageView guess_detail_guess_img_three_six = null;
	private RelativeLayout guess_detail_guess_layout_four = null;
	private TextView guess_detail_guess_txt_four_score = null;
	private TextView guess_detail_guess_txt_four_peoplecount = null;
	private ImageView guess_detail_guess_img_four_one = null;
	private ImageView guess_detail_guess_img_four_two = null;
	private ImageView guess_detail_guess_img_four_three = null;
	private ImageView guess_detail_guess_img_four_four = null;
	private ImageView guess_detail_guess_img_four_five = null;
	private ImageView guess_detail_guess_img_four_six = null;
	/**
	 * Shown only when the response carries the current user's own prediction.
	 */
	private TextView guess_detail_txt_myguess;
	/**
	 * Hidden, and the scroll view shown, as soon as any detail group, own prediction or comment
	 * page has content.
	 */
	private TextView guess_detail_txt_nodata;
	// 进度对话框
	private ProgressDialog progressDialog;
	/**
	 * Each group list stays null until its group appears in a response, and is rebuilt from
	 * scratch whenever that group is parsed; btn_onClick reads from these lists by slot index.
	 */
	private List<GuessDetail> list_guess_one = null;
	private List<GuessDetail> list_guess_two = null;
	private List<GuessDetail> list_guess_three = null;
	private List<GuessDetail> list_guess_four = null;
	/**
	 * Wraps list_guesscomment directly, so appending to that list and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private GuessDetailListViewAdapter adapter_guesscomment;
	/**
	 * Carries the load-more footer after its data rows, so the rows keep positions 0 to n-1 in the
	 * same order as list_guesscomment.
	 */
	private FooterListView listview_guesscomment = null;
	/**
	 * Grows by one page per comment response and is never cleared; its last item's id is the
	 * since_id for the next page.
	 */
	private List<GuessDetail> list_guesscomment = new ArrayList<GuessDetail>();
	/**
	 * Loads the avatars of the five visible slots in each group.
	 */
	private BitmapManager bitmapManager;
	private LayoutInflater inflater = null;
	/**
	 * Inflated without a parent and attached only when initViews adds it to the list.
	 */
	private LinearLayout footer = null;
	/**
	 * Score string from the starting Intent's "score" extra; a group whose "score" text equals it
	 * gets a green background.
	 */
	private String scroe = "";
	/**
	 * True from the moment a comment request starts until the handler receives its result (code 2)
	 * or any failure (code -1).
	 */
	private boolean isLoadingComment = false;

	/**
	 * The order matters: preferences must exist before the detail thread reads "auth", and
	 * initFooter must run before initViews, because initViews adds the footer to the list and then
	 * starts the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, which looks up every view in this layout.
		setContentView(R.layout.activity_guess_detail);
		sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
		bitmapManager = new BitmapManager();
		intent = new Intent();
		event_id = getIntent().getIntExtra("event_id", 0);
		// Read once here; it may be null if the Intent has no "score" extra.
		scroe = getIntent().getStringExtra("score");
		initFooter();
		initViews();
	}

	/**
	 * Reapplies the keep-awake choice each time the page returns to the foreground, since onPause
	 * always clears it.
	 */
	public void onResume() {
		super.onResume();
		// Page-level analytics: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("GuessDetailActivity");
		MobclickAgent.onResume(this);
		/* 屏幕常亮 */
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			// The screen stays on only when the stored "flag_screen" value is exactly "screen"; a
			// missing value reads as "" and falls to the else branch.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Clears the keep-awake flag unconditionally, so it never outlives the page being in the
	 * foreground.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuessDetailActivity");
		MobclickAgent.onPause(this);
		/* 取消屏幕常亮 */
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Dismisses a dialog that may still be showing because a response never came, then drops the
	 * reference.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 初始化加载更多
	 */
	public void initFooter() {
		// The footer is inflated with a null parent; the list later supplies its layout parameters
		// when addFooterView adds it.
		inflater = LayoutInflater.from(this);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		// Tapping the footer asks for the next page of comments; taps made while a page is loading
		// are dropped by the isLoadingComment guard.
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getGuessDetailCommentData();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		// Binds all views first; every group layout and image slot must be bound before
		// setGuessDetailData can run.
		scrollView = (ScrollView) findViewById(R.id.guess_detail_scrollview);
		guess_detail_txt_nodata = (TextView) findViewById(R.id.guess_detail_txt_nodata);
		guess_detail_title_count = (TextView) findViewById(R.id.guess_detail_title_count);
		guess_detail_txt_myguess = (TextView) findViewById(R.id.guess_detail_txt_myguess);
		guess_detail_guess_layout_one = (RelativeLayout) findViewById(R.id.guess_detail_guess_layout_one);
		guess_detail_guess_txt_one_score = (TextView) findViewById(R.id.guess_detail_guess_txt_one_score);
		guess_detail_guess_txt_one_peoplecount = (TextView) findViewById(R.id.guess_detail_guess_txt_one_peoplecount);
		guess_detail_guess_img_one_one = (ImageView) findViewById(R.id.guess_detail_guess_img_one_one);
		guess_detail_guess_img_one_two = (ImageView) findViewById(R.id.guess_detail_guess_img_one_two);
		guess_detail_guess_img_one_three = (ImageView) findViewById(R.id.guess_detail_guess_img_one_three);
		guess_detail_guess_img_one_four = (ImageView) findViewById(R.id.guess_detail_guess_img_one_four);
		guess_detail_guess_img_one_five = (ImageView) findViewById(R.id.guess_detail_guess_img_one_five);
		guess_detail_guess_img_one_six = (ImageView) findViewById(R.id.guess_detail_guess_img_one_six);
		guess_detail_guess_layout_two = (RelativeLayout) findViewById(R.id.guess_detail_guess_layout_two);
		guess_detail_guess_txt_two_score = (TextView) findViewById(R.id.guess_detail_guess_txt_two_score);
		guess_detail_guess_txt_two_peoplecount = (TextView) findViewById(R.id.guess_detail_guess_txt_two_peoplecount);
		guess_detail_guess_img_two_one = (ImageView) findViewById(R.id.guess_detail_guess_img_two_one);
		guess_detail_guess_img_two_two = (ImageView) findViewById(R.id.guess_detail_guess_img_two_two);
		guess_detail_guess_img_two_three = (ImageView) findViewById(R.id.guess_detail_guess_img_two_three);
		guess_detail_guess_img_two_four = (ImageView) findViewById(R.id.guess_detail_guess_img_two_four);
		guess_detail_guess_img_two_five = (ImageView) findViewById(R.id.guess_detail_guess_img_two_five);
		guess_detail_guess_img_two_six = (ImageView) findViewById(R.id.guess_detail_guess_img_two_six);
		guess_detail_guess_layout_three = (RelativeLayout) findViewById(R.id.guess_detail_guess_layout_three);
		guess_detail_guess_txt_three_score = (TextView) findViewById(R.id.guess_detail_guess_txt_three_score);
		guess_detail_guess_txt_three_peoplecount = (TextView) findViewById(R.id.guess_detail_guess_txt_three_peoplecount);
		guess_detail_guess_img_three_one = (ImageView) findViewById(R.id.guess_detail_guess_img_three_one);
		guess_detail_guess_img_three_two = (ImageView) findViewById(R.id.guess_detail_guess_img_three_two);
		guess_detail_guess_img_three_three = (ImageView) findViewById(R.id.guess_detail_guess_img_three_three);
		guess_detail_guess_img_three_four = (ImageView) findViewById(R.id.guess_detail_guess_img_three_four);
		guess_detail_guess_img_three_five = (ImageView) findViewById(R.id.guess_detail_guess_img_three_five);
		guess_detail_guess_img_three_six = (ImageView) findViewById(R.id.guess_detail_guess_img_three_six);
		guess_detail_guess_layout_four = (RelativeLayout) findViewById(R.id.guess_detail_guess_layout_four);
		guess_detail_guess_txt_four_score = (TextView) findViewById(R.id.guess_detail_guess_txt_four_score);
		guess_detail_guess_txt_four_peoplecount = (TextView) findViewById(R.id.guess_detail_guess_txt_four_peoplecount);
		guess_detail_guess_img_four_one = (ImageView) findViewById(R.id.guess_detail_guess_img_four_one);
		guess_detail_guess_img_four_two = (ImageView) findViewById(R.id.guess_detail_guess_img_four_two);
		guess_detail_guess_img_four_three = (ImageView) findViewById(R.id.guess_detail_guess_img_four_three);
		guess_detail_guess_img_four_four = (ImageView) findViewById(R.id.guess_detail_guess_img_four_four);
		guess_detail_guess_img_four_five = (ImageView) findViewById(R.id.guess_detail_guess_img_four_five);
		guess_detail_guess_img_four_six = (ImageView) findViewById(R.id.guess_detail_guess_img_four_six);
		// All 24 avatar slots start not clickable; setGuessDetailData makes a slot clickable only
		// when it has a matching entry in its group list, and slot six of each group is never made
		// clickable and has no case in btn_onClick.
		guess_detail_guess_img_one_one.setClickable(false);
		guess_detail_guess_img_one_two.setClickable(false);
		guess_detail_guess_img_one_three.setClickable(false);
		guess_detail_guess_img_one_four.setClickable(false);
		guess_detail_guess_img_one_five.setClickable(false);
		guess_detail_guess_img_one_six.setClickable(false);
		guess_detail_guess_img_two_one.setClickable(false);
		guess_detail_guess_img_two_two.setClickable(false);
		guess_detail_guess_img_two_three.setClickable(false);
		guess_detail_guess_img_two_four.setClickable(false);
		guess_detail_guess_img_two_five.setClickable(false);
		guess_detail_guess_img_two_six.setClickable(false);
		guess_detail_guess_img_three_one.setClickable(false);
		guess_detail_guess_img_three_two.setClickable(false);
		guess_detail_guess_img_three_three.setClickable(false);
		guess_detail_guess_img_three_four.setClickable(false);
		guess_detail_guess_img_three_five.setClickable(false);
		guess_detail_guess_img_three_six.setClickable(false);
		guess_detail_guess_img_four_one.setClickable(false);
		guess_detail_guess_img_four_two.setClickable(false);
		guess_detail_guess_img_four_three.setClickable(false);
		guess_detail_guess_img_four_four.setClickable(false);
		guess_detail_guess_img_four_five.setClickable(false);
		guess_detail_guess_img_four_six.setClickable(false);
		listview_guesscomment = (FooterListView) findViewById(R.id.guess_detail_listview_guess_comment);
		// The adapter shares list_guesscomment itself, so it starts empty and later sees each
		// appended page.
		adapter_guesscomment = new GuessDetailListViewAdapter(this, list_guesscomment);
		// The footer is added before setAdapter, as the list takes footers into account when the
		// adapter is set.
		listview_guesscomment.addFooterView(footer);
		listview_guesscomment.setAdapter(adapter_guesscomment);
		// Row positions match list_guesscomment indexes because the list has no header; the footer
		// has its own click listener for loading more.
		listview_guesscomment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A row whose author id equals the stored "id" (default 0) opens the current
				// user's own profile with no extra; any other author opens the other-user page
				// with that User in the "user" extra.
				if (list_guesscomment.get(position).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
					intent.setClass(GuessDetailActivity.this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				} else {
					intent.setClass(GuessDetailActivity.this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
					intent.putExtra("user", list_guesscomment.get(position).getUser());
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}

			}
		});
		// Started last, so every view the response handler touches is already bound.
		getGuessDetailData();
	}

	/**
	 * 加载赛事预测列表数据
	 */
	public void getGuessDetailData() {
		// The dialog is made once and reused; later calls only show it again.
		if (progressDialog == null) {
			setProgressDialog(getResources().getString(R.string.loading));
		}
		// The dialog is shown only while the activity is not finishing; a finishing activity would
		// fail to host a dialog window.
		if (this != null && !isFinishing()) {
			progressDialog.show();
		}
		// The network call runs off the main thread; the result returns only through
		// guessDetailHandler, which is the only place views are updated.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				// "auth" is sent only when a non-empty token is stored, so a user who is not
				// signed in sends just "event_id".
				if (!sharedPreferences.getString("auth", "").equals("")) {
					map.put("auth", sharedPreferences.getString("auth", ""));
				}
				map.put("event_id", event_id + "");
				// POST request; connectPost's result is treated as the raw JSON body, with null
				// meaning failure.
				String strJson = new HttpHelper().connectPost("http://api.sportsapp.example/api/v2/eventquizdetail/", map);
				Message msg = new Message();
				// A null body becomes code -1, which the handler treats the same as a failed
				// comment request: it clears the loading flag, hides the dialog and shows a toast,
				// and no comment request follows.
				if (strJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = strJson;
				}
				// Sending through the Handler moves the result from this worker thread to the
				// thread that created the Handler, which is where views may be touched.
				guessDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 加载赛事竞猜评论列表
	 */
	public void getGuessDetailCommentData() {
		// Drops the call while a page is in flight, so repeated footer taps or a detail response
		// cannot send the same page twice.
		if (isLoadingComment) {
			return;
		}
		// Set on the calling thread before the worker starts, so a second call made right away is
		// already blocked; only handler codes -1 and 2 clear it.
		isLoadingComment = true;
		// Paging key: the id of the last comment held, or null for the first page. With 10
		// comments held whose last id is 345, the next request sends since_id=345 and count=10.
		final String since_id = list_guesscomment.size() > 0 ? String.valueOf(list_guesscomment.get(list_guesscomment.size() - 1).getId()) : null;
		Thread thread = new Thread() {
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.sportsapp.example/api/v2/quizcomment/");
				urlWrapper.addGetParameter("event_id", String.valueOf(event_id));
				// count is sent only together with since_id, so the first page request carries
				// event_id alone.
				if (since_id != null) {
					urlWrapper.addGetParameter("since_id", since_id);
					urlWrapper.addGetParameter("count", String.valueOf(count));
				}
				// Builds the GET URL from the base address and the parameters added above.
				String commentData = urlWrapper.getRequestMapURL();
				String strJson = new HttpHelper().connectGet(commentData);
				Message msg = new Message();
				// Failure uses the same code -1 as the detail request; success uses code 2 so the
				// handler routes the body to setGuessDetailCommentData.
				if (strJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = strJson;
				}
				guessDetailHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 填充赛事预测列表数据
	 */
	public void setGuessDetailData(String strJson) {
		// Any missing key or wrong type anywhere in the response throws JSONException, which stops
		// the parsing at that point; groups already drawn stay on screen.
		try {
			JSONObject json = new JSONObject(strJson);
			// getString throws if "quizcount" is absent, so a response without it shows no groups
			// at all and goes straight to the toast.
			quizcount = json.getString("quizcount");
			guess_detail_title_count.setText(quizcount + "人竞猜");
			// Whether the user's own prediction is present is decided by an exact text match on
			// the raw response, including the space after the colon, not through the parsed
			// object. For a "self" object with team_home 2 and team_away 1 the label reads
			// "我的预测：2-1".
			if (!strJson.contains("\"self\": null")) {
				scrollView.setVisibility(View.VISIBLE);
				guess_detail_txt_nodata.setVisibility(View.GONE);
				guess_detail_txt_myguess.setVisibility(View.VISIBLE);
				JSONObject json_self = json.getJSONObject("self");
				guess_detail_txt_myguess.setText("我的预测：" + json_self.getInt("team_home") + "-" + json_self.getInt("team_away"));
			}
			// An empty details array is also detected by exact text match on the raw string. Each
			// entry of "details" is one score group; only the first four are drawn, and any
			// further entries are ignored.
			if (json.getJSONArray("details") != null && !strJson.contains("\"details\": []")) {
				JSONArray details = json.getJSONArray("details");
				scrollView.setVisibility(View.VISIBLE);
				guess_detail_txt_nodata.setVisibility(View.GONE);
				// Group one comes from details[0]: its count and score texts are filled and its
				// layout is made visible.
				if (details.length() > 0) {
					JSONObject json_details_one = details.getJSONObject(0);
					guess_detail_guess_layout_one.setVisibility(View.VISIBLE);
					guess_detail_guess_txt_one_peoplecount.setText(json_details_one.getInt("count") + "");
					guess_detail_guess_txt_one_score.setText(json_details_one.getString("score"));
					// Exact string comparison with the score passed in by the caller, so a group
					// whose score text differs only in formatting is not highlighted.
					if (scroe.equals(json_details_one.getString("score"))) {
						guess_detail_guess_layout_one.setBackgroundColor(getResources().getColor(R.color.green));
					}
					// Each "quiz" entry is one user's prediction in this group; all of them are
					// parsed, even though only the first five get an avatar slot.
					JSONArray quiz = json_details_one.getJSONArray("quiz");
					list_guess_one = new ArrayList<GuessDetail>();
					for (int i = 0; i < quiz.length(); i++) {
						JSONObject json_quiz = quiz.getJSONObject(i);
						GuessDetail guessDetail = new GuessDetail();
						JSONObject json_user = json_quiz.getJSONObject("user");
						User user = new User();
						// User fields are copied one by one; getString and getInt throw if a key
						// is missing, and integral and fans are stored as strings.
						user.setCity_str(json_user.getString("city"));
						user.setGender(json_user.getString("gender"));
						user.setIntegral(json_user.getInt("integral") + "");
						user.setUser_id(json_user.getInt("id"));
						user.setFans(json_user.getInt("fans") + "");
						user.setBirthday(json_user.getString("birthday"));
						user.setFollowers(json_user.getString("followers"));
						user.setAvatar(json_user.getString("avatar"));
						user.setSignature(json_user.getString("signature"));
						user.setCreated_time(json_user.getString("created_time"));
						user.setPosition(json_user.getString("position"));
						user.setNickname(json_user.getString("nickname"));
						// Joins the favourite team ids into a comma list with no trailing comma,
						// for example ids 3 and 17 give "3,17"; an empty array gives "".
						JSONArray favTeamJson = json_user.getJSONArray("fav_team");
						StringBuffer stringBuffer = new StringBuffer();
						for (int j = 0; j < favTeamJson.length(); j++) {
							JSONObject favTeamObject = favTeamJson.getJSONObject(j);
							if (j == (favTeamJson.length() - 1)) {
								stringBuffer.append(favTeamObject.getInt("id") + "");
							} else {
								stringBuffer.append(favTeamObject.getInt("id") + ",");
							}
						}
						user.setFav_team(stringBuffer.toString());
						guessDetail.setUser(user);
						// The prediction's own fields; id, team_home and team_away must be present
						// as ints or the parse stops here.
						guessDetail.setTeam_home(json_quiz.getInt("team_home"));
						guessDetail.setEvent_id(json_quiz.getInt("event_id"));
						guessDetail.setIntegral(json_quiz.getInt("integral"));
						guessDetail.setContent(json_quiz.getString("content"));
						guessDetail.setTeam_away(json_quiz.getInt("team_away"));
						guessDetail.setCreated_time(json_quiz.getString("created_time"));
						guessDetail.setId(json_quiz.getInt("id"));
						guessDetail.setResult(json_quiz.getString("result"));
						list_guess_one.add(guessDetail);
					}
					// Slot k (k from 1 to 5) is filled only when the group has more than k-1
					// predictions. For example, 3 predictions fill slots one to three and leave
					// four to six untouched.
					if (list_guess_one.size() > 0) {
						User user = list_guess_one.get(0).getUser();
						guess_detail_guess_img_one_one.setClickable(true);
						// A JSON null avatar comes back from getString as the text "null", so both
						// that text and an empty string count as no avatar and get the default
						// image as background.
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_one_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							// Below API 16 only setBackgroundDrawable is available, so the version
							// check picks the setter that exists.
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_one_one.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_one_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_one.size() > 1) {
						User user = list_guess_one.get(1).getUser();
						guess_detail_guess_img_one_two.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_one_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_one_two.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_one_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_one.size() > 2) {
						User user = list_guess_one.get(2).getUser();
						guess_detail_guess_img_one_three.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_one_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_one_three.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_one_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_one.size() > 3) {
						User user = list_guess_one.get(3).getUser();
						guess_detail_guess_img_one_four.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_one_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_one_four.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_one_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					// Slot five is filled only when the group has five or more predictions, and
					// only then is slot six shown with the "more" marker. For example, 7
					// predictions give five avatars plus the marker.
					if (list_guess_one.size() > 4) {
						User user = list_guess_one.get(4).getUser();
						guess_detail_guess_img_one_five.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_one_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_one_five.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_one_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
						guess_detail_guess_img_one_six.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= 16) {
							guess_detail_guess_img_one_six.setBackground(getResources().getDrawable(R.drawable.quizmore2x));
						} else {
							guess_detail_guess_img_one_six.setBackgroundDrawable(getResources().getDrawable(R.drawable.quizmore2x));
						}
					}
				}
				// Group two repeats group one's steps for details[1], filling the *_two views and
				// list_guess_two.
				if (details.length() > 1) {
					JSONObject json_details_two = details.getJSONObject(1);
					guess_detail_guess_layout_two.setVisibility(View.VISIBLE);
					guess_detail_guess_txt_two_peoplecount.setText(json_details_two.getInt("count") + "");
					guess_detail_guess_txt_two_score.setText(json_details_two.getString("score"));
					if (scroe.equals(json_details_two.getString("score"))) {
						guess_detail_guess_layout_two.setBackgroundColor(getResources().getColor(R.color.green));
					}
					// list_guess_two is replaced, not appended to, so a repeated detail response
					// does not duplicate entries.
					JSONArray quiz = json_details_two.getJSONArray("quiz");
					list_guess_two = new ArrayList<GuessDetail>();
					for (int i = 0; i < quiz.length(); i++) {
						JSONObject json_quiz = quiz.getJSONObject(i);
						GuessDetail guessDetail = new GuessDetail();
						JSONObject json_user = json_quiz.getJSONObject("user");
						User user = new User();
						user.setCity_str(json_user.getString("city"));
						user.setGender(json_user.getString("gender"));
						user.setIntegral(json_user.getInt("integral") + "");
						user.setUser_id(json_user.getInt("id"));
						user.setFans(json_user.getInt("fans") + "");
						user.setBirthday(json_user.getString("birthday"));
						user.setFollowers(json_user.getString("followers"));
						user.setAvatar(json_user.getString("avatar"));
						user.setSignature(json_user.getString("signature"));
						user.setCreated_time(json_user.getString("created_time"));
						user.setPosition(json_user.getString("position"));
						user.setNickname(json_user.getString("nickname"));
						JSONArray favTeamJson = json_user.getJSONArray("fav_team");
						StringBuffer stringBuffer = new StringBuffer();
						for (int j = 0; j < favTeamJson.length(); j++) {
							JSONObject favTeamObject = favTeamJson.getJSONObject(j);
							if (j == (favTeamJson.length() - 1)) {
								stringBuffer.append(favTeamObject.getInt("id") + "");
							} else {
								stringBuffer.append(favTeamObject.getInt("id") + ",");
							}
						}
						user.setFav_team(stringBuffer.toString());
						guessDetail.setUser(user);
						guessDetail.setTeam_home(json_quiz.getInt("team_home"));
						guessDetail.setEvent_id(json_quiz.getInt("event_id"));
						guessDetail.setIntegral(json_quiz.getInt("integral"));
						guessDetail.setContent(json_quiz.getString("content"));
						guessDetail.setTeam_away(json_quiz.getInt("team_away"));
						guessDetail.setCreated_time(json_quiz.getString("created_time"));
						guessDetail.setId(json_quiz.getInt("id"));
						guessDetail.setResult(json_quiz.getString("result"));
						list_guess_two.add(guessDetail);
					}
					// Same slot rules as group one: a slot is made clickable and given an avatar
					// only when list_guess_two has an entry at that index.
					if (list_guess_two.size() > 0) {
						User user = list_guess_two.get(0).getUser();
						guess_detail_guess_img_two_one.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_two_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_two_one.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_two_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_two.size() > 1) {
						User user = list_guess_two.get(1).getUser();
						guess_detail_guess_img_two_two.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_two_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_two_two.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_two_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_two.size() > 2) {
						User user = list_guess_two.get(2).getUser();
						guess_detail_guess_img_two_three.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_two_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_two_three.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_two_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_two.size() > 3) {
						User user = list_guess_two.get(3).getUser();
						guess_detail_guess_img_two_four.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_two_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_two_four.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_two_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					// Slot six of group two appears only when this group has five or more
					// predictions.
					if (list_guess_two.size() > 4) {
						User user = list_guess_two.get(4).getUser();
						guess_detail_guess_img_two_five.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_two_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_two_five.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_two_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
						guess_detail_guess_img_two_six.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= 16) {
							guess_detail_guess_img_two_six.setBackground(getResources().getDrawable(R.drawable.quizmore2x));
						} else {
							guess_detail_guess_img_two_six.setBackgroundDrawable(getResources().getDrawable(R.drawable.quizmore2x));
						}
					}
				}
				// Group three repeats the same steps for details[2], filling the *_three views and
				// list_guess_three.
				if (details.length() > 2) {
					JSONObject json_details_three = details.getJSONObject(2);
					guess_detail_guess_layout_three.setVisibility(View.VISIBLE);
					guess_detail_guess_txt_three_peoplecount.setText(json_details_three.getInt("count") + "");
					guess_detail_guess_txt_three_score.setText(json_details_three.getString("score"));
					if (scroe.equals(json_details_three.getString("score"))) {
						guess_detail_guess_layout_three.setBackgroundColor(getResources().getColor(R.color.green));
					}
					// list_guess_three is rebuilt from this group's quiz array each time the group
					// is parsed.
					JSONArray quiz = json_details_three.getJSONArray("quiz");
					list_guess_three = new ArrayList<GuessDetail>();
					for (int i = 0; i < quiz.length(); i++) {
						JSONObject json_quiz = quiz.getJSONObject(i);
						GuessDetail guessDetail = new GuessDetail();
						JSONObject json_user = json_quiz.getJSONObject("user");
						User user = new User();
						user.setCity_str(json_user.getString("city"));
						user.setGender(json_user.getString("gender"));
						user.setIntegral(json_user.getInt("integral") + "");
						user.setUser_id(json_user.getInt("id"));
						user.setFans(json_user.getInt("fans") + "");
						user.setBirthday(json_user.getString("birthday"));
						user.setFollowers(json_user.getString("followers"));
						user.setAvatar(json_user.getString("avatar"));
						user.setSignature(json_user.getString("signature"));
						user.setCreated_time(json_user.getString("created_time"));
						user.setPosition(json_user.getString("position"));
						user.setNickname(json_user.getString("nickname"));
						JSONArray favTeamJson = json_user.getJSONArray("fav_team");
						StringBuffer stringBuffer = new StringBuffer();
						for (int j = 0; j < favTeamJson.length(); j++) {
							JSONObject favTeamObject = favTeamJson.getJSONObject(j);
							if (j == (favTeamJson.length() - 1)) {
								stringBuffer.append(favTeamObject.getInt("id") + "");
							} else {
								stringBuffer.append(favTeamObject.getInt("id") + ",");
							}
						}
						user.setFav_team(stringBuffer.toString());
						guessDetail.setUser(user);
						guessDetail.setTeam_home(json_quiz.getInt("team_home"));
						guessDetail.setEvent_id(json_quiz.getInt("event_id"));
						guessDetail.setIntegral(json_quiz.getInt("integral"));
						guessDetail.setContent(json_quiz.getString("content"));
						guessDetail.setTeam_away(json_quiz.getInt("team_away"));
						guessDetail.setCreated_time(json_quiz.getString("created_time"));
						guessDetail.setId(json_quiz.getInt("id"));
						guessDetail.setResult(json_quiz.getString("result"));
						list_guess_three.add(guessDetail);
					}
					// A slot is enabled only when its index exists in list_guess_three, which is
					// what btn_onClick reads for these ids.
					if (list_guess_three.size() > 0) {
						User user = list_guess_three.get(0).getUser();
						guess_detail_guess_img_three_one.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_three_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_three_one.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_three_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_three.size() > 1) {
						User user = list_guess_three.get(1).getUser();
						guess_detail_guess_img_three_two.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_three_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_three_two.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_three_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_three.size() > 2) {
						User user = list_guess_three.get(2).getUser();
						guess_detail_guess_img_three_three.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_three_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_three_three.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_three_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_three.size() > 3) {
						User user = list_guess_three.get(3).getUser();
						guess_detail_guess_img_three_four.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_three_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_three_four.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_three_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					// The "more" marker of group three follows the same five-or-more rule.
					if (list_guess_three.size() > 4) {
						User user = list_guess_three.get(4).getUser();
						guess_detail_guess_img_three_five.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_three_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_three_five.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_three_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
						guess_detail_guess_img_three_six.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= 16) {
							guess_detail_guess_img_three_six.setBackground(getResources().getDrawable(R.drawable.quizmore2x));
						} else {
							guess_detail_guess_img_three_six.setBackgroundDrawable(getResources().getDrawable(R.drawable.quizmore2x));
						}
					}
				}
				// Group four repeats the same steps for details[3]; any fifth or later entry in
				// details is never read.
				if (details.length() > 3) {
					JSONObject json_details_four = details.getJSONObject(3);
					guess_detail_guess_layout_four.setVisibility(View.VISIBLE);
					guess_detail_guess_txt_four_peoplecount.setText(json_details_four.getInt("count") + "");
					guess_detail_guess_txt_four_score.setText(json_details_four.getString("score"));
					if (scroe.equals(json_details_four.getString("score"))) {
						guess_detail_guess_layout_four.setBackgroundColor(getResources().getColor(R.color.green));
					}
					// list_guess_four is rebuilt from this group's quiz array each time the group
					// is parsed.
					JSONArray quiz = json_details_four.getJSONArray("quiz");
					list_guess_four = new ArrayList<GuessDetail>();
					for (int i = 0; i < quiz.length(); i++) {
						JSONObject json_quiz = quiz.getJSONObject(i);
						GuessDetail guessDetail = new GuessDetail();
						JSONObject json_user = json_quiz.getJSONObject("user");
						User user = new User();
						user.setCity_str(json_user.getString("city"));
						user.setGender(json_user.getString("gender"));
						user.setIntegral(json_user.getInt("integral") + "");
						user.setUser_id(json_user.getInt("id"));
						user.setFans(json_user.getInt("fans") + "");
						user.setBirthday(json_user.getString("birthday"));
						user.setFollowers(json_user.getString("followers"));
						user.setAvatar(json_user.getString("avatar"));
						user.setSignature(json_user.getString("signature"));
						user.setCreated_time(json_user.getString("created_time"));
						user.setPosition(json_user.getString("position"));
						user.setNickname(json_user.getString("nickname"));
						JSONArray favTeamJson = json_user.getJSONArray("fav_team");
						StringBuffer stringBuffer = new StringBuffer();
						for (int j = 0; j < favTeamJson.length(); j++) {
							JSONObject favTeamObject = favTeamJson.getJSONObject(j);
							if (j == (favTeamJson.length() - 1)) {
								stringBuffer.append(favTeamObject.getInt("id") + "");
							} else {
								stringBuffer.append(favTeamObject.getInt("id") + ",");
							}
						}
						user.setFav_team(stringBuffer.toString());
						guessDetail.setUser(user);
						guessDetail.setTeam_home(json_quiz.getInt("team_home"));
						guessDetail.setEvent_id(json_quiz.getInt("event_id"));
						guessDetail.setIntegral(json_quiz.getInt("integral"));
						guessDetail.setContent(json_quiz.getString("content"));
						guessDetail.setTeam_away(json_quiz.getInt("team_away"));
						guessDetail.setCreated_time(json_quiz.getString("created_time"));
						guessDetail.setId(json_quiz.getInt("id"));
						guessDetail.setResult(json_quiz.getString("result"));
						list_guess_four.add(guessDetail);
					}
					// As in the other groups, each of slots one to five is enabled only when
					// list_guess_four has an entry at that index.
					if (list_guess_four.size() > 0) {
						User user = list_guess_four.get(0).getUser();
						guess_detail_guess_img_four_one.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_four_one, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_four_one.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_four_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_four.size() > 1) {
						User user = list_guess_four.get(1).getUser();
						guess_detail_guess_img_four_two.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_four_two, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_four_two.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_four_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_four.size() > 2) {
						User user = list_guess_four.get(2).getUser();
						guess_detail_guess_img_four_three.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_four_three, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_four_three.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_four_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					if (list_guess_four.size() > 3) {
						User user = list_guess_four.get(3).getUser();
						guess_detail_guess_img_four_four.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_four_four, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_four_four.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_four_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
					}
					// The last group's "more" marker also needs at least five predictions.
					if (list_guess_four.size() > 4) {
						User user = list_guess_four.get(4).getUser();
						guess_detail_guess_img_four_five.setClickable(true);
						if (user.getAvatar() != null && !user.getAvatar().equals("null") && !user.getAvatar().equals("")) {
							// 加载工具类实现网络图片加载
							bitmapManager.loadBitmap(user.getAvatar(), guess_detail_guess_img_four_five, BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar80), "", "users_type");
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								guess_detail_guess_img_four_five.setBackground(getResources().getDrawable(R.drawable.defaultavatar80));
							} else {
								guess_detail_guess_img_four_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultavatar80));
							}
						}
						guess_detail_guess_img_four_six.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= 16) {
							guess_detail_guess_img_four_six.setBackground(getResources().getDrawable(R.drawable.quizmore2x));
						} else {
							guess_detail_guess_img_four_six.setBackgroundDrawable(getResources().getDrawable(R.drawable.quizmore2x));
						}
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure shows the generic failure toast; views filled before the failing key
			// keep their content.
			e.printStackTrace();
			Constants.getToast(GuessDetailActivity.this, getResources().getString(R.string.faild), 1);
		}
		// 获取竞猜详情信息后加载竞猜评论
		getGuessDetailCommentData();
	}

	/**
	 * 填充赛事竞猜评论列表数据
	 * 
	 * @param strJson
	 */
	public void setGuessDetailCommentData(String strJson) {
		// A body that is exactly "[]" means no more comments: nothing is appended and the views
		// keep their visibility.
		if (!strJson.equals("[]")) {
			scrollView.setVisibility(View.VISIBLE);
			guess_detail_txt_nodata.setVisibility(View.GONE);
			try {
				// Each element is one comment, shaped like a "quiz" entry in the detail response:
				// a prediction with a nested "user" object.
				JSONArray jsonArray = new JSONArray(strJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					JSONObject json_userInfo = json.getJSONObject("user");
					GuessDetail guessDetail = new GuessDetail();
					User user = new User();
					// The same field mapping as in the detail groups; a missing key throws and
					// stops the loop, keeping the comments already appended from this page.
					user.setCity_str(json_userInfo.getString("city"));
					user.setGender(json_userInfo.getString("gender"));
					user.setIntegral(json_userInfo.getInt("integral") + "");
					user.setUser_id(json_userInfo.getInt("id"));
					user.setFans(json_userInfo.getInt("fans") + "");
					user.setBirthday(json_userInfo.getString("birthday"));
					user.setFollowers(json_userInfo.getString("followers"));
					user.setAvatar(json_userInfo.getString("avatar"));
					user.setSignature(json_userInfo.getString("signature"));
					user.setCreated_time(json_userInfo.getString("created_time"));
					user.setPosition(json_userInfo.getString("position"));
					user.setNickname(json_userInfo.getString("nickname"));
					JSONArray favTeamJson = json_userInfo.getJSONArray("fav_team");
					StringBuffer stringBuffer = new StringBuffer();
					// Comma-joins the favourite team ids with no trailing comma, as in the detail
					// groups.
					for (int j = 0; j < favTeamJson.length(); j++) {
						JSONObject favTeamObject = favTeamJson.getJSONObject(j);
						if (j == (favTeamJson.length() - 1)) {
							stringBuffer.append(favTeamObject.getInt("id") + "");
						} else {
							stringBuffer.append(favTeamObject.getInt("id") + ",");
						}
					}
					user.setFav_team(stringBuffer.toString());
					guessDetail.setUser(user);
					guessDetail.setTeam_home(json.getInt("team_home"));
					guessDetail.setEvent_id(json.getInt("event_id"));
					guessDetail.setIntegral(json.getInt("integral"));
					guessDetail.setContent(json.getString("content"));
					guessDetail.setTeam_away(json.getInt("team_away"));
					guessDetail.setCreated_time(json.getString("created_time"));
					guessDetail.setId(json.getInt("id"));
					guessDetail.setResult(json.getString("result"));
					// Appended at the end, so the last comment's id becomes the since_id of the
					// next request.
					list_guesscomment.add(guessDetail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Constants.getToast(GuessDetailActivity.this, getResources().getString(R.string.faild), 1);
			}
			// Runs even after a parse failure, so any comments appended before the failure are
			// shown.
			adapter_guesscomment.notifyDataSetChanged();
			// Called after notifyDataSetChanged so the list's height is worked out with the new
			// rows included.
			Constants.setListViewHeightBasedOnChildrenF(listview_guesscomment);
		}
	}

	/**
	 * 处理各种事件
	 */
	public Handler guessDetailHandler = new Handler() {
		// Runs on the thread that created this Handler, so every view update for both requests
		// happens here and never on a worker thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure of either request: the loading flag is cleared so the footer can retry, the
			// dialog is hidden unless the activity is finishing, and a failure toast is shown.
			case -1:
				isLoadingComment = false;
				if (progressDialog != null) {
					if(GuessDetailActivity.this != null && !isFinishing())
						progressDialog.dismiss();
				}
				Constants.getToast(GuessDetailActivity.this, getResources().getString(R.string.faild), 1);
				break;
			// 赛事竞猜详情
			case 1:
				setGuessDetailData(msg.obj.toString());
				break;
			// 赛事竞猜评论列表
			case 2:
				// Comment result: the flag is cleared before parsing, so another page can be
				// requested even when this body fails to parse.
				isLoadingComment = false;
				if (progressDialog != null) {
					if(GuessDetailActivity.this != null && !isFinishing())
						progressDialog.dismiss();
				}
				setGuessDetailCommentData(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 按钮事件
	 * 
	 * @param view
	 */
	public void btn_onClick(View view) {
		// Handles the return button and the five avatar slots of each group; clicks on other
		// views, including slot six of any group, fall to default and do nothing.
		switch (view.getId()) {
		case R.id.guess_detail_btn_return:
			// finish is called before overridePendingTransition so the exit uses the right-slide
			// animation.
			finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			break;
		case R.id.guess_detail_guess_img_one_one:
			// Same own-or-other rule as the comment rows: a match with the stored "id" opens the
			// user's own profile, anything else opens the other-user page for slot one of group
			// one.
			if (list_guess_one.get(0).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_one.get(0).getUser());
				// Only this slot adds "selectNumber" 2; since the Intent is shared, that extra is
				// also present on every later launch from this page.
				intent.putExtra("selectNumber", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		// Each remaining case follows the same pattern: the group list and index come from the
		// slot id, and the slot is clickable only when that index was filled by
		// setGuessDetailData.
		case R.id.guess_detail_guess_img_one_two:
			if (list_guess_one.get(1).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_one.get(1).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_one_three:
			if (list_guess_one.get(2).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_one.get(2).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_one_four:
			if (list_guess_one.get(3).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_one.get(3).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_one_five:
			if (list_guess_one.get(4).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_one.get(4).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		// Group two's slots read list_guess_two at indexes 0 to 4.
		case R.id.guess_detail_guess_img_two_one:
			if (list_guess_two.get(0).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_two.get(0).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_two_two:
			if (list_guess_two.get(1).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_two.get(1).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_two_three:
			if (list_guess_two.get(2).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_two.get(2).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_two_four:
			if (list_guess_two.get(3).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_two.get(3).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_two_five:
			if (list_guess_two.get(4).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_two.get(4).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		// Group three's slots read list_guess_three at indexes 0 to 4.
		case R.id.guess_detail_guess_img_three_one:
			if (list_guess_three.get(0).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_three.get(0).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_three_two:
			if (list_guess_three.get(1).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_three.get(1).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_three_three:
			if (list_guess_three.get(2).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_three.get(2).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_three_four:
			if (list_guess_three.get(3).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_three.get(3).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_three_five:
			if (list_guess_three.get(4).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_three.get(4).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		// Group four's slots read list_guess_four at indexes 0 to 4.
		case R.id.guess_detail_guess_img_four_one:
			if (list_guess_four.get(0).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_four.get(0).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_four_two:
			if (list_guess_four.get(1).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_four.get(1).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_four_three:
			if (list_guess_four.get(2).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_four.get(2).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_four_four:
			if (list_guess_four.get(3).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_four.get(3).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		case R.id.guess_detail_guess_img_four_five:
			if (list_guess_four.get(4).getUser().getUser_id() == sharedPreferences.getInt("id", 0)) {
				intent.setClass(this, com.selvedor.kanqiula.ui.UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			} else {
				intent.setClass(this, com.selvedor.kanqiula.ui.OtherUserActivity.class);
				intent.putExtra("user", list_guess_four.get(4).getUser());
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
			break;
		// Slot six of every group, and any other view routed here, is ignored.
		default:
			break;
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param msg
	 */
	private void setProgressDialog(String msg) {
		// Reuses an existing dialog and only updates its message and style.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		// Cancelable, so the back key closes the spinner without stopping the request; the
		// response is still handled when it arrives.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
