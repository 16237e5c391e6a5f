/*
 * Builds a two-level match menu: a left list of competitions assembled in memory, and a sub list
 * of rounds fetched over HTTP for the chosen competition. Choosing a competition saves its
 * position, sets tournament_id and nature, slides the sub layout out and starts a background
 * request. subMenuHandler then slides the layout back and passes the reply to setRoundinfoData,
 * which labels each round and marks the current one. Choosing a round reports it to the hosting
 * activity through SsLMenuListOnItemClickListener. Both lists given to the adapters are cleared
 * and refilled in place, and both selected positions persist in the "kanqiula" preferences.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.LeftMenuListViewAdapter;
import com.selvedor.kanqiula.adapter.SubMenuFragmentListViewAdapter;
import com.selvedor.kanqiula.bean.Competition;
import com.selvedor.kanqiula.bean.GameDate;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself listens to sub-list clicks, while the left list gets an anonymous listener
 * in init.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LeftMenuFragment extends Fragment implements
		OnItemClickListener {

	/**
	 * Holds the hosting activity when it implements the interface, otherwise null; onItemClick
	 * then only updates the sub-list selection.
	 */
	private SsLMenuListOnItemClickListener mCallback;

	/**
	 * Position in the left list equals index here, so selectionPosition_left indexes this list
	 * directly.
	 */
	private List<Competition> list_competition = new ArrayList<Competition>();
	private BouncyListView listView_left = null;
	private LeftMenuListViewAdapter adapter_left = null;
	/**
	 * Stays -1 until restored from "left_game_position" or set by a click; onItemClick uses it to
	 * read the competition name.
	 */
	private int selectionPosition_left = -1;

	private BouncyListView listView_sub = null;
	private SubMenuFragmentListViewAdapter adapter_sub;
	/**
	 * Rounds of the current competition, rebuilt by setRoundinfoData; index matches the sub-list
	 * position.
	 */
	private List<GameDate> list_gameDate = new ArrayList<GameDate>();

	/**
	 * Container of the sub list, slid out on a competition click and slid back in when any reply
	 * arrives.
	 */
	private RelativeLayout layout = null;
	private Animation animation;

	/**
	 * Built lazily by setProgressDialog and shown only for click-triggered loads (flag 2).
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Stays -1 until a competition is chosen or restored. Each request takes this value when it
	 * is started, and only a reply for the current value is shown.
	 */
	private int tournament_id = -1;
	/**
	 * "Bei" or "Lian", copied from the selected competition; it decides how round JSON is read and
	 * which form of selectItem is sent.
	 */
	private String nature = "";
	private int selectionPosition_sub = -1;
	/**
	 * Set to "refresh" on the first competition click and not reset here; from then on
	 * setRoundinfoData clears the sub highlight instead of restoring the saved one.
	 */
	private String flag_refresh = "";

	private AppContext appContext = null;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getActivity().getApplicationContext();
		// Mode 0 is a private file; it stores "left_game_position" and "sub_game_position".
		sharedPreferences = appContext.getSharedPreferences(
				"kanqiula", 0);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page is timed only while resumed.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the reference makes a later setProgressDialog build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// A cast failure is swallowed, leaving mCallback null.
			mCallback = (SsLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view itself.
		View contactsLayout = inflater.inflate(R.layout.fragment_left_menu,
				container, false);
		init(contactsLayout);
		// The competition list is a field and survives view recreation, so it is built only once;
		// init still binds it to a new adapter.
		if (list_competition.isEmpty()) {
			getCompetitionData();
		}
		return contactsLayout;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads data if the fragment becomes visible while the list is still empty.
		if (isVisible()) {
			if (list_competition.isEmpty()) {
				getCompetitionData();
			}
		}
	}

	/**
	 * Must run before getCompetitionData, which uses adapter_left and listView_left.
	 */
	public void init(View view) {
		/* 主菜单ListView */
		listView_left = (BouncyListView) view
				.findViewById(R.id.left_menu_listview);
		adapter_left = new LeftMenuListViewAdapter(getActivity(),
				list_competition);
		listView_left.setAdapter(adapter_left);
		listView_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				selectionPosition_left = position;
				adapter_left.setSelectionPosition(selectionPosition_left);
				listView_left.setSelection(position);
				Editor editor = sharedPreferences.edit();
				editor.putInt("left_game_position", selectionPosition_left);
				editor.commit();
				adapter_left.notifyDataSetChanged();
				// Later loads will no longer restore the saved sub-list position.
				flag_refresh = "refresh";
				// tournament_id must be updated before getRoundinfoData, which captures it as the
				// request id.
				tournament_id = list_competition.get(position)
						.getCompetitionId();
				nature = list_competition.get(position).getNature();

				animation = AnimationUtils.loadAnimation(appContext,
						R.anim.translate_out_right);
				// Fill-after keeps the layout at its slid-out position until the handler starts
				// the slide-in animation.
				animation.setFillAfter(true);
				layout.startAnimation(animation);
				// Flag 2 marks a user click, so a progress dialog is shown.
				getRoundinfoData(2);
			}
		});
		/* 子菜单ListView */
		layout = (RelativeLayout) view.findViewById(R.id.left_menu_sub_layout);
		listView_sub = (BouncyListView) view
				.findViewById(R.id.left_menu_sub_listview);
		adapter_sub = new SubMenuFragmentListViewAdapter(getActivity(),
				list_gameDate);
		listView_sub.setAdapter(adapter_sub);
		listView_sub.setOnItemClickListener(this);
	}

	/* 数据设置 */
	public void getCompetitionData() {

		// Clearing first keeps repeated calls from duplicating entries; the list ends with 29
		// competitions.
		list_competition.clear();
		// Entry order fixes the positions saved under "left_game_position", so reordering shifts a
		// restored selection.
		Competition competion = new Competition();
		competion.setAddress("世界");
		competion.setCompetitionId(7628);
		competion.setName("巴西世界杯");
		competion.setNature("Bei");
		list_competition.add(competion);

		Competition competion1 = new Competition();
		competion1.setAddress("世界");
		competion1.setCompetitionId(8587);
		competion1.setName("世俱杯");
		competion1.setNature("Bei");
		list_competition.add(competion1);

		Competition competion2 = new Competition();
		competion2.setAddress("世界");
		competion2.setCompetitionId(8480);
		competion2.setName("吉尼斯杯");
		competion2.setNature("Bei");
		list_competition.add(competion2);

		Competition competion3 = new Competition();
		competion3.setAddress("世界");
		competion3.setCompetitionId(9124);
		competion3.setName("非洲杯");
		competion3.setNature("Bei");
		list_competition.add(competion3);

		Competition competion4 = new Competition();
		competion4.setAddress("欧洲");
		competion4.setCompetitionId(8630);
		competion4.setName("欧冠联赛");
		competion4.setNature("Bei");
		list_competition.add(competion4);

		Competition competion5 = new Competition();
		competion5.setAddress("欧洲");
		competion5.setCompetitionId(8629);
		competion5.setName("欧罗巴联赛");
		competion5.setNature("Bei");
		list_competition.add(competion5);

		Competition competion6 = new Competition();
		competion6.setAddress("欧洲");
		competion6.setCompetitionId(8557);
		competion6.setName("欧洲超级杯");
		competion6.setNature("Bei");
		list_competition.add(competion6);

		Competition competion7 = new Competition();
		competion7.setAddress("欧洲");
		competion7.setCompetitionId(8389);
		competion7.setName("欧洲杯预选赛");
		competion7.setNature("Bei");
		list_competition.add(competion7);

		Competition competion8 = new Competition();
		competion8.setAddress("亚洲");
		competion8.setCompetitionId(8439);
		competion8.setName("亚洲杯");
		competion8.setNature("Bei");
		list_competition.add(competion8);

		Competition competion9 = new Competition();
		competion9.setAddress("亚洲");
		competion9.setCompetitionId(9143);
		competion9.setName("亚冠联赛");
		competion9.setNature("Bei");
		list_competition.add(competion9);

		Competition competion10 = new Competition();
		competion10.setAddress("亚洲");
		competion10.setCompetitionId(9301);
		competion10.setName("中超");
		competion10.setNature("Lian");
		list_competition.add(competion10);

		Competition competion11 = new Competition();
		competion11.setAddress("亚洲");
		competion11.setCompetitionId(8396);
		competion11.setName("中甲");
		competion11.setNature("Lian");
		list_competition.add(competion11);

		Competition competion12 = new Competition();
		competion12.setAddress("英格兰");
		competion12.setCompetitionId(8598);
		competion12.setName("英超");
		competion12.setNature("Lian");
		list_competition.add(competion12);

		Competition competion13 = new Competition();
		competion13.setAddress("英格兰");
		competion13.setCompetitionId(8962);
		competion13.setName("英足总杯");
		competion13.setNature("Bei");
		list_competition.add(competion13);

		Competition competion14 = new Competition();
		competion14.setAddress("英格兰");
		competion14.setCompetitionId(8595);
		competion14.setName("英联赛杯");
		competion14.setNature("Bei");
		list_competition.add(competion14);

		Competition competion15 = new Competition();
		competion15.setAddress("英格兰");
		competion15.setCompetitionId(8544);
		competion15.setName("社区盾");
		competion15.setNature("Bei");
		list_competition.add(competion15);

		Competition competion16 = new Competition();
		competion16.setAddress("西班牙");
		competion16.setCompetitionId(8812);
		competion16.setName("西甲");
		competion16.setNature("Lian");
		list_competition.add(competion16);

		Competition competion17 = new Competition();
		competion17.setAddress("西班牙");
		competion17.setCompetitionId(8866);
		competion17.setName("国王杯");
		competion17.setNature("Bei");
		list_competition.add(competion17);

		Competition competion18 = new Competition();
		competion18.setAddress("西班牙");
		competion18.setCompetitionId(8618);
		competion18.setName("超级杯");
		competion18.setNature("Bei");
		list_competition.add(competion18);

		Competition competion19 = new Competition();
		competion19.setAddress("德国");
		competion19.setCompetitionId(8633);
		competion19.setName("德甲");
		competion19.setNature("Lian");
		list_competition.add(competion19);

		Competition competion20 = new Competition();
		competion20.setAddress("德国");
		competion20.setCompetitionId(8550);
		competion20.setName("德国杯");
		competion20.setNature("Bei");
		list_competition.add(competion20);

		Competition competion21 = new Competition();
		competion21.setAddress("德国");
		competion21.setCompetitionId(8542);
		competion21.setName("超级杯");
		competion21.setNature("Bei");
		list_competition.add(competion21);

		Competition competion22 = new Competition();
		competion22.setAddress("意大利");
		competion22.setCompetitionId(8819);
		competion22.setName("意甲");
		competion22.setNature("Lian");
		list_competition.add(competion22);

		Competition competion23 = new Competition();
		competion23.setAddress("意大利");
		competion23.setCompetitionId(8809);
		competion23.setName("意大利杯");
		competion23.setNature("Bei");
		list_competition.add(competion23);

		Competition competion24 = new Competition();
		competion24.setAddress("意大利");
		competion24.setCompetitionId(8558);
		competion24.setName("超级杯");
		competion24.setNature("Bei");
		list_competition.add(competion24);

		Competition competion25 = new Competition();
		competion25.setAddress("法国");
		competion25.setCompetitionId(8547);
		competion25.setName("法甲");
		competion25.setNature("Lian");
		list_competition.add(competion25);

		Competition competion26 = new Competition();
		competion26.setAddress("法国");
		competion26.setCompetitionId(9041);
		competion26.setName("法国杯");
		competion26.setNature("Bei");
		list_competition.add(competion26);

		Competition competion27 = new Competition();
		competion27.setAddress("法国");
		competion27.setCompetitionId(8785);
		competion27.setName("法国联赛杯");
		competion27.setNature("Bei");
		list_competition.add(competion27);

		Competition competion28 = new Competition();
		competion28.setAddress("法国");
		competion28.setCompetitionId(8545);
		competion28.setName("超级杯");
		competion28.setNature("Bei");
		list_competition.add(competion28);

		// Defaults to 0, selecting the first competition on a first run.
		selectionPosition_left = sharedPreferences.getInt("left_game_position",
				0);
		adapter_left.setSelectionPosition(selectionPosition_left);
		listView_left.setSelection(selectionPosition_left);
		adapter_left.notifyDataSetChanged();

		// A stored position past the end leaves tournament_id and nature unchanged, -1 and empty
		// on a first run.
		if (selectionPosition_left < list_competition.size()) {
			tournament_id = list_competition.get(selectionPosition_left)
					.getCompetitionId();
			nature = list_competition.get(selectionPosition_left).getNature();
		}

		// Flag 1 loads without a dialog and only when no rounds are held yet.
		if (list_gameDate.isEmpty()) {
			getRoundinfoData(1);
		}
	}

	/**
	 * Does the network work on a new thread and returns at once; the result reaches subMenuHandler
	 * as a Message.
	 */
	public void getRoundinfoData(final int flag) {
		// flag 2: triggered by a user click, show a progress dialog
		if (flag == 2) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				setProgressDialog(appContext.getResources().getString(
						R.string.loading));
				progressDialog.show();
			}
		}
		// Example: a click on id 8598 and then 8812 before the first reply arrives gives that
		// reply arg1 8598, which no longer matches tournament_id 8812, so the handler ignores it.
		final int requestId = tournament_id;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper("http://api.instasoccer.com/api/v2/roundinfo/");
				// The tournament id is the only query parameter added.
				urlWrapper.addGetParameter("tournament_id",
						String.valueOf(requestId));
				String requestURL = urlWrapper.getRequestMapURL();
				HttpHelper httpHelper = new HttpHelper();
				String resultJson = httpHelper.connectGet(requestURL);
				Message msg = new Message();
				msg.arg1 = requestId;
				// A null body is reported as what -1, and a body as what 1 with the JSON text in
				// obj.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				// The handler was created with the fragment, so handleMessage runs on that
				// thread's looper, not on this worker.
				subMenuHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Replaces list_gameDate with the rounds parsed from a JSON array, labels them and flags the
	 * current one; it runs only from subMenuHandler after the id check.
	 */
	public void setRoundinfoData(String RoundinfoJson) {

		list_gameDate.clear();
		try {
			JSONArray roundinfoArray = new JSONArray(RoundinfoJson);
			for (int i = 0; i < roundinfoArray.length(); i++) {
				JSONObject roundinfoObject = roundinfoArray.getJSONObject(i);
				GameDate gameDate = new GameDate();
				// Each round carries the id and nature current at parse time, which the id check
				// in the handler keeps equal to the request's.
				gameDate.setId(tournament_id);
				gameDate.setNature(nature);
				// The key check scans the whole payload, not this object, so one format is chosen
				// for every element. If an element lacks a key of that format, getString throws,
				// the loop stops, and the list is cleared and a failure is shown.
				if (nature.equals("Bei")) {
					if (RoundinfoJson.contains("\"start\"")
							&& RoundinfoJson.contains("\"end\"")
							&& RoundinfoJson.contains("\"round\"")) {
						gameDate.setStart(roundinfoObject.getString("start"));
						gameDate.setEnd(roundinfoObject.getString("end"));
						gameDate.setRound(roundinfoObject.getString("round"));
					} else if (RoundinfoJson.contains("\"startdate\"")
							&& RoundinfoJson.contains("\"enddate\"")
							&& RoundinfoJson.contains("\"event_round\"")) {
						gameDate.setStart(roundinfoObject
								.getString("startdate"));
						gameDate.setEnd(roundinfoObject.getString("enddate"));
						gameDate.setRound(roundinfoObject
								.getString("event_round"));
					}
				} else if (nature.equals("Lian")) {
					if (RoundinfoJson.contains("\"start\"")
							&& RoundinfoJson.contains("\"end\"")
							&& RoundinfoJson.contains("\"round\"")) {
						gameDate.setStart(roundinfoObject.getString("start"));
						gameDate.setEnd(roundinfoObject.getString("end"));
						gameDate.setRound(roundinfoObject.getString("round"));
						// -1 marks rounds read in the start/end/round format; onItemClick reports
						// such rounds as "Bei" with their dates.
						gameDate.setTournament_stage_id(-1);
					} else if (RoundinfoJson.contains("\"startdate\"")
							&& RoundinfoJson.contains("\"enddate\"")
							&& RoundinfoJson.contains("\"event_round\"")) {
						gameDate.setStart(roundinfoObject
								.getString("startdate"));
						gameDate.setEnd(roundinfoObject.getString("enddate"));
						gameDate.setRound(roundinfoObject
								.getString("event_round"));
						gameDate.setTournament_stage_id(roundinfoObject
								.getInt("tournament_stage_id"));
					}
					// Example: round "3" gives the "the" string + "3" + the "ring" string; round 0
					// or below keeps no label here.
					if (Integer.valueOf(gameDate.getRound()) > 0) {
						gameDate.setRoundStr(appContext.getResources()
								.getString(R.string.the) + gameDate.getRound()
								+ appContext.getResources().getString(R.string.ring));
					}
				}

				list_gameDate.add(gameDate);
			}
			// A second pass labels rounds, because the final/bronze rules need the full list size.
			for (int k = 0; k < list_gameDate.size(); k++) {
				{
					if (list_gameDate.get(k).getNature().equals("Bei")) {

						// "1/2" gets the half_final_game text; any other fraction, such as "1/8",
						// becomes "1/8" followed by the final_game text.
						if (list_gameDate.get(k).getRound().contains("/")) {
							if (list_gameDate.get(k).getRound().equals("1/2")) {
								list_gameDate.get(k).setRoundStr(
										appContext.getResources().getString(
												R.string.half_final_game));
							} else {
								list_gameDate.get(k).setRoundStr(
										list_gameDate.get(k).getRound()
												+ appContext.getResources()
														.getString(
																R.string.final_game));
							}
						} else if (list_gameDate.get(k).getRound()
								.equals("final")
								&& k == list_gameDate.size() - 1) {
							list_gameDate.get(k).setRoundStr(
									appContext.getResources().getString(
											R.string.final_game));
						} else if (list_gameDate.get(k).getRound()
								.equals("bronze")
								&& k == list_gameDate.size() - 1) {
							list_gameDate.get(k).setRoundStr(
									appContext.getResources().getString(
											R.string.final_game));
						} else {
							// Numbered by position: with five rounds, plain round k = 2 becomes
							// the game_day text + " 3".
							list_gameDate.get(k).setRoundStr(
									appContext.getResources().getString(
											R.string.game_day)
											+ " " + (k + 1));
						}
					} else if (list_gameDate.get(k).getNature().equals("Lian")) {
						// Recomputes the same "Lian" label as the first loop, so both give one
						// result.
						if (Integer.valueOf(list_gameDate.get(k).getRound()) > 0) {
							list_gameDate.get(k).setRoundStr(
									appContext.getResources().getString(
											R.string.the)
											+ list_gameDate.get(k).getRound()
											+ appContext.getResources().getString(R.string.ring));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parsing stops at the first bad element; clearing drops the rounds already added so
			// no partial list is shown.
			list_gameDate.clear();
			Constants.getToast(appContext, appContext.getResources()
					.getString(R.string.faild), 1);
		}

		// The saved sub position is read even when flag_refresh means it will not be applied.
		selectionPosition_sub = sharedPreferences.getInt("sub_game_position", 0);
		if (flag_refresh.equals("refresh")) {
			adapter_sub.setSelectionPosition(-1);
		} else {
			listView_sub.setSelection(selectionPosition_sub);
			adapter_sub.setSelectionPosition(selectionPosition_sub);
		}

		if (list_gameDate.size() > 0) {
			// Marks the first round for which Constants.getCurrentRound accepts its converted
			// start and end; the break keeps the mark to at most one round.
			for (int i = 0; i < list_gameDate.size(); i++) {

				try {
					if (Constants.getCurrentRound(Constants
							.Util_LocalTimeToGMT2(list_gameDate.get(i)
									.getStart()), Constants
							.Util_LocalTimeToGMT2(list_gameDate.get(i).getEnd()))) {
						list_gameDate.get(i).setFlag(1);
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Called on success and on failure, so the adapter always sees the cleared or rebuilt
		// list.
		adapter_sub.notifyDataSetChanged();

	}

	/**
	 * Runs for every reply, closing the dialog and sliding the sub layout back in before acting on
	 * the result.
	 */
	public Handler subMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismissing only while the activity is alive avoids touching a window that is going
			// away.
			if (getActivity() != null && progressDialog != null
					&& !getActivity().isFinishing()) {
				progressDialog.dismiss();
			}
			// The slide-in runs on failure too, so the sub layout returns whatever the outcome.
			animation = AnimationUtils.loadAnimation(appContext,
					R.anim.translate_in_left);
			layout.startAnimation(animation);
			switch (msg.what) {
			case -1:
				Constants.getToast(appContext, appContext.getResources()
						.getString(R.string.faild), 1);
				break;
			case 1:
				// Replies for an id other than the current tournament_id are ignored.
				if (msg.arg1 == tournament_id)
					setRoundinfoData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reports the clicked round to the activity, then saves and highlights its position whether or
	 * not a callback exists.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (mCallback != null) {
			// "Bei" rounds are sent with stage id 0 and their start and end dates.
			if (nature.equals("Bei")) {
				if (!list_gameDate.isEmpty())
					mCallback
							.selectItem(tournament_id, "Bei", list_gameDate
									.get(position).getRound(), 0, list_gameDate
									.get(position).getStart(), list_gameDate
									.get(position).getEnd(), list_competition
									.get(selectionPosition_left).getName(),
									list_gameDate
									.get(position).getRoundStr());
			} else {
				if (nature.equals("Lian")) {
					if (!list_gameDate.isEmpty()) {
						// Rounds marked -1 were read in the start/end/round format and are sent as
						// "Bei" with dates, even for a "Lian" competition.
						if (list_gameDate.get(position).getTournament_stage_id() == -1) {
							mCallback
									.selectItem(
											tournament_id,
											"Bei",
											list_gameDate.get(position)
													.getRound(),
											0,
											list_gameDate.get(position)
													.getStart(),
											list_gameDate.get(position).getEnd(),
											list_competition
													.get(selectionPosition_left)
													.getName(), list_gameDate
													.get(position)
													.getRoundStr());
						} else {
							// Rounds with a real stage id are sent as "Lian" with that id and
							// empty dates.
							mCallback
									.selectItem(
											tournament_id,
											"Lian",
											list_gameDate.get(position)
													.getRound(),
											list_gameDate.get(position)
													.getTournament_stage_id(),
											"", "",
											list_competition
													.get(selectionPosition_left)
													.getName(), list_gameDate
													.get(position).getRoundStr());
						}
					}
				}
			}
		}
		selectionPosition_sub = position;
		Editor editor = sharedPreferences.edit();
		// Restored by setRoundinfoData until a competition click sets flag_refresh.
		editor.putInt("sub_game_position", selectionPosition_sub);
		editor.commit();
		listView_sub.setSelection(position);
		adapter_sub.setSelectionPosition(position);
		adapter_sub.notifyDataSetChanged();
	}

	/**
	 * The activity must implement this interface so that the fragment can
	 * deliver message events.
	 */
	public interface SsLMenuListOnItemClickListener {
		/**
		 * dateFrom and dateTo are empty for "Lian" rounds that have a stage id, and
		 * tournamentstage_id is 0 for "Bei" rounds.
		 */
		public void selectItem(int id, String nature, String round,
				int tournamentstage_id, String dateFrom, String dateTo,String tournamentName,String roundStr);
	}

	/* 进度条 */
	private void setProgressDialog(String Message) {
		// One dialog is reused across loads; only its message is reset.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(Message);
		// Cancelable, so the user can close it before the reply arrives; the handler still runs
		// when the reply comes.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
