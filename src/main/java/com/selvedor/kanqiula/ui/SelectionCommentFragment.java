/*
 * Shows the comments for one event, whose id comes from the fragment arguments, and lets a
 * logged-in user post, delete their own comment, reply to or report someone else's, and open
 * profiles from avatars or @mentions. Each network call runs on a new worker thread and posts a
 * Message to commentHandler: -1 means failure, 1 a comment page, 2 a post result, 3 a removal
 * result and 4 a user search. The handler dismisses the progress dialog and dispatches on the
 * thread that built the fragment. The fragment and its adapter share one list_comment instance,
 * and flag decides whether the next page replaces it or is appended to it. A layout listener on
 * the host activity detects the soft keyboard and shows a shade, and while the shade is visible,
 * taps on the list and the footer are ignored.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Comment;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.CustomLinkMovementMethod;
import com.selvedor.kanqiula.widget.BouncyScrollView;
import com.selvedor.kanqiula.widget.PhotoPopupWindow;
import com.selvedor.kanqiula.widget.PullToRefershListViewNo;
import com.selvedor.kanqiula.widget.RelayoutDown;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the send button and the share-to-publish toggle, and
 * both are handled in onClick near the end of the class.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SelectionCommentFragment extends Fragment implements
		OnClickListener {

	private FrameLayout fragment_comment_main = null;

	private LinearLayout layout_shade = null;

	private LinearLayout fragment_comment_layout_comment = null;

	private TextView txt_nodata = null;

	private BouncyScrollView scrollview_nodata = null;

	private EditText edit_comment = null;

	private Button checkBox_comment_sharetopublish;

	public Button fragment_comment_btn_send;

	private TextView news_detail_txt_comment_share = null;

	private TextView txt_comment_Numbercount;

	private PullToRefershListViewNo listview_comment = null;

	private CommentListViewAdapter adapter_comment = null;

	/**
	 * The adapter receives this same instance, so adding or clearing items here followed by
	 * notifyDataSetChanged is all that refreshes the rows; later pages are appended at the end.
	 */
	private List<Comment> list_comment = new ArrayList<Comment>();

	private LayoutInflater inflater = null;

	private LinearLayout footer = null;

	/**
	 * 0 makes the next setComment clear the list and the request omit since_id; 1 appends and
	 * sends the last comment's id as since_id.
	 */
	private int flag = 0;

	/**
	 * Index into list_comment, already corrected for the list's header row, saved when the popup
	 * opens and read later by the popup actions and the removal thread.
	 */
	private int positon_comment = 0;

	private AppContext appContext = null;

	/**
	 * Either "user_myself" or "user_other"; it decides what each popup button does in
	 * itemsOnClick.
	 */
	private String flag_pop;

	InputMethodManager imm;

	private Intent intent;

	/**
	 * Created on demand for each reply insertion and set back to null straight after, so no text
	 * carries over to the next reply.
	 */
	private StringBuilder sb_name;

	private int event_id;

	private SharedPreferences sharedPreferences;

	private ProgressDialog progressDialog;

	/**
	 * Written by getSearchUserData before its thread starts, and the thread reads it from this
	 * field.
	 */
	public String nickName = "";

	/**
	 * Toggled by the share button. While it is true, a posted comment carries syncpublish=1.
	 */
	private boolean flag_checkbox = false;

	/**
	 * 弹出popupwindow的类
	 */
	private PhotoPopupWindow menuWindow;

	/**
	 * Kept so that onDestroyView can unregister exactly this listener from the host activity's
	 * view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is cached here and used for resources, system services and
		// preferences.
		appContext = (AppContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.fragment_comment, null);

		// These preferences hold the login token under "auth" and the user id under "id". An empty
		// "auth" is treated as logged out throughout.
		sharedPreferences = appContext.getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);

		// The arguments bundle has to be present. If the key is absent, Bundle.getInt gives 0.
		event_id = getArguments().getInt("event_id");

		intent = new Intent();

		// The footer must exist before initView, because initView adds it to the list before it
		// sets the adapter.
		initFooter(viewContainer);

		initView(viewContainer);

		// If this fragment instance already holds comments when its view is rebuilt, they are
		// shown again without a new request.
		if (list_comment.isEmpty()) {
			getCommentData();
		}

		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics; this is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		imm = (InputMethodManager) appContext
				.getSystemService(appContext.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open by the view that currently has focus when the page comes
		// back.
		if (imm != null && getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (globalLayoutListener != null) {
			// The listener lives on the host activity's view, not on this fragment's view. Without
			// removing it here, it would keep running against views this fragment no longer shows.
			SelectionDtailActivity.selection_detail_main.getViewTreeObserver()
					.removeGlobalOnLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissed so no dialog window outlives the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds the footer row, which works as a "load more" button at the end of the list.
	 */
	public void initFooter(View v) {

		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);

		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				imm = (InputMethodManager) appContext
						.getSystemService(appContext.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// A visible shade means the keyboard is open, so that tap only hides it. Otherwise
				// flag=1 makes the result append after the current last comment.
				if (layout_shade.getVisibility() != View.VISIBLE) {
					flag = 1;
					getCommentData();
				}
			}
		});
	}

	public void initView(View v) {

		fragment_comment_main = (FrameLayout) v
				.findViewById(R.id.fragment_comment_main);
		layout_shade = (LinearLayout) v
				.findViewById(R.id.fragment_comment_detail_layout_shade);
		fragment_comment_layout_comment = (LinearLayout) v
				.findViewById(R.id.fragment_comment_layout_comment);
		scrollview_nodata = (BouncyScrollView) v
				.findViewById(R.id.fragment_comment_scrollview_nodata);
		txt_nodata = (TextView) v
				.findViewById(R.id.fragment_comment_txt_nodata);
		fragment_comment_btn_send = (Button) v
				.findViewById(R.id.fragment_comment_btn_send);
		fragment_comment_btn_send.setOnClickListener(this);

		edit_comment = (EditText) v
				.findViewById(R.id.fragment_comment_eidt_comment);

		checkBox_comment_sharetopublish = (Button) v
				.findViewById(R.id.fragment_comment_checkbox_sharetopublish);
		checkBox_comment_sharetopublish.setOnClickListener(this);

		news_detail_txt_comment_share = (TextView) v
				.findViewById(R.id.news_detail_txt_comment_share);
		txt_comment_Numbercount = (TextView) v
				.findViewById(R.id.fragment_comment_txt_comment_Numbercount);

		listview_comment = (PullToRefershListViewNo) v
				.findViewById(R.id.fragment_comment_listview);

		listview_comment.lastUpdatedTextView.setVisibility(View.GONE);

		adapter_comment = new CommentListViewAdapter(getActivity(),
				list_comment, this);
		// The footer is added before setAdapter so that it appears after the comment rows.
		listview_comment.addFooterView(footer);
		listview_comment.setAdapter(adapter_comment);

		// Swallows every touch on the compose bar so it is not passed on to the list beneath it.
		fragment_comment_layout_comment
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return true;
					}
				});

		edit_comment.addTextChangedListener(new TextWatcher() {// 监听EditText的变化

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					// Shows how many of 140 characters remain, counted on the untrimmed text. For
					// example, 12 characters typed shows 128, and the count goes negative past
					// 140.
					@Override
					public void afterTextChanged(Editable s) {
						// 设置TextView控件的文本内容

						txt_comment_Numbercount
								.setText(""
										+ (140 - edit_comment.getText()
												.toString().length()));
					}
				});

		// Treats a gap of more than 100 pixels between the root view height and the host layout
		// height as an open keyboard. For example, a root of 1920 and a layout of 1100 gives 820,
		// which shows the shade and the compose extras.
		SelectionDtailActivity.selection_detail_main.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
							public void onGlobalLayout() {
								int heightDiff = SelectionDtailActivity.selection_detail_main
										.getRootView().getHeight()
										- SelectionDtailActivity.selection_detail_main
												.getHeight();

								if (heightDiff > 100) {

									layout_shade.setVisibility(View.VISIBLE);

									// A static flag on RelayoutDown mirrors the keyboard state: 1
									// while the keyboard is open, 0 after it closes.
									RelayoutDown.flag = 1;

									checkBox_comment_sharetopublish
											.setVisibility(View.VISIBLE);

									txt_comment_Numbercount
											.setVisibility(View.VISIBLE);

									news_detail_txt_comment_share
											.setVisibility(View.VISIBLE);
								} else {

									layout_shade.setVisibility(View.GONE);

									RelayoutDown.flag = 0;

									checkBox_comment_sharetopublish
											.setVisibility(View.GONE);

									txt_comment_Numbercount
											.setVisibility(View.GONE);

									news_detail_txt_comment_share
											.setVisibility(View.GONE);

								}
							}
						});

		// Touching the empty-state area hides the keyboard. The result of the hide request becomes
		// the touch listener's result, so it decides whether the touch is consumed.
		scrollview_nodata.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				imm = (InputMethodManager) appContext
						.getSystemService(appContext.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		listview_comment.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The list's own scroll callbacks are called explicitly so it still gets every
				// scroll event while this listener hides the keyboard.
				listview_comment.onScrollStateChanged(view, scrollState);

				imm = (InputMethodManager) appContext
						.getSystemService(appContext.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				listview_comment.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		listview_comment
				.setOnRefreshListener(new PullToRefershListViewNo.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// A pull-to-refresh reloads from the first page and replaces the whole
						// list.
						flag = 0;
						getCommentData();
					}
				});

		listview_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Positions here count the list's header row; setOnCliCKListener subtracts one to
				// index list_comment.
				setOnCliCKListener(position, view);
			}
		});

	}

	/**
	 * Takes a list position that includes the header offset. It hides the keyboard and does
	 * nothing more while the shade is visible. Without a login token it shows the login dialog.
	 * Otherwise it saves position-1 and opens the popup, with delete for the user's own comment
	 * and reply/report for anyone else's. Authorship is the comment author's id against the stored
	 * "id", which defaults to 0. For example, tapping the first comment gives position 1 and index
	 * 0.
	 */
	public void setOnCliCKListener(int postion_onCLick, View v) {

		imm = (InputMethodManager) appContext
				.getSystemService(appContext.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		if (layout_shade.getVisibility() != View.VISIBLE) {

			if (sharedPreferences.getString("auth", "").equals("")) {

				getDialog();
			} else {

				positon_comment = postion_onCLick - 1;

				if (list_comment.get(postion_onCLick - 1).getUser().getUser_id() == sharedPreferences
						.getInt("id", 0)) {// 如果是自己就删除自己的评论

					flag_pop = "user_myself";

					menuWindow = new PhotoPopupWindow(appContext, itemsOnClick,
							"user_myself");

					menuWindow.showAtLocation(getActivity().findViewById(
							R.id.fragment_comment_main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);

				} else {// 如果别人，则提供回复、举报功能

					flag_pop = "user_other";

					menuWindow = new PhotoPopupWindow(appContext, itemsOnClick,
							"user_other");

					menuWindow.showAtLocation(getActivity().findViewById(
							R.id.fragment_comment_main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	}

	public void getCommentData() {

		if (getActivity() != null && (!getActivity().isFinishing())) {

			// The dialog is created once and reused for later loads.
			if (progressDialog == null) {

				setProgressDialog(appContext.getResources().getString(
						R.string.loading));
			}
			progressDialog.show();
		}

		if (appContext.isNetworkConnected()) {

			// For example, with flag 1 and a last comment whose id is 532, the request asks for
			// comments after "532". A refresh, or an empty list, sends no since_id. Each page asks
			// for 10 comments.
			final String since_id = (flag > 0 && list_comment.size() > 0) ? ""
					+ list_comment.get(list_comment.size() - 1).getId() + ""
					: null;

			Thread thread = new Thread() {

				@Override
				public void run() {
					super.run();

					URLWrapper urlWrapper = new URLWrapper(
							"http://api.matchtalk.example/api/v2/comments/");

					urlWrapper.addGetParameter("event_id", ""
							+ String.valueOf(event_id) + "");
					if (since_id != null) {
						urlWrapper.addGetParameter("since_id", since_id);
					}
					urlWrapper.addGetParameter("count", "10");

					String requestURL = urlWrapper.getRequestMapURL();

					String resultJson = new HttpHelper().connectGet(requestURL);

					// what is -1 when HttpHelper returned null; otherwise it is 1 with the raw
					// JSON in obj.
					Message msg = new Message();
					if (resultJson == null) {

						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = resultJson;
					}
					// The handler is bound to the looper of the thread that constructed the
					// fragment, so setComment runs there and not on this worker thread.
					commentHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {

			// Without a network connection no thread starts. The failure toast shows, the spinner
			// is dismissed and the refresh header is reset right away.
			Constants.getToast(appContext,
					appContext.getString(R.string.faild), 1);

			if ((progressDialog != null) && (getActivity() != null)
					&& (!getActivity().isFinishing())) {
				progressDialog.dismiss();
			}

			listview_comment.onRefreshComplete("");
		}
	}

	/**
	 * Turns a JSON array of comments into Comment objects with an attached User. A response of
	 * exactly "[]" skips parsing and only notifies the adapter, so a refresh that returns "[]"
	 * leaves the list empty.
	 */
	public void setComment(String strJson) {

		if (flag == 0) {

			list_comment.clear();
		}

		if (!strJson.equals("[]")) {
			listview_comment.setVisibility(View.VISIBLE);
			txt_nodata.setVisibility(View.GONE);
			scrollview_nodata.setVisibility(View.GONE);

			try {

				// A missing or wrongly typed field throws JSONException, which ends the loop at
				// that element; the catch below only logs it.
				JSONArray commentArray = new JSONArray(strJson);

				for (int i = 0; i < commentArray.length(); i++) {

					JSONObject commentObject = commentArray.getJSONObject(i);

					Comment comment = new Comment();

					comment.setContent(commentObject.getString("content"));
					comment.setTime(commentObject.getString("created_time"));
					comment.setId(commentObject.getInt("id"));

					JSONObject userObject = commentObject.getJSONObject("user");

					comment.setFace_url(userObject.getString("avatar"));
					comment.setName(userObject.getString("nickname"));
					comment.setUser_id(userObject.getInt("id"));

					User user = new User();
					user.setCity_str(userObject.getString("city"));
					user.setGender(userObject.getString("gender"));
					user.setIntegral(userObject.getInt("integral") + "");
					user.setUser_id(userObject.getInt("id"));
					user.setFans(userObject.getInt("fans") + "");
					user.setBirthday(userObject.getString("birthday"));
					user.setFollowers(userObject.getString("followers"));
					user.setAvatar(userObject.getString("avatar"));
					user.setSignature(userObject.getString("signature"));
					user.setCreated_time(userObject.getString("created_time"));
					user.setPosition(userObject.getString("position"));
					user.setNickname(userObject.getString("nickname"));

					// Favourite team ids are joined with commas. For example, teams 3 and 17 give
					// "3,17", and an empty array gives "".
					JSONArray fav_team_array = userObject
							.getJSONArray("fav_team");
					StringBuffer sb = new StringBuffer();

					for (int n = 0; n < fav_team_array.length(); n++) {

						JSONObject fav_team_object = fav_team_array
								.getJSONObject(n);

						if (n == fav_team_array.length() - 1) {

							sb.append(fav_team_object.getInt("id") + "");
						} else {

							sb.append(fav_team_object.getInt("id") + ",");
						}
					}
					user.setFav_team(sb.toString());
					comment.setUser(user);

					list_comment.add(comment);
				}
				adapter_comment.notifyDataSetChanged();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		} else {

			adapter_comment.notifyDataSetChanged();
		}

	}

	/**
	 * Posts the typed comment. The text box is read on the worker thread, so the text is whatever
	 * it holds when the thread runs.
	 */
	public void getSendCommentData() {

		setProgressDialog(appContext.getResources().getString(
				R.string.loading));

		if ((getActivity() != null) && (!getActivity().isFinishing())
				&& (progressDialog != null)) {
			progressDialog.show();
		}

		Thread thread = new Thread() {

			@Override
			public void run() {

				Map<String, String> map = new HashMap<String, String>();

				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("event_id", event_id + "");
				map.put("content", edit_comment.getText().toString());
				// The device id comes from Constants.getIMSI and is sent along with the login
				// token.
				map.put("device_id", Constants.getIMSI(appContext));

				if (flag_checkbox) {

					map.put("syncpublish", "1");
				}

				String resultJson = new HttpHelper().connectPost(
						"http://api.matchtalk.example/api/v2/commentevent/", map);

				Message msg = new Message();
				if (resultJson == null) {

					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				commentHandler.sendMessage(msg);
			}
		};
		thread.start();

	}

	/**
	 * Any response containing "error_code" counts as a failure. Only code 20024 is reported, as a
	 * dialog with the deadline converted by Util_LocalTimeToGMT and cut to its first 16
	 * characters, and the typed text is then cleared. Any other error is silent and leaves the
	 * text in place. Success clears the box and reloads from the first page.
	 */
	public void setSendCommentData(String strJson) {

		JSONObject sendCommentObject;
		try {

			sendCommentObject = new JSONObject(strJson);
			if (strJson.contains("error_code")) {

				// JSONObject.getString turns a numeric value into text, so this comparison matches
				// whether the code arrives as a number or as a string.
				if (sendCommentObject.getString("error_code").equals("20024")) {

					try {

						if (!getActivity().isFinishing()) {
							Constants
									.getDialogs(
											"您已被禁言至"
													+ Constants.Util_LocalTimeToGMT(
															sendCommentObject
																	.getString("deadline"))
															.substring(0, 16),
											getActivity());
						}
						edit_comment.setText("");
					} catch (ParseException e) {

						e.printStackTrace();
					}
				}
			} else {

				flag = 0;
				edit_comment.setText("");
				getCommentData();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Deletes the comment at positon_comment, the index saved when the popup opened. The handler
	 * reloads the list only if the reply contains "ok".
	 */
	public void getRemovecommentData() {

		Thread thread = new Thread() {

			@Override
			public void run() {

				Map<String, String> map = new HashMap<String, String>();

				map.put("auth", sharedPreferences.getString("auth", ""));
				map.put("comment_id", list_comment.get(positon_comment).getId()
						+ "");

				String resultJson = new HttpHelper()
						.connectPost(
								"http://api.matchtalk.example/api/v2/removecomment/",
								map);

				Message msg = new Message();
				if (resultJson == null) {

					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = resultJson;
				}
				commentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public void getSearchUserData(String nn) {

		nickName = nn;

		Thread thread = new Thread() {

			@Override
			public void run() {

				Map<String, String> map = new HashMap<String, String>();

				map.put("nickname", nickName);

				String resultJson = new HttpHelper()
						.connectPost(
								"http://api.matchtalk.example/api/v2/searchuser/",
								map);

				Message msg = new Message();

				if (resultJson == null) {

					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = resultJson;
				}
				commentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public void setSearchUserData(String jsonStr) {

		if (getActivity() == null) {
			return;
		}

		// The not-found case is found by matching the raw text for error_code 20015 written as a
		// quoted string. Any other reply is parsed as a user object.
		if (jsonStr.contains("\"error_code\":\"20015\"")) {

			if (!getActivity().isFinishing()) {
				Constants.getDialogs("该用户不存在", getActivity());
			}
		} else {

			try {

				JSONObject userObject = new JSONObject(jsonStr);

				User user = new User();
				user.setCity_str(userObject.getString("city"));
				user.setGender(userObject.getString("gender"));
				user.setIntegral(userObject.getInt("integral") + "");
				user.setUser_id(userObject.getInt("id"));
				user.setFans(userObject.getInt("fans") + "");
				user.setBirthday(userObject.getString("birthday"));
				user.setFollowers(userObject.getString("followers"));
				user.setAvatar(userObject.getString("avatar"));
				user.setSignature(userObject.getString("signature"));
				user.setCreated_time(userObject.getString("created_time"));
				user.setPosition(userObject.getString("position"));
				user.setNickname(userObject.getString("nickname"));

				JSONArray fav_team_array = userObject.getJSONArray("fav_team");
				StringBuffer sb = new StringBuffer();

				for (int n = 0; n < fav_team_array.length(); n++) {

					JSONObject fav_team_object = fav_team_array
							.getJSONObject(n);

					if (n == fav_team_array.length() - 1) {

						sb.append(fav_team_object.getInt("id") + "");
					} else {

						sb.append(fav_team_object.getInt("id") + ",");
					}
				}
				user.setFav_team(sb.toString());

				// A match with the stored id opens the user's own profile screen with no extras.
				// Anyone else's profile gets the parsed User in the "user" extra.
				if (user.getUser_id() == sharedPreferences.getInt("id", 0)) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), UserInfoActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in_left,
							R.anim.translate_out_left);
				} else {

					Intent intent = new Intent();
					intent.setClass(getActivity(), OtherUserActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in_left,
							R.anim.translate_out_left);
				}
			} catch (JSONException e) {

				e.printStackTrace();
				Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
			}
		}
	}

	/**
	 * Login prompt that cannot be cancelled by back or an outside tap. The positive button opens
	 * LoginActivity.
	 */
	public void getDialog() {

		AlertDialog.Builder builder = new Builder(getActivity());
		builder.setMessage(appContext.getResources().getString(
				R.string.please_login));
		builder.setTitle(appContext.getResources()
				.getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(
				appContext.getResources().getString(R.string.login_btn_login),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.translate_in_up, R.anim.translate_no);
					}
				});
		builder.setNegativeButton(appContext.getResources().getString(
				R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		// The popup is dismissed before acting. The button ids have photo-related names, but here
		// the first button reports and the second replies or deletes, depending on flag_pop.
		public void onClick(View v) {
			if (menuWindow != null) {
				menuWindow.dismiss();
				menuWindow = null;
			}
			switch (v.getId()) {
			case R.id.pop_selectionphoto_btn_takephoto:// 举报评论或者评论的人

				// Reporting is offered only for other users' comments; on the user's own comment
				// this button does nothing.
				if (flag_pop.equals("user_other")) {

					intent.setClass(getActivity(), ReportActivity.class);
					intent.putExtra("comment_id", list_comment
							.get(positon_comment).getId());
					intent.putExtra("type", 0);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in_left,
							R.anim.translate_out_left);

				}

				break;
			case R.id.pop_selectionphoto_btn_pickphoto:// 删除评论或者回复评论
				if (flag_pop.equals("user_other")) {

					// A reply appends "@nickname " after the current text. For example, "good" and
					// author "abc" give "good@abc ", which the adapter later shows as a clickable
					// mention.
					if (sb_name == null) {
						sb_name = new StringBuilder();
					}
					String str_txt = edit_comment.getText().toString();
					sb_name.append(str_txt
							+ "@"
							+ list_comment.get(positon_comment).getName()
							+ " ");

					edit_comment.setText(sb_name.toString());

					sb_name = null;

					CharSequence str_comment = edit_comment.getText();

					edit_comment.setFocusable(true);
					edit_comment.setFocusableInTouchMode(true);
					edit_comment.requestFocus();

					// Moves the cursor to the end of the text so typing continues after the
					// mention.
					if (str_comment instanceof Spannable) {
						Spannable spanText = (Spannable) str_comment;
						Selection.setSelection(spanText, str_comment.length());
					}

					imm = (InputMethodManager) appContext
							.getSystemService(appContext.INPUT_METHOD_SERVICE);
					// SHOW_FORCED opens the keyboard straight away. Opening it also triggers the
					// layout listener, which shows the shade.
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else if (flag_pop.equals("user_myself")) {

					getRemovecommentData();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the send button and the share toggle; no other view is registered with this
	 * listener.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.fragment_comment_btn_send) {

			imm = (InputMethodManager) appContext
					.getSystemService(appContext.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (sharedPreferences.getString("auth", "").equals("")) {

				getDialog();
			} else {

				// Validation uses the trimmed text. Blank text shows comment_null, more than 140
				// characters shows comment_long, and anything else is sent.
				if (edit_comment.getText().toString().trim().length() == 0) {

					if (!getActivity().isFinishing()) {
						Constants.getDialogs(appContext.getResources()
								.getString(R.string.comment_null),
								getActivity());
					}
				} else if (edit_comment.getText().toString().trim().length() > 140) {

					if (!getActivity().isFinishing()) {
						Constants.getDialogs(appContext.getResources()
								.getString(R.string.comment_long),
								getActivity());
					}
				} else {

					getSendCommentData();
				}
			}
		} else if (v.getId() == R.id.fragment_comment_checkbox_sharetopublish) {

			if (!flag_checkbox) {

				// setBackground needs API 16; older versions fall back to setBackgroundDrawable
				// with the same drawable.
				if (Build.VERSION.SDK_INT >= 16) {

					checkBox_comment_sharetopublish
							.setBackground(getResources().getDrawable(
									R.drawable.checkbox_checked));
					flag_checkbox = true;
				} else {

					checkBox_comment_sharetopublish
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.checkbox_checked));
					flag_checkbox = true;
				}
			} else if (flag_checkbox) {

				if (Build.VERSION.SDK_INT >= 16) {

					checkBox_comment_sharetopublish
							.setBackground(getResources().getDrawable(
									R.drawable.checkbox_unchecked));
					flag_checkbox = false;
				} else {

					checkBox_comment_sharetopublish
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.checkbox_unchecked));
					flag_checkbox = false;
				}
			}

		}
	}

	/**
	 * Runs every result on the handler's thread. It dismisses the shared progress dialog on every
	 * message, including removals and searches that never showed it.
	 */
	public Handler commentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (getActivity() != null && (!getActivity().isFinishing())
					&& (progressDialog != null)) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case -1:

				Constants.getToast(appContext, appContext.getResources()
						.getString(R.string.faild), 1);

				break;
			case 1:

				// The refresh header is reset before parsing, so it stops even if parsing fails.
				listview_comment.onRefreshComplete("");
				setComment(msg.obj.toString());
				break;
			case 2:

				setSendCommentData(msg.obj.toString());
				break;
			case 3:

				// Any reply containing "ok" counts as a successful deletion and triggers a full
				// reload from the first page.
				if (msg.obj.toString().contains("ok")) {

					flag = 0;
					getCommentData();
				}
				break;
			case 4:

				setSearchUserData(msg.obj.toString());
				break;
			}
		}

	};

	/**
	 * Reuses the existing dialog and only updates its message. Because it is cancelable, back
	 * dismisses the spinner while the request keeps running.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public class CommentListViewAdapter extends BaseAdapter implements
			OnClickListener {

		private Activity context = null;

		/**
		 * The fragment's own list instance, which is read here but never modified.
		 */
		private List<Comment> list_comment = null;

		private LayoutInflater inflater = null;

		private RequestQueue queue = null;

		private ImageLoader imageLoader = null;

		private SelectionCommentFragment selectionCommentFragment;

		/**
		 * Last position tapped in the comment text; -1 means none yet.
		 */
		private int pos_txt = -1;

		/**
		 * Last avatar position, taken from the tapped view's id.
		 */
		private int pos = -1;

		private SharedPreferences sharedPreferences;

		private Intent intent = null;

		/**
		 * Set to 1 when a mention span is clicked. linkViewClickListener skips the popup while it
		 * is 1 and then resets it to 0.
		 */
		private int flag_click = 0;

		public CommentListViewAdapter(Activity context, List<Comment> l,
				SelectionCommentFragment selectionCommentFragment) {

			super();
			this.context = context;
			this.selectionCommentFragment = selectionCommentFragment;
			this.list_comment = l;

			inflater = LayoutInflater.from(context);
			// Each adapter has its own request queue and BitmapCache-backed loader for avatars.
			queue = HttpHelper.newRequestQueue(context);
			imageLoader = new ImageLoader(queue, new BitmapCache());

			intent = new Intent();

			sharedPreferences = context.getSharedPreferences("kanqiula",
					Context.MODE_PRIVATE);
		}

		@Override
		public int getCount() {
			return list_comment.size();
		}

		@Override
		public Object getItem(int position) {
			return list_comment.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// A new row gets a holder stored as its tag. A recycled row is cleared first so no old
			// text or background shows through.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_news_detail_listview_item, null);

				viewHolder.item_face = (NetworkImageView) convertView
						.findViewById(R.id.news_detail_listview_item_face);
				viewHolder.item_name = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_name);
				viewHolder.item_time = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_time);
				viewHolder.item_content = (TextView) convertView
						.findViewById(R.id.news_detail_listview_item_content);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
				this.resetViewHolder(viewHolder);
			}

			viewHolder.item_name.setText(list_comment.get(position).getName());
			// If the time fails to parse, the exception is only logged and the time view keeps the
			// text it already had.
			try {
				viewHolder.item_time.setText(Constants
						.getFriendly_time(Constants
								.Util_LocalTimeToGMT(list_comment.get(position)
										.getTime())));
			} catch (ParseException e) {

				e.printStackTrace();
			}

			String content = list_comment.get(position).getContent();

			SpannableString spanableInfo = new SpannableString(content);

			// Mentions are located by splitting on "@" while start tracks the offset in the
			// original text. For example, "hi @ab cd" splits into "hi " and "ab cd". Segment 0
			// sets start to 3. Segment 1 becomes "@ab cd", so a span covers 3..6 ("@ab") with
			// nickname "ab", and start moves on to 9.
			int start = 0;
			if (content.contains("@")) {

				String[] content_one = content.split("@");

				for (int i = 0; i < content_one.length; i++) {

					if (i == 0) {

						start += content_one[i].length();
					} else {

						// A blank segment comes from consecutive "@" signs. For example, in "a@@b"
						// the empty middle piece advances start by 1 for its "@", so "@b" still
						// gets the span 2..4. String.split drops trailing empty pieces, so a final
						// "@" gets no span.
						if (content_one[i].trim().length() == 0) {

							start += content_one[i].length() + 1;
						} else {

							// Puts back the "@" that split removed, so the span covers "@" plus
							// the name up to the first space and the offsets match the original
							// text.
							content_one[i] = "@" + content_one[i];

							String[] content_two = content_one[i].split(" ");

							int length = content_two[0].length();

							int end = start + length;

							ClickableSpan clickSpan = new CustomizedClickableSpan(
									content_two[0].substring(1));

							spanableInfo.setSpan(clickSpan, start, end,
									SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

							ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
									getResources()
											.getColor(R.color.deepgreen));

							spanableInfo.setSpan(foregroundColorSpan, start,
									end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

							start += content_one[i].length();
						}
					}
				}
				viewHolder.item_content.setText(spanableInfo);
				// The movement method is installed so taps on the text reach the clickable spans.
				viewHolder.item_content
						.setMovementMethod(new CustomLinkMovementMethod());
			} else {

				viewHolder.item_content.setText(content);
			}

			// The view id is replaced with the row position, and the tag starts with "content".
			// linkViewClickListener relies on both.
			viewHolder.item_content.setTag("content" + position);
			viewHolder.item_content.setId(position);
			viewHolder.item_content
					.setOnClickListener(linkViewClickListener);

			String imgUrl = list_comment.get(position).getFace_url();
			// While a URL loads or if it fails, the default avatar shows. With no URL, the image
			// request is cleared and the default avatar is set as the background.
			if (imgUrl != null && !imgUrl.equals("")) {

				// 图片加载过程中显示的默认图片
				viewHolder.item_face
						.setDefaultImageResId(R.drawable.defaultavatar80);
				// 用于设置网络图片加载失败的时候显示为本地设置的图片
				viewHolder.item_face
						.setErrorImageResId(R.drawable.defaultavatar80);
				viewHolder.item_face.setImageUrl(imgUrl, imageLoader);
			} else {
				viewHolder.item_face.setImageUrl(null, imageLoader);

				if (Build.VERSION.SDK_INT >= 16) {

					viewHolder.item_face.setBackground(context.getResources()
							.getDrawable(R.drawable.defaultavatar80));
				} else {

					viewHolder.item_face.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.defaultavatar80));
				}
			}

			// The avatar's id also becomes the row position, and onClick uses it as an index into
			// list_comment.
			viewHolder.item_face.setId(position);
			viewHolder.item_face.setOnClickListener(this);

			return convertView;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		protected void resetViewHolder(ViewHolder viewHolder) {

			if (Build.VERSION.SDK_INT >= 16) {

				viewHolder.item_face.setBackground(context.getResources()
						.getDrawable(R.drawable.defaultavatar80));
			} else {

				viewHolder.item_face.setBackgroundDrawable(context
						.getResources()
						.getDrawable(R.drawable.defaultavatar80));
			}

			viewHolder.item_name.setText("");
			viewHolder.item_time.setText("");
			viewHolder.item_content.setText("");
		}

		public class ViewHolder {
			public NetworkImageView item_face;

			public TextView item_name;

			public TextView item_time;

			public TextView item_content;
		}

		/**
		 * Holds the mentioned nickname without its "@". It keeps the default link drawing but
		 * turns off the underline.
		 */
		public class CustomizedClickableSpan extends ClickableSpan {

			String nickName = "";

			public CustomizedClickableSpan(String nickName) {

				this.nickName = nickName;
			}

			@Override
			public void updateDrawState(TextPaint ds) {

				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {

				// Marks this tap as a mention so the content view's click listener does not also
				// open the popup.
				flag_click = 1;
				getSearchUserData(nickName);
			}
		}

		/**
		 * The avatar id is the row position. The profile opens only if a view with that id is
		 * found in the activity. Authorship is checked against the stored "id" exactly as for
		 * comment taps.
		 */
		@Override
		public void onClick(View v) {

			pos = v.getId();

			if (pos != -1) {

				NetworkImageView button = (NetworkImageView) context
						.findViewById(pos);

				if (button != null) {

					if (list_comment.get(pos).getUser().getUser_id() == sharedPreferences
							.getInt("id", 0)) {

						intent.setClass(context, UserInfoActivity.class);
						context.startActivity(intent);
						context.overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else {

						intent.setClass(context, OtherUserActivity.class);
						intent.putExtra("user", list_comment.get(pos).getUser());
						context.startActivity(intent);
						context.overridePendingTransition(
								R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				}
			}
		}

		/**
		 * Adds one to the row position because setOnCliCKListener subtracts one for the list
		 * header. For example, row 0 becomes 1, which becomes index 0.
		 */
		private OnClickListener linkViewClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (flag_click == 0) {

					pos_txt = v.getId();

					String tag = v.getTag() + "";
					if (pos_txt != -1 && tag.contains("content")) {

						setOnCliCKListener(pos_txt + 1, v);
					}

				}

				flag_click = 0;

			}

		};

	}

	/**
	 * Clickable span whose click does nothing. It draws its text without an underline in a fully
	 * opaque colour built from the ARGB values below.
	 */
	public class getTextViewClick extends ClickableSpan {

		@Override
		public void onClick(View widget) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {

			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setARGB(255, 0, 71, 112);
		}
	}
}
