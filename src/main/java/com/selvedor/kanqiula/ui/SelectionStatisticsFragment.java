/*
 * Loads and shows one match's videos and side-by-side team statistics for the event_id passed in
 * the fragment arguments. onCreateView starts a chain: getVideoData fetches the video list on a
 * worker thread and posts it to statisticsEndHandler, whose case 2 runs setVideoData, which then
 * calls getStatisticsData, whose result comes back as case 1 and goes to setStatisticsData.
 * Because the statistics request is made from setVideoData, a failed video fetch (case -1) shows a
 * toast and no statistics are requested. setStatisticsData fills a Statistics bean for the home
 * (number 1) and away (number 2) sides, reveals one row per statistic present and hands each value
 * pair to setWidth, which splits that row's bar in proportion once layout has measured it. One
 * progress dialog, shown before the video fetch, stays up through both requests until the
 * statistics result or a failure dismisses it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.VideoListViewAdapter;
import com.selvedor.kanqiula.bean.Statistics;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;
import com.zkmm.adsdk.ZKMMAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's new-API warnings are suppressed for the whole class, and TargetApi marks the code as
 * written against API level 16.
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class SelectionStatisticsFragment extends Fragment{
	/**
	 * Holds the statistics and video content; it is made visible, and txt_nodata hidden, as soon
	 * as either response carries data.
	 */
	private LinearLayout layout = null;
	private TextView txt_nodata = null;
	/**
	 * The ListView shows list_video through adapter_video; setVideoData refills that same list
	 * instance in place and then notifies the adapter, so the adapter and the list must stay
	 * paired.
	 */
	private ListView listview_video = null;
	private VideoListViewAdapter adapter_video;
	private List<Video> list_video = new ArrayList<Video>();
	/**
	 * Divider shown only when at least one video was parsed.
	 */
	private ImageView seleciton_statistics_line = null;
	/**
	 * Title rows, one per statistic, kept hidden until setStatisticsData finds a home value for
	 * that statistic.
	 */
	private RelativeLayout seleciton_statistics_layout_possession_txt,seleciton_statistics_layout_shots_txt,seleciton_statistics_layout_shoton_txt,seleciton_statistics_layout_shotoff_txt,seleciton_statistics_layout_blocked_shots_txt,seleciton_statistics_layout_corner_txt,seleciton_statistics_layout_cross_txt,seleciton_statistics_layout_throwin_txt,seleciton_statistics_layout_foulcommit_txt,seleciton_statistics_layout_offside_txt,seleciton_statistics_layout_yellow_cards_txt,seleciton_statistics_layout_red_cards_txt,seleciton_statistics_layout_counter_txt,seleciton_statistics_layout_goalkick_txt;
	/**
	 * Bar containers, one per statistic; each one's measured width is the total that setWidth
	 * divides between its home and away segments.
	 */
	private LinearLayout seleciton_statistics_layout_possession,seleciton_statistics_layout_shots,seleciton_statistics_layout_shoton,seleciton_statistics_layout_shotoff,seleciton_statistics_layout_blocked_shots,seleciton_statistics_layout_corner,seleciton_statistics_layout_cross,seleciton_statistics_layout_throwin,seleciton_statistics_layout_foulcommit,seleciton_statistics_layout_offside,seleciton_statistics_layout_yellow_cards,seleciton_statistics_layout_red_cards,seleciton_statistics_layout_counter,seleciton_statistics_layout_goalkick;
	/**
	 * Home and away bar segments in home/away pairs; setWidth overwrites their layout-parameter
	 * widths.
	 */
	private LinearLayout seleciton_statistics_layout_home_possession,seleciton_statistics_layout_away_possession,seleciton_statistics_layout_home_blocked_shots,seleciton_statistics_layout_away_blocked_shots,seleciton_statistics_layout_home_corner,seleciton_statistics_layout_away_corner,seleciton_statistics_layout_home_cross,seleciton_statistics_layout_away_cross,seleciton_statistics_layout_home_throwin,seleciton_statistics_layout_away_throwin,seleciton_statistics_layout_home_foulcommit,seleciton_statistics_layout_away_foulcommit,seleciton_statistics_layout_home_offside,seleciton_statistics_layout_away_offside,seleciton_statistics_layout_home_yellow_cards,seleciton_statistics_layout_away_yellow_cards,seleciton_statistics_layout_home_red_cards,seleciton_statistics_layout_away_red_cards,seleciton_statistics_layout_home_counter,seleciton_statistics_layout_away_counter,seleciton_statistics_layout_home_goalkick,seleciton_statistics_layout_away_goalkick,seleciton_statistics_layout_home_shots,seleciton_statistics_layout_away_shots,seleciton_statistics_layout_home_shoton,seleciton_statistics_layout_away_shoton,seleciton_statistics_layout_home_shotoff,seleciton_statistics_layout_away_shotoff;
	/**
	 * Text views showing each side's raw value; only possession gets a percent sign appended.
	 */
	private TextView seleciton_statistics_home_possession,seleciton_statistics_away_possession,seleciton_statistics_home_shots,seleciton_statistics_away_shots,seleciton_statistics_home_shoton,seleciton_statistics_away_shoton,seleciton_statistics_home_shotoff,seleciton_statistics_away_shotoff,seleciton_statistics_home_blocked_shots,seleciton_statistics_away_blocked_shots,seleciton_statistics_home_corner,seleciton_statistics_away_corner,seleciton_statistics_home_cross,seleciton_statistics_away_cross,seleciton_statistics_home_throwin,seleciton_statistics_away_throwin,seleciton_statistics_home_foulcommit,seleciton_statistics_away_foulcommit,seleciton_statistics_home_offside,seleciton_statistics_away_offside,seleciton_statistics_home_yellow_cards,seleciton_statistics_away_yellow_cards,seleciton_statistics_home_red_cards,seleciton_statistics_away_red_cards,seleciton_statistics_home_counter,seleciton_statistics_away_counter,seleciton_statistics_home_goalkick,seleciton_statistics_away_goalkick;
	/**
	 * Created lazily by setProgressDialog and reused for every show, so each dismiss call in the
	 * handlers refers to the same instance.
	 */
	private ProgressDialog progressDialog;
	private AppContext appContext = null;
	/**
	 * Event id read from the fragment arguments in onCreateView and sent as the event_id query
	 * parameter by both network requests.
	 */
	private int event_id = 0;
	/**
	 * One Intent object is reused for every list click; each click overwrites its class and both
	 * extras before starting the activity.
	 */
	private Intent intent = null;
	/**
	 * Scratch field for setWidth's listeners; each listener reads and writes it inside its own
	 * callback on the UI thread, so they do not interleave.
	 */
	private LinearLayout.LayoutParams laParams;
	/**
	 * width is rewritten by each setWidth listener with the measured width of the bar container it
	 * is laying out.
	 */
	private int width,height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is cast to the app's own AppContext type and kept for reading
		// string resources and showing toasts, which outlive the activity.
		appContext = (AppContext) getActivity().getApplicationContext();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent and attachToRoot false, so the returned view is not added to
		// container here; the fragment framework attaches it.
		View viewContainer = inflater.inflate(R.layout.fragment_selection_statistics, null, false);
		// Tells the ad view class to size banners to the screen width before any banner in this
		// layout is used.
		ZKMMAdView.setBannerMatchScreenWidth(true);
		intent = new Intent();
		// getArguments() must have been set with an int under "event_id"; if the key is absent,
		// getInt returns 0 and both requests go out with event_id 0.
		event_id = getArguments().getInt("event_id");
		// Views must exist before getVideoData runs, because its result handler writes into them.
		initViews(viewContainer);
		getVideoData();
		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics: onPageStart here and onPageEnd in onPause form a pair, so each visible
		// period is recorded under the same page name.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing on destroy keeps the dialog from staying attached to a window that is going
		// away; clearing the field makes setProgressDialog build a new one if this instance is
		// reused.
		if(progressDialog!= null){
			progressDialog.dismiss();
			progressDialog = null;
		}	
	}

	/**
	 * Binds every field to its view, then wires the video list; it takes the root view from
	 * onCreateView because the fragment's own getView() is not yet set at that point.
	 */
	public void initViews(View view){
		// Each statistic follows the same six-lookup pattern: title row, home text, away text, bar
		// container, home segment, away segment; a new statistic needs all six ids and a matching
		// block in setStatisticsData.
		layout = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout);
		txt_nodata = (TextView)view.findViewById(R.id.seleciton_statistics_txt_nodata);
		seleciton_statistics_line = (ImageView)view.findViewById(R.id.seleciton_statistics_line);
		seleciton_statistics_layout_possession_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_possession_txt);
		seleciton_statistics_home_possession = (TextView) view.findViewById(R.id.seleciton_statistics_home_possession);
		seleciton_statistics_away_possession = (TextView) view.findViewById(R.id.seleciton_statistics_away_possession);
		seleciton_statistics_layout_possession = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_possession);
		seleciton_statistics_layout_home_possession = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_possession);
		seleciton_statistics_layout_away_possession = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_possession);
		seleciton_statistics_layout_shots_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_shots_txt);
		seleciton_statistics_home_shots = (TextView) view.findViewById(R.id.seleciton_statistics_home_shots);
		seleciton_statistics_away_shots = (TextView) view.findViewById(R.id.seleciton_statistics_away_shots);
		seleciton_statistics_layout_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_shots);
		seleciton_statistics_layout_home_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_shots);
		seleciton_statistics_layout_away_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_shots);
		seleciton_statistics_layout_shoton_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_shoton_txt);
		seleciton_statistics_home_shoton = (TextView) view.findViewById(R.id.seleciton_statistics_home_shoton);
		seleciton_statistics_away_shoton = (TextView) view.findViewById(R.id.seleciton_statistics_away_shoton);
		seleciton_statistics_layout_shoton = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_shoton);
		seleciton_statistics_layout_home_shoton = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_shoton);
		seleciton_statistics_layout_away_shoton = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_shoton);
		seleciton_statistics_layout_shotoff_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_shotoff_txt);
		seleciton_statistics_home_shotoff = (TextView) view.findViewById(R.id.seleciton_statistics_home_shotoff);
		seleciton_statistics_away_shotoff = (TextView) view.findViewById(R.id.seleciton_statistics_away_shotoff);
		seleciton_statistics_layout_shotoff = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_shotoff);
		seleciton_statistics_layout_home_shotoff = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_shotoff);
		seleciton_statistics_layout_away_shotoff = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_shotoff);
		seleciton_statistics_layout_blocked_shots_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_blocked_shots_txt);
		seleciton_statistics_home_blocked_shots = (TextView) view.findViewById(R.id.seleciton_statistics_home_blocked_shots);
		seleciton_statistics_away_blocked_shots = (TextView) view.findViewById(R.id.seleciton_statistics_away_blocked_shots);
		seleciton_statistics_layout_blocked_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_blocked_shots);
		seleciton_statistics_layout_home_blocked_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_blocked_shots);
		seleciton_statistics_layout_away_blocked_shots = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_blocked_shots);
		seleciton_statistics_layout_corner_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_corner_txt);
		seleciton_statistics_home_corner = (TextView) view.findViewById(R.id.seleciton_statistics_home_corner);
		seleciton_statistics_away_corner = (TextView) view.findViewById(R.id.seleciton_statistics_away_corner);
		seleciton_statistics_layout_corner = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_corner);
		seleciton_statistics_layout_home_corner = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_corner);
		seleciton_statistics_layout_away_corner = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_corner);
		seleciton_statistics_layout_cross_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_cross_txt);
		seleciton_statistics_home_cross = (TextView) view.findViewById(R.id.seleciton_statistics_home_cross);
		seleciton_statistics_away_cross = (TextView) view.findViewById(R.id.seleciton_statistics_away_cross);
		seleciton_statistics_layout_cross = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_cross);
		seleciton_statistics_layout_home_cross = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_cross);
		seleciton_statistics_layout_away_cross = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_cross);
		seleciton_statistics_layout_throwin_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_throwin_txt);
		seleciton_statistics_home_throwin = (TextView) view.findViewById(R.id.seleciton_statistics_home_throwin);
		seleciton_statistics_away_throwin = (TextView) view.findViewById(R.id.seleciton_statistics_away_throwin);
		seleciton_statistics_layout_throwin = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_throwin);
		seleciton_statistics_layout_home_throwin = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_throwin);
		seleciton_statistics_layout_away_throwin = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_throwin);
		seleciton_statistics_layout_foulcommit_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_foulcommit_txt);
		seleciton_statistics_home_foulcommit = (TextView) view.findViewById(R.id.seleciton_statistics_home_foulcommit);
		seleciton_statistics_away_foulcommit = (TextView) view.findViewById(R.id.seleciton_statistics_away_foulcommit);
		seleciton_statistics_layout_foulcommit = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_foulcommit);
		seleciton_statistics_layout_home_foulcommit = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_foulcommit);
		seleciton_statistics_layout_away_foulcommit = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_foulcommit);
		seleciton_statistics_layout_offside_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_offside_txt);
		seleciton_statistics_home_offside = (TextView) view.findViewById(R.id.seleciton_statistics_home_offside);
		seleciton_statistics_away_offside = (TextView) view.findViewById(R.id.seleciton_statistics_away_offside);
		seleciton_statistics_layout_offside = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_offside);
		seleciton_statistics_layout_home_offside = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_offside);
		seleciton_statistics_layout_away_offside = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_offside);
		seleciton_statistics_layout_yellow_cards_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_yellow_cards_txt);
		seleciton_statistics_home_yellow_cards = (TextView) view.findViewById(R.id.seleciton_statistics_home_yellow_cards);
		seleciton_statistics_away_yellow_cards = (TextView) view.findViewById(R.id.seleciton_statistics_away_yellow_cards);
		seleciton_statistics_layout_yellow_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_yellow_cards);
		seleciton_statistics_layout_home_yellow_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_yellow_cards);
		seleciton_statistics_layout_away_yellow_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_yellow_cards);
		seleciton_statistics_layout_red_cards_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_red_cards_txt);
		seleciton_statistics_home_red_cards = (TextView) view.findViewById(R.id.seleciton_statistics_home_red_cards);
		seleciton_statistics_away_red_cards = (TextView) view.findViewById(R.id.seleciton_statistics_away_red_cards);
		seleciton_statistics_layout_red_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_red_cards);
		seleciton_statistics_layout_home_red_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_red_cards);
		seleciton_statistics_layout_away_red_cards = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_red_cards);
		seleciton_statistics_layout_counter_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_counter_txt);
		seleciton_statistics_home_counter = (TextView) view.findViewById(R.id.seleciton_statistics_home_counter);
		seleciton_statistics_away_counter = (TextView) view.findViewById(R.id.seleciton_statistics_away_counter);
		seleciton_statistics_layout_counter = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_counter);
		seleciton_statistics_layout_home_counter = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_counter);
		seleciton_statistics_layout_away_counter = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_counter);
		seleciton_statistics_layout_goalkick_txt = (RelativeLayout)view.findViewById(R.id.seleciton_statistics_layout_goalkick_txt);
		seleciton_statistics_home_goalkick = (TextView) view.findViewById(R.id.seleciton_statistics_home_goalkick);
		seleciton_statistics_away_goalkick = (TextView) view.findViewById(R.id.seleciton_statistics_away_goalkick);
		seleciton_statistics_layout_goalkick = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_goalkick);
		seleciton_statistics_layout_home_goalkick = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_home_goalkick);
		seleciton_statistics_layout_away_goalkick = (LinearLayout)view.findViewById(R.id.seleciton_statistics_layout_away_goalkick);
		listview_video = (ListView)view.findViewById(R.id.seleciton_statistics_listview);
		// The adapter receives list_video itself, so later clear and add calls on that list change
		// what the adapter shows after notifyDataSetChanged.
		adapter_video = new VideoListViewAdapter(getActivity(), list_video);
		listview_video.setAdapter(adapter_video);
		listview_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes list_video directly, which matches the rows because the adapter
				// was built over the same list.
				intent.setClass(getActivity(), VideoDetailActivity.class);
				// The "statistics" flag tells VideoDetailActivity which screen opened it; the "id"
				// extra is the id parsed from the video JSON.
				intent.putExtra("flag","statistics");
				intent.putExtra("id",list_video.get(position).getId());
				startActivity(intent);
				// Slide-in and slide-out animations replace the default activity transition; this
				// must follow startActivity to apply to it.
				getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});
	}

	/**
	 * Shows the loading dialog and, from a background thread, posts what 1 to funHandler after two
	 * seconds so the dialog is dismissed on the UI thread.
	 */
	public void setVData(){
		// The dialog is only built and shown when an activity is attached and not finishing;
		// otherwise progressDialog may stay null, which the handlers check for.
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// The two-second wait runs on the worker thread so the UI thread stays free;
					// an interrupt skips the message and leaves the dialog showing.
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = 1;
					funHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Starts the load chain: shows the dialog, fetches up to 20 videos for event_id on a worker
	 * thread, and posts the result to statisticsEndHandler as what 2 with the JSON string, or what
	 * -1 when connectGet returns null.
	 */
	public void getVideoData(){
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				// The request is built as a base URL plus GET parameters; page "0" with count "20"
				// asks for the first twenty videos only.
				URLWrapper urlWrapper = new URLWrapper("http://api.matchfeed.example/api/v2/eventvideo/");
				urlWrapper.addGetParameter("event_id", event_id+"");
				urlWrapper.addGetParameter("page", "0");
				urlWrapper.addGetParameter("count", "20");
				String requestURL = urlWrapper.getRequestMapURL();
				// The blocking HTTP call runs here on the worker thread; only the Message crosses
				// back to the UI thread, so no view is touched from this thread.
				String resultJson = new HttpHelper().connectGet(requestURL);
				Message msg = new Message();
				// A null body is the only failure signal checked; any non-null string, even an
				// error page, is forwarded as what 2 and parsed by setVideoData.
				if (resultJson == null)
					msg.what = -1;
				else{
					msg.what = 2;
					msg.obj = resultJson;
				}
				// Results go through statisticsEndHandler so setVideoData runs on the thread that
				// owns the handler rather than on this worker.
				statisticsEndHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Fetches the match statistics for event_id on a worker thread and posts them to
	 * statisticsEndHandler as what 1, or what -1 when the response is null; it does not touch the
	 * progress dialog, relying on the one getVideoData showed.
	 */
	public void getStatisticsData(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                URLWrapper urlWrapper = new URLWrapper("http://api.matchfeed.example/api/v2/matchstat/");
                urlWrapper.addGetParameter("event_id", event_id+"");
                String requestURL = urlWrapper.getRequestMapURL();
                String resultJson = new HttpHelper().connectGet(requestURL);
                Message msg = new Message();
                if (resultJson == null)
                    msg.what = -1;
                else{
                    // what 1 makes the handler dismiss the dialog and call setStatisticsData,
                    // ending the chain.
                    msg.what = 1;
                    msg.obj = resultJson;
                }
                statisticsEndHandler.sendMessage(msg);
            }
        };
        thread.start();
	}
	
	/**
	 * Parses the video JSON array into list_video, refreshes the list, and then always calls
	 * getStatisticsData, whether or not any video was found.
	 */
	public void setVideoData(String strJson){
		// Only the exact text "[]" counts as empty; in that case the list, visibility and divider
		// are left as they were and control goes straight to the statistics request.
		if (!strJson.equals("[]")) {
			// Clearing first means a later call replaces the videos instead of appending to them.
			list_video.clear();
			layout.setVisibility(View.VISIBLE);
			txt_nodata.setVisibility(View.GONE);
			try {
				JSONArray jsonArray = new JSONArray(strJson);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element must have all nine keys; getInt or getString throws
						// JSONException on a missing key, and the catch below then stops the loop,
						// keeping the videos already added before it.
						JSONObject videoObject = jsonArray.getJSONObject(i);
						Video video = new Video();
						video.setId(videoObject.getInt("id"));
						video.setAuthor(videoObject.getString("author"));
						video.setUrl(videoObject.getString("url"));
						video.setAbstractS(videoObject.getString("abstract"));
						video.setTitle(videoObject.getString("title"));
						video.setImage_small(videoObject.getString("image_small"));
						video.setOriginal(videoObject.getString("original"));
						video.setCommentcount(videoObject.getString("commentcount"));
						video.setDate_publish(videoObject.getString("date_publish"));
						list_video.add(video);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The divider follows the parsed count, so it is hidden when the array was non-empty
			// text but produced no videos, for example after an early parse error.
			if(list_video.size() == 0)
				seleciton_statistics_line.setVisibility(View.GONE);
			else
				seleciton_statistics_line.setVisibility(View.VISIBLE);
			// Notifying the adapter must come before the height adjustment so the list's rows
			// reflect the new data when that helper runs.
			adapter_video.notifyDataSetChanged();
			Constants.setListViewHeightBasedOnChildren(listview_video);
		}
		
        // Chaining the statistics request here makes it follow the video response, so the two
        // results never reach the views at the same time.
        getStatisticsData();
    }
	
    /**
     * Turns the two-team statistics JSON into a Statistics bean and shows a row for each statistic
     * that has a home value; it is called from the what 1 branch of statisticsEndHandler on the UI
     * thread.
     */
    public void setStatisticsData(String strJson){
        // Only this exact text is treated as no data; any other response, including empty objects
        // written with different spacing, goes on to parsing.
        if (!strJson.equals("[{}, {}]")) {
            try {
                layout.setVisibility(View.VISIBLE);
                txt_nodata.setVisibility(View.GONE);
                // Split at '}' so the home team's codes are in part 0 and the away team's in part 2
                String[] strJsons = strJson.split("\\}");
                // The array is parsed as well as split: the parsed objects supply the values,
                // while the split parts only decide which side's codes text contains a key.
                JSONArray statisticsArray = new JSONArray(strJson);
                Statistics statistics = new Statistics();
                // Each element is identified by its number field rather than its position; a
                // missing number throws JSONException, which skips all row updates because they
                // come after this loop.
                for (int i = 0; i < statisticsArray.length(); i++) {
                	JSONObject statisticsObject = statisticsArray.getJSONObject(i);
                	// Example of the split for text
                	// [{"number":1,"codes":{"shots":5}},{"number":2,"codes":{"shots":3}}]: part 0
                	// is [{"number":1,"codes":{"shots":5, part 1 is empty between the two closing
                	// braces, and part 2 is ,{"number":2,"codes":{"shots":3, so home and away keys
                	// are tested in separate parts.
                	if(statisticsObject.getInt("number") == 1){
                		JSONObject codeObject = null;
                		// getJSONObject throws JSONException if codes is absent, which ends the
                		// whole parse through the catch below.
                		codeObject = statisticsObject.getJSONObject("codes");
                		// The outer test asks whether any team has this key; the inner test asks
                		// whether the home side has it. Key on the away side only gives home "0"
                		// so the row still shows; key on neither side leaves home null and the row
                		// hidden.
                		if(strJson.contains("\"possession\"")){
                			if(strJsons[0].contains("\"possession\""))
                				statistics.setHome_possession(codeObject.getString("possession"));
                			else
                				statistics.setHome_possession("0");
                		}
                		// The quotes in the search text keep "shots" from matching inside
                		// "blocked_shots", whose text has an underscore before shots rather than a
                		// quote.
                		if(strJson.contains("\"shots\"")){
                			if(strJsons[0].contains("\"shots\""))
                				statistics.setHome_shots(codeObject.getString("shots"));
                			else
                				statistics.setHome_shots("0");
                		}
                		// Same two-level test as possession: home gets its value or "0" when only
                		// the other side reports shots on target.
                		if(strJson.contains("\"shoton\"")){
                			if(strJsons[0].contains("\"shoton\""))
                				statistics.setHome_shoton(codeObject.getString("shoton"));
                			else
                				statistics.setHome_shoton("0");
                		}
                		if(strJson.contains("\"shotoff\"")){
                			if(strJsons[0].contains("\"shotoff\""))
                				statistics.setHome_shotoff(codeObject.getString("shotoff"));
                			else
                				statistics.setHome_shotoff("0");
                		}
                		// blocked_shots follows the same pattern; its quoted key cannot be
                		// confused with "shots" in either direction.
                		if(strJson.contains("\"blocked_shots\"")){
                			if(strJsons[0].contains("\"blocked_shots\""))
                				statistics.setHome_blocked_shots(codeObject.getString("blocked_shots"));
                			else
                				statistics.setHome_blocked_shots("0");
                		}
                		if(strJson.contains("\"corner\"")){
                			if(strJsons[0].contains("\"corner\""))
                				statistics.setHome_corner(codeObject.getString("corner"));
                			else
                				statistics.setHome_corner("0");
                		}
                		if(strJson.contains("\"cross\"")){
                			if(strJsons[0].contains("\"cross\""))
                				statistics.setHome_cross(codeObject.getString("cross"));
                			else
                				statistics.setHome_cross("0");
                		}
                		// goalkick is read here in the middle of the list but shown last below;
                		// the order of these blocks does not affect the layout.
                		if(strJson.contains("\"goalkick\"")){
                			if(strJsons[0].contains("\"goalkick\""))
                				statistics.setHome_goalkick(codeObject.getString("goalkick"));
                			else
                				statistics.setHome_goalkick("0");
                		}
                		if(strJson.contains("\"throwin\"")){
                			if(strJsons[0].contains("\"throwin\""))
                				statistics.setHome_throwin(codeObject.getString("throwin"));
                			else
                				statistics.setHome_throwin("0");
                		}
                		if(strJson.contains("\"foulcommit\"")){
                			if(strJsons[0].contains("\"foulcommit\""))
                				statistics.setHome_foulcommit(codeObject.getString("foulcommit"));
                			else
                				statistics.setHome_foulcommit("0");
                		}
                		if(strJson.contains("\"offside\"")){
                			if(strJsons[0].contains("\"offside\""))
                				statistics.setHome_offside(codeObject.getString("offside"));
                			else
                				statistics.setHome_offside("0");
                		}
                		if(strJson.contains("\"yellow_cards\"")){
                			if(strJsons[0].contains("\"yellow_cards\""))
                				statistics.setHome_yellow_cards(codeObject.getString("yellow_cards"));
                			else
                				statistics.setHome_yellow_cards("0");
                		}
                		if(strJson.contains("\"red_cards\"")){
                			if(strJsons[0].contains("\"red_cards\""))
                				statistics.setHome_red_cards(codeObject.getString("red_cards"));
                			else
                				statistics.setHome_red_cards("0");
                		}
                		// counter is the last home key read; a statistic added to the layout needs
                		// a block here and a matching one in the away branch.
                		if(strJson.contains("\"counter\"")){
                			if(strJsons[0].contains("\"counter\""))
                				statistics.setHome_counter(codeObject.getString("counter"));
                			else
                				statistics.setHome_counter("0");
                		}
                	}else if(statisticsObject.getInt("number") == 2){
                		// Away values mirror the home branch but test part 2 of the split, which
                		// holds the second object's codes when each object lists number before
                		// codes.
                		JSONObject codeObject = null;
                		codeObject = statisticsObject.getJSONObject("codes");
                		// As for home, the whole-string test decides whether the statistic exists
                		// at all, and part 2 decides whether the away side has it; otherwise away
                		// gets "0".
                		if(strJson.contains("\"possession\"")){
                			if(strJsons[2].contains("\"possession\""))
                				statistics.setAway_possession(codeObject.getString("possession"));
                			else
                				statistics.setAway_possession("0");
                		}
                		// Quoted keys again keep "shots" separate from "blocked_shots" when
                		// searching part 2.
                		if(strJson.contains("\"shots\"")){
                			if(strJsons[2].contains("\"shots\""))
                				statistics.setAway_shots(codeObject.getString("shots"));
                			else
                				statistics.setAway_shots("0");
                		}
                		if(strJson.contains("\"shoton\"")){
                			if(strJsons[2].contains("\"shoton\""))
                				statistics.setAway_shoton(codeObject.getString("shoton"));
                			else
                				statistics.setAway_shoton("0");
                		}
                		if(strJson.contains("\"shotoff\"")){
                			if(strJsons[2].contains("\"shotoff\""))
                				statistics.setAway_shotoff(codeObject.getString("shotoff"));
                			else
                				statistics.setAway_shotoff("0");
                		}
                		if(strJson.contains("\"blocked_shots\"")){
                			if(strJsons[2].contains("\"blocked_shots\""))
                				statistics.setAway_blocked_shots(codeObject.getString("blocked_shots"));
                			else
                				statistics.setAway_blocked_shots("0");
                		}
                		// corner is tested with the same quoted-key search as the home branch, so
                		// both sides stay in step for each statistic.
                		if(strJson.contains("\"corner\"")){
                			if(strJsons[2].contains("\"corner\""))
                				statistics.setAway_corner(codeObject.getString("corner"));
                			else
                				statistics.setAway_corner("0");
                		}
                		if(strJson.contains("\"cross\"")){
                			if(strJsons[2].contains("\"cross\""))
                				statistics.setAway_cross(codeObject.getString("cross"));
                			else
                				statistics.setAway_cross("0");
                		}
                		if(strJson.contains("\"goalkick\"")){
                			if(strJsons[2].contains("\"goalkick\""))
                				statistics.setAway_goalkick(codeObject.getString("goalkick"));
                			else
                				statistics.setAway_goalkick("0");
                		}
                		if(strJson.contains("\"throwin\"")){
                			if(strJsons[2].contains("\"throwin\""))
                				statistics.setAway_throwin(codeObject.getString("throwin"));
                			else
                				statistics.setAway_throwin("0");
                		}
                		if(strJson.contains("\"foulcommit\"")){
                			if(strJsons[2].contains("\"foulcommit\""))
                				statistics.setAway_foulcommit(codeObject.getString("foulcommit"));
                			else
                				statistics.setAway_foulcommit("0");
                		}
                		if(strJson.contains("\"offside\"")){
                			if(strJsons[2].contains("\"offside\""))
                				statistics.setAway_offside(codeObject.getString("offside"));
                			else
                				statistics.setAway_offside("0");
                		}
                		if(strJson.contains("\"yellow_cards\"")){
                			if(strJsons[2].contains("\"yellow_cards\""))
                				statistics.setAway_yellow_cards(codeObject.getString("yellow_cards"));
                			else
                				statistics.setAway_yellow_cards("0");
                		}
                		if(strJson.contains("\"red_cards\"")){
                			if(strJsons[2].contains("\"red_cards\""))
                				statistics.setAway_red_cards(codeObject.getString("red_cards"));
                			else
                				statistics.setAway_red_cards("0");
                		}
                		// counter closes the away list; each away block has a home twin, so adding
                		// a key means adding both.
                		if(strJson.contains("\"counter\"")){
                			if(strJsons[2].contains("\"counter\""))
                				statistics.setAway_counter(codeObject.getString("counter"));
                			else
                				statistics.setAway_counter("0");
                		}
                	}
                }
                // Away values stay null when no element has number 2 or a statistic was absent
                // everywhere; filling them with "0" here lets the display code read away values
                // without null checks.
                if(statistics.getAway_possession() == null) statistics.setAway_possession("0");
                if(statistics.getAway_shots() == null) statistics.setAway_shots("0");
                if(statistics.getAway_shoton() == null) statistics.setAway_shoton("0");
                if(statistics.getAway_shotoff() == null) statistics.setAway_shotoff("0");
                if(statistics.getAway_blocked_shots() == null) statistics.setAway_blocked_shots("0");
                if(statistics.getAway_corner() == null) statistics.setAway_corner("0");
                if(statistics.getAway_cross() == null) statistics.setAway_cross("0");
                if(statistics.getAway_goalkick() == null) statistics.setAway_goalkick("0");
                if(statistics.getAway_throwin() == null) statistics.setAway_throwin("0");
                if(statistics.getAway_foulcommit() == null) statistics.setAway_foulcommit("0");
                if(statistics.getAway_offside() == null) statistics.setAway_offside("0");
                if(statistics.getAway_yellow_cards() == null) statistics.setAway_yellow_cards("0");
                if(statistics.getAway_red_cards() == null) statistics.setAway_red_cards("0");
                if(statistics.getAway_counter() == null) statistics.setAway_counter("0");
                // A row is shown only when the home value was set. The away getter is read without
                // its own check because any away value left unset is given "0" just above.
                // Possession alone gets a percent sign.
                if(statistics.getHome_possession() != null){
                	// Title and bar container are revealed together, so a statistic shows either
                	// fully or not at all.
                	seleciton_statistics_layout_possession_txt.setVisibility(View.VISIBLE);
                	seleciton_statistics_home_possession.setText(statistics.getHome_possession()+"%");
                	seleciton_statistics_away_possession.setText(statistics.getAway_possession()+"%");
                	seleciton_statistics_layout_possession.setVisibility(View.VISIBLE);
                	// Bar widths cannot be set yet because the container may not have been
                	// measured; setWidth defers the split until the next layout pass.
                	setWidth(seleciton_statistics_layout_possession,seleciton_statistics_layout_home_possession,seleciton_statistics_layout_away_possession,statistics.getHome_possession(),statistics.getAway_possession());
                }
				// Shots and every later statistic use the same show, set text, size bars sequence,
				// without the percent sign used for possession.
				if(statistics.getHome_shots() != null){
					seleciton_statistics_layout_shots_txt.setVisibility(View.VISIBLE);
					seleciton_statistics_home_shots.setText(statistics.getHome_shots());
					seleciton_statistics_away_shots.setText(statistics.getAway_shots());
					seleciton_statistics_layout_shots.setVisibility(View.VISIBLE);
					// Values are handed over as strings and converted to integers in setWidth, so
					// a value that is not a whole number would fail there rather than here.
					setWidth(seleciton_statistics_layout_shots,seleciton_statistics_layout_home_shots,seleciton_statistics_layout_away_shots,statistics.getHome_shots(),statistics.getAway_shots());
				}
				if(statistics.getHome_shoton() != null){
					seleciton_statistics_layout_shoton_txt.setVisibility(View.VISIBLE);
					seleciton_statistics_home_shoton.setText(statistics.getHome_shoton());
					seleciton_statistics_away_shoton.setText(statistics.getAway_shoton());
					seleciton_statistics_layout_shoton.setVisibility(View.VISIBLE);
					setWidth(seleciton_statistics_layout_shoton,seleciton_statistics_layout_home_shoton,seleciton_statistics_layout_away_shoton,statistics.getHome_shoton(),statistics.getAway_shoton());
				}
				if(statistics.getHome_shotoff() != null){
					seleciton_statistics_layout_shotoff_txt.setVisibility(View.VISIBLE);
					seleciton_statistics_home_shotoff.setText(statistics.getHome_shotoff());
					seleciton_statistics_away_shotoff.setText(statistics.getAway_shotoff());
					seleciton_statistics_layout_shotoff.setVisibility(View.VISIBLE);
					setWidth(seleciton_statistics_layout_shotoff,seleciton_statistics_layout_home_shotoff,seleciton_statistics_layout_away_shotoff,statistics.getHome_shotoff(),statistics.getAway_shotoff());
				}
				// Blocked shots rows appear only when a home value exists, which happens whenever
				// either team's codes contain the key.
				if(statistics.getHome_blocked_shots() != null){
					seleciton_statistics_layout_blocked_shots_txt.setVisibility(View.VISIBLE);
                	seleciton_statistics_home_blocked_shots.setText(statistics.getHome_blocked_shots());
                	seleciton_statistics_away_blocked_shots.setText(statistics.getAway_blocked_shots());
                	seleciton_statistics_layout_blocked_shots.setVisibility(View.VISIBLE);
                	setWidth(seleciton_statistics_layout_blocked_shots,seleciton_statistics_layout_home_blocked_shots,seleciton_statistics_layout_away_blocked_shots,statistics.getHome_blocked_shots(),statistics.getAway_blocked_shots());
				}
				// Corner row: home value guaranteed non-null here, away value guaranteed non-null
				// by the fill above.
				if(statistics.getHome_corner() != null){
					seleciton_statistics_layout_corner_txt.setVisibility(View.VISIBLE);
                	seleciton_statistics_home_corner.setText(statistics.getHome_corner());
                	seleciton_statistics_away_corner.setText(statistics.getAway_corner());
                	seleciton_statistics_layout_corner.setVisibility(View.VISIBLE);
                	setWidth(seleciton_statistics_layout_corner,seleciton_statistics_layout_home_corner,seleciton_statistics_layout_away_corner,statistics.getHome_corner(),statistics.getAway_corner());
				}
				if(statistics.getHome_cross() != null){
					 seleciton_statistics_layout_cross_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_cross.setText(statistics.getHome_cross());
	                 seleciton_statistics_away_cross.setText(statistics.getAway_cross());
	                 seleciton_statistics_layout_cross.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_cross,seleciton_statistics_layout_home_cross,seleciton_statistics_layout_away_cross,statistics.getHome_cross(),statistics.getAway_cross());
				}
				if(statistics.getHome_throwin() != null){
					 seleciton_statistics_layout_throwin_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_throwin.setText(statistics.getHome_throwin());
	                 seleciton_statistics_away_throwin.setText(statistics.getAway_throwin());
	                 seleciton_statistics_layout_throwin.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_throwin,seleciton_statistics_layout_home_throwin,seleciton_statistics_layout_away_throwin,statistics.getHome_throwin(),statistics.getAway_throwin());
				}
				if(statistics.getHome_foulcommit() != null){
					 seleciton_statistics_layout_foulcommit_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_foulcommit.setText(statistics.getHome_foulcommit());
	                 seleciton_statistics_away_foulcommit.setText(statistics.getAway_foulcommit());
	                 seleciton_statistics_layout_foulcommit.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_foulcommit,seleciton_statistics_layout_home_foulcommit,seleciton_statistics_layout_away_foulcommit,statistics.getHome_foulcommit(),statistics.getAway_foulcommit());
				}
				// Offside row follows the same rule; each visible row gets its own one-shot layout
				// listener from setWidth.
				if(statistics.getHome_offside() != null){
					 seleciton_statistics_layout_offside_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_offside.setText(statistics.getHome_offside());
	                 seleciton_statistics_away_offside.setText(statistics.getAway_offside());
	                 seleciton_statistics_layout_offside.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_offside,seleciton_statistics_layout_home_offside,seleciton_statistics_layout_away_offside,statistics.getHome_offside(),statistics.getAway_offside());
				}
				if(statistics.getHome_yellow_cards() != null){
					 seleciton_statistics_layout_yellow_cards_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_yellow_cards.setText(statistics.getHome_yellow_cards());
	                 seleciton_statistics_away_yellow_cards.setText(statistics.getAway_yellow_cards());
	                 seleciton_statistics_layout_yellow_cards.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_yellow_cards,seleciton_statistics_layout_home_yellow_cards,seleciton_statistics_layout_away_yellow_cards,statistics.getHome_yellow_cards(),statistics.getAway_yellow_cards());
				}
				// Red cards row: a "0" on one side gives that side a zero-width segment and the
				// other side the whole bar.
				if(statistics.getHome_red_cards() != null){
					 seleciton_statistics_layout_red_cards_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_red_cards.setText(statistics.getHome_red_cards());
	                 seleciton_statistics_away_red_cards.setText(statistics.getAway_red_cards());
	                 seleciton_statistics_layout_red_cards.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_red_cards,seleciton_statistics_layout_home_red_cards,seleciton_statistics_layout_away_red_cards,statistics.getHome_red_cards(),statistics.getAway_red_cards());
				}
				if(statistics.getHome_counter() != null){
					 seleciton_statistics_layout_counter_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_counter.setText(statistics.getHome_counter());
	                 seleciton_statistics_away_counter.setText(statistics.getAway_counter());
	                 seleciton_statistics_layout_counter.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_counter,seleciton_statistics_layout_home_counter,seleciton_statistics_layout_away_counter,statistics.getHome_counter(),statistics.getAway_counter());
				}
				// Goal kicks are shown last; like every row here, they stay hidden when neither
				// team reported the key.
				if(statistics.getHome_goalkick() != null){
					 seleciton_statistics_layout_goalkick_txt.setVisibility(View.VISIBLE);
	                 seleciton_statistics_home_goalkick.setText(statistics.getHome_goalkick());
	                 seleciton_statistics_away_goalkick.setText(statistics.getAway_goalkick());
	                 seleciton_statistics_layout_goalkick.setVisibility(View.VISIBLE);
	                 setWidth(seleciton_statistics_layout_goalkick,seleciton_statistics_layout_home_goalkick,seleciton_statistics_layout_away_goalkick,statistics.getHome_goalkick(),statistics.getAway_goalkick());
				}
            } catch (JSONException e) {
                // A JSONException ends the method after layout was made visible, so rows already
                // revealed stay as they were and the rest stay hidden.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Splits one statistic's bar between its home and away segments in proportion to the two
     * values, once the container has a measured width. Example: container width 600, home "12",
     * away "4" gives home 600*12/16 = 450 and away 600*4/16 = 150. Integer division truncates, so
     * width 100 with values 1 and 2 gives 33 and 66, leaving one pixel unassigned. When both
     * values are 0, neither segment is resized.
     */
    @SuppressWarnings("deprecation")
	public void setWidth(final LinearLayout layout,final LinearLayout home,final LinearLayout away,final String strHome,final String strAway){
    	// The listener is attached to the container's tree observer because getWidth returns 0
    	// until layout has run.
    	ViewTreeObserver vto2 = layout.getViewTreeObserver(); 
    	vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	    	@Override
	    	public void onGlobalLayout() { 
	    		// Removing the listener first makes it a one-shot; without it every later layout
	    		// pass would resize the segments again. The deprecated removal method is used,
	    		// hence the warning suppression above.
	    		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	    	    // The shared width field is read only inside this callback, where it was just set,
	    	    // so two rows' listeners do not disturb each other on the single UI thread.
	    	    width = layout.getWidth();
	    	    // Both values are parsed as integers; the zero-sum test keeps the division below
	    	    // from dividing by zero.
	    	    if(Integer.valueOf(strHome) + Integer.valueOf(strAway) != 0){
		    	    laParams = (LinearLayout.LayoutParams)home.getLayoutParams();  
					// Multiplying before dividing keeps precision: 600 * 12 / 16 gives 450, while
					// dividing first would truncate 12/16 to 0.
					laParams.width = (width * Integer.valueOf(strHome))/(Integer.valueOf(strHome) + Integer.valueOf(strAway));
		    	    home.setLayoutParams(laParams);
	    	    }
	    	    if(Integer.valueOf(strHome) + Integer.valueOf(strAway) != 0){
					laParams = (LinearLayout.LayoutParams)away.getLayoutParams();  
					// The away segment's share is computed from the same total, so together the
					// two segments fill the container width, less any truncation.
					laParams.width = (width * Integer.valueOf(strAway))/(Integer.valueOf(strHome) + Integer.valueOf(strAway));
		    	    away.setLayoutParams(laParams);
	    	    }
	    	} 
    	});  
    }
    
    /**
     * Handles only the delayed message from setVData: what 1 dismisses the dialog, and only when
     * an activity is still attached, not finishing, and the dialog exists. The no-argument Handler
     * binds to the Looper of the thread that constructs the fragment.
     */
    public Handler funHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1 && getActivity() != null && !getActivity().isFinishing() && progressDialog!= null){
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * Receives both network results and routes them by what: 2 carries the video JSON, 1 the
	 * statistics JSON, and -1 a failure from either request. Messages are handled in the order
	 * they were sent, on the Looper thread this handler was created on.
	 */
	public Handler statisticsEndHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// On failure the dialog is dismissed only when an activity is present and the
				// dialog exists, but the toast always shows because it uses the application
				// context.
				if(getActivity() != null && !getActivity().isFinishing() && progressDialog!= null){
					progressDialog.dismiss();
				}
				// The toast reads its text through appContext, which stays valid even after the
				// activity has gone.
				Constants.getToast(appContext,appContext.getResources().getString(R.string.faild), 1);
				break;

			case 1:
				// The dialog is dismissed before the views are filled; it is the end of the chain
				// that getVideoData started.
				if(getActivity() != null && !getActivity().isFinishing() && progressDialog!= null){
					progressDialog.dismiss();
				}
				// msg.obj is the non-null JSON string set by getStatisticsData, so toString
				// returns it unchanged.
				setStatisticsData(msg.obj.toString());
				break;
			case 2:
				// The video branch leaves the dialog showing because setVideoData goes on to
				// request the statistics.
				setVideoData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
    };
    
	/**
	 * Builds the dialog once on first use and afterwards only updates its message; it must be
	 * called while getActivity() is non-null because the dialog is bound to that activity.
	 */
	private void setProgressDialog(String message) {
		if(progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		// Cancelable means the user can dismiss the spinner with back; the requests keep running
		// and their results are still applied.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
}
