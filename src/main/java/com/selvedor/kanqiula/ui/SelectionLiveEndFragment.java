/*
 * Shows the event timeline of a finished match, with a header line that cycles through match facts
 * and a footer holding a guess button and a lottery banner. onCreateView reads the match fields
 * from the arguments, builds the list with its header and footer, and starts two timers; it then
 * fetches the event JSON on a worker thread. Every result and timer tick reaches the main thread
 * as a message to liveEndHandler. Code 1 runs setLiveData, which fills list_live (the list the
 * adapter reads) and then requests the banner JSON, which returns as code 4.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.LiveListViewAdapter;
import com.selvedor.kanqiula.bean.Live;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示完场直播数据
 * 
 */

@SuppressLint("NewApi")
@TargetApi(16)
public class SelectionLiveEndFragment extends Fragment {

	BitmapManager bitmapManager;

	/**
	 * Shared by reference with adapter_live, so setLiveData changes it in place and then calls
	 * notifyDataSetChanged instead of handing the adapter a new list.
	 */
	private List<Live> list_live = new ArrayList<Live>();
	private ProgressDialog progressDialog;
	private int event_id;
	private String date;
	private BouncyListView listview_live;
	private View headerView_live;
	private View footerView_live;

	// 头和尾上的view
	private Button btn_guessdetail = null;
	private ImageView imgage_lottery = null;

	private TextView live_header = null;// 动态效果的状态内容

	private String status_type = "";
	private String event_venue = "";
	private String event_spectators = "";
	private String referee_name = "";
	private String referee_cn_name = "";

	private String score = "";

	private int flag = 0;
	/**
	 * Together with timer_up_down, this drives the header cycle: a new line slides in every 3 s
	 * and slides out 500 ms before the next one.
	 */
	private Timer timer_down_up = null;// 显示文字动画的定时器
	private TimerTask task_down_up = null;// 显示文字动画的定时器
	private Timer timer_up_down = null;// 文字消失动画的定时器
	private TimerTask task_up_down = null;// 文字消失动画的定时器
	private Animation animation_txt_down_up = null;// 动画效果，显示文字
	private Animation animation_txt_up_down = null;// 动画效果，文字消失

	private AppContext appContext = null;
	private LayoutInflater inflater;

	private String lottery_URL = "http://m.aicai.com/t/imgLogo.do?vt=5";
	private String lottery_URL_img ="";

	private String lottery_URL_content = "http://m.aicai.com/bet/zc.do?agentId=YOUR_AGENT_ID&vt=5";

	private LiveListViewAdapter adapter_live;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context outlives the activity; it is used for the inflater, the
		// animations, the resources and the toasts.
		appContext = (AppContext) getActivity().getApplicationContext();
		inflater = LayoutInflater.from(appContext);

		// 初始化动画
		animation_txt_down_up = AnimationUtils.loadAnimation(appContext,
				R.anim.txt_translate_down_up);
		animation_txt_up_down = AnimationUtils.loadAnimation(appContext,
				R.anim.txt_translate_up_down);
		
       bitmapManager = new BitmapManager();
       

	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period is reported to the analytics
		// agent as one page view.
		MobclickAgent.onPageStart("MainScreen");
		
		

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.fragment_live_end, null);
		// getArguments() must be non-null; the caller has to supply every key read here, and a
		// missing string key leaves that field null.
		event_id = getArguments().getInt("event_id");
		date = getArguments().getString("date");
		status_type = getArguments().getString("status_type");
		event_venue = getArguments().getString("event_venue");
		event_spectators = getArguments().getString("event_spectators");
		referee_name = getArguments().getString("referee_name");
		referee_cn_name = getArguments().getString("referee_cn_name");
		score = getArguments().getString("score");

		
		initLiveListView(viewContainer);
		// When the fragment instance survives a view rebuild, list_live still holds the events, so
		// they are shown again without another request.
		if(list_live.isEmpty()){
				getLiveDate(); // 加载直播数据
		}

		return viewContainer;
	}

	/** 初始化直播数据listview */
	public void initLiveListView(View view) {
		listview_live = (BouncyListView) view
				.findViewById(R.id.selection_detail_listview_live);
		headerView_live = inflater.inflate(
				R.layout.activity_selection_detail_live_header, null);
		live_header = (TextView) headerView_live.findViewById(R.id.live_header);

		footerView_live = inflater.inflate(R.layout.livescore_footer, null);
		btn_guessdetail = (Button) footerView_live
				.findViewById(R.id.livescore_footer_btn_guessdetail);
		imgage_lottery = (ImageView) footerView_live
				.findViewById(R.id.livescore_footer_imageView_lottery);

		listview_live.addHeaderView(headerView_live);
		listview_live.addFooterView(footerView_live);

		// A new adapter is made on each view creation, but it always wraps the same list_live.
		adapter_live = new LiveListViewAdapter(getActivity(), list_live);
		listview_live.setAdapter(adapter_live);
		// listview点击item事件
		listview_live.setOnItemClickListener(null);
		// The header timers start when the view is built, before any data arrives; message 2 fills
		// the header from the argument fields, not from the fetched JSON.
		initTimer();

		btn_guessdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GuessDetailActivity.class);
				// The guess screen receives only the event id and the score text.
				intent.putExtra("event_id", event_id);
				intent.putExtra("score", score);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});

		imgage_lottery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens lottery_URL_content with a VIEW intent, so whatever app handles that URI
				// opens it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(lottery_URL_content);
				intent.setData(content_url);
				startActivity(intent);
			}
		});

	}

	/** timer定时器 */
	public void initTimer() {
		// Cancelling first stops a rebuilt view from stacking a second pair of timers. A cancelled
		// Timer cannot schedule again, and a TimerTask can be scheduled only once, so both are
		// nulled and recreated below.
		destoryTimer();
		if (timer_down_up == null) {
			timer_down_up = new Timer();
		}

		if (task_down_up == null) {
			task_down_up = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 2;
					liveEndHandler.sendMessage(message);
				}
			};
		}
		// First tick at 0 ms, then every 3000 ms: the show-text message (2).
		timer_down_up.schedule(task_down_up, 0, 3 * 1000);

		if (timer_up_down == null) {
			timer_up_down = new Timer();
		}
		if (task_up_down == null) {
			task_up_down = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 3;
					liveEndHandler.sendMessage(message);
				}
			};
		}
		// Offset by 2500 ms on the same 3000 ms period, the hide-text message (3) lands 500 ms
		// before each new line; for example at 2.5 s, 5.5 s and 8.5 s, against show ticks at 3 s,
		// 6 s and 9 s.
		timer_up_down.schedule(task_up_down, 2500, 3 * 1000);

	}

	/** 销毁timer定时器 */
	public void destoryTimer() {
		if (timer_down_up != null) {
			timer_down_up.cancel();
			timer_down_up = null;
		}
		if (task_down_up != null) {
			task_down_up.cancel();
			task_down_up = null;
		}

		if (timer_up_down != null) {
			timer_up_down.cancel();
			timer_up_down = null;
		}
		if (task_up_down != null) {
			task_up_down.cancel();
			task_up_down = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The timer tasks post to liveEndHandler, which refers to this fragment, so they are
		// stopped here along with the dialog.
		destoryTimer();

	}

	/** 获得直播数据 */

	public void getLiveDate() {
		// The dialog is shown only while the host activity is alive, but the request below runs
		// either way.
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources()
					.getString(R.string.loading));
			progressDialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(
						"http://api.scores.example/api/v2/livescore/");
				urlWrapper.addGetParameter("event_id", String.valueOf(event_id));
				String requestURL = urlWrapper.getRequestMapURL();

				String resultJson = new HttpHelper().connectGet(requestURL);

				Message msg = new Message();
				// A null body, which is how HttpHelper's failure is read here, becomes code -1 and
				// shows the failure toast.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				liveEndHandler.sendMessage(msg);

			}
		};
		thread.start();
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the fragment.
	 * Codes: 1 event JSON, -1 failed request, 2 next header line, 3 header slide-out, 4 banner
	 * JSON.
	 */
	public Handler liveEndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, timer ticks included, so the dialog is closed on whichever
			// message comes first.
			if (getActivity() != null && !getActivity().isFinishing()
					&& progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 1:
				setLiveData(msg.obj.toString());
				break;
			case -1:
				Constants.getToast(
						appContext,
						appContext.getResources().getString(
								R.string.faild), 1);
				break;
			case 2:
				// Case 2 advances a cycle keyed on the current header prefix: empty to referee,
				// referee to kick-off time, kick-off time to venue, venue to spectators,
				// spectators back to referee. Any missing step falls back to the kick-off time. An
				// empty value or the literal text "null" counts as missing, and the Chinese
				// referee name wins over referee_name.
				if (live_header.getText().toString().equals("")) {// 当抬头没值时
					if (!referee_cn_name.equals("")
							&& !referee_cn_name.equals("null")) {
						live_header.setText("裁判：" + referee_cn_name);
						live_header.startAnimation(animation_txt_down_up);
					} else if (!referee_name.equals("")
							&& !referee_name.equals("null")) {
						live_header.setText("裁判：" + referee_name);
						live_header.startAnimation(animation_txt_down_up);
					} else {
						try {
							if (date != null && !date.equals("")
							&& !date.equals("null")){
								// If the date fails to parse, the header keeps its old text and
								// the next tick tries again from the same prefix.
								live_header.setText("开球时间："+ Constants.Util_LocalTimeToGMT(date));
								live_header.startAnimation(animation_txt_down_up);
							}	
						    } catch (ParseException e) {
							e.printStackTrace();
						    }	
				       }
				} else if (live_header.getText().toString().startsWith("裁判")) {
					try {
						if (date != null && !date.equals("")
						&& !date.equals("null")){
							live_header.setText("开球时间："+ Constants.Util_LocalTimeToGMT(date));
							live_header.startAnimation(animation_txt_down_up);
						}	
						} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (live_header.getText().toString()
						.startsWith("开球时间")) {

					if (!event_venue.equals("")
							&& !event_venue.equals("null")) {
						live_header.setText("场地："
								+ Constants.getCnEventVenue(event_venue,
										appContext));
						live_header.startAnimation(animation_txt_down_up);
						
					} else {
						try {
							if (date != null && !date.equals("")
							&& !date.equals("null")){
								live_header.setText("开球时间："+ Constants.Util_LocalTimeToGMT(date));
								live_header.startAnimation(animation_txt_down_up);
							}	
								} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				} else if (live_header.getText().toString().startsWith("场地")) {
					if (!event_spectators.equals("")
							&& !event_spectators.equals("null")) {
						live_header.setText("观众人数：" + event_spectators);
						live_header.startAnimation(animation_txt_down_up);
					} else {
						try {
							if (date != null && !date.equals("")
							&& !date.equals("null")){
								live_header.setText("开球时间："+ Constants.Util_LocalTimeToGMT(date));
								live_header.startAnimation(animation_txt_down_up);
							}	
								} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				} else if (live_header.getText().toString()
						.startsWith("观众人数")) {
					if (!referee_cn_name.equals("")
							&& !referee_cn_name.equals("null")) {
						live_header.setText("裁判：" + referee_cn_name);
						live_header.startAnimation(animation_txt_down_up);
					} else if (!referee_name.equals("")
							&& !referee_name.equals("null")) {
						live_header.setText("裁判：" + referee_name);
						live_header.startAnimation(animation_txt_down_up);
					} else {
						try {
							if (date != null && !date.equals("")
							&& !date.equals("null")){
								live_header.setText("开球时间："+ Constants.Util_LocalTimeToGMT(date));
								live_header.startAnimation(animation_txt_down_up);
							}	
								} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 3:
				live_header.startAnimation(animation_txt_up_down);
				break;
			case 4:
				setLotteryData(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 直播数据
	 */
	public void setLiveData(String liveJson) {
		list_live.clear();
		try {
			// Any body containing "[]" is treated as having no events: list_live stays empty, no
			// row is selected, and the banner is still requested.
			if (!liveJson.contains("[]")) {
				JSONArray liveArray = new JSONArray(liveJson);
				List<Live> list = new ArrayList<Live>();
				for (int i = 0; i < liveArray.length(); i++) {
					JSONObject liveObject = liveArray.getJSONObject(i);
					Live live = new Live();
					live.setIncident_id(liveObject.getInt("incident_id"));
					live.setIncident_code(liveObject.getString("incident_code"));
					live.setPlayer_name(liveObject.getString("player_name"));
					live.setNumber(liveObject.getInt("number"));
					live.setElapsed(liveObject.getInt("elapsed"));
					live.setPname(liveObject.getString("pname"));
					live.setIncident_type_name(liveObject
							.getString("incident_type_name"));
					live.setPlayer_name_cn(liveObject
							.getString("player_name_cn"));
					// Every event gets the status_type passed in through the arguments; it is not
					// taken from the JSON.
					live.setStatus_type(status_type);
					list.add(live);
				}

				// A blank trailing entry lets the pairing loop, which stops at size-1, still
				// compare the last real event with something and so emit it.
				Live liven = new Live();
				list.add(liven);
				Live live0 = new Live();
				// list_live always starts and ends with a blank Live when events exist, so n
				// unpaired events give n+2 rows.
				list_live.add(live0);

				/** 两两比较动作 */
				for (int k = 0; k < list.size() - 1; k++) {
					// && binds tighter than ||, so two neighbours merge when they share number and
					// elapsed and the first is "Substitution out", or when they share number and
					// elapsed and are a goal followed by an assist.
					if ((list.get(k).getNumber() == list.get(k + 1).getNumber())
							&& (list.get(k).getElapsed() == list.get(k + 1)
									.getElapsed())
							&& (list.get(k).getIncident_type_name()
									.equals("Substitution out"))
							|| (list.get(k).getNumber() == list.get(k + 1)
									.getNumber())
							&& (list.get(k).getElapsed() == list.get(k + 1)
									.getElapsed())
							&& (list.get(k).getIncident_code().equals("goal"))
							&& (list.get(k + 1).getIncident_code()
									.equals("assist"))) {

						Live live = new Live();
						live.setIncident_id(list.get(k).getIncident_id());
						live.setIncident_code(list.get(k).getIncident_code());
						live.setPlayer_name(list.get(k).getPlayer_name());
						live.setNumber(list.get(k).getNumber());
						live.setElapsed(list.get(k).getElapsed());
						live.setPname(list.get(k).getPname());
						live.setIncident_type_name(list.get(k)
								.getIncident_type_name());
						live.setStatus_type(list.get(k).getStatus_type());
						live.setPlayer_name_cn(list.get(k).getPlayer_name_cn());

						// The second event of the pair goes into the _right fields, so one row
						// shows both.
						live.setIncident_id_right(list.get(k + 1)
								.getIncident_id());
						live.setIncident_code_right(list.get(k + 1)
								.getIncident_code());
						live.setPlayer_name_right(list.get(k + 1)
								.getPlayer_name());
						live.setNumber_right(list.get(k + 1).getNumber());
						live.setElapsed_right(list.get(k + 1).getElapsed());
						live.setPname_right(list.get(k + 1).getPname());
						live.setIncident_type_name_right(list.get(k + 1)
								.getIncident_type_name());
						live.setPlayer_name_cn_right(list.get(k + 1)
								.getPlayer_name_cn());

						list_live.add(live);

						// Skips the partner that was just merged. Example: goal #9 at 30, assist
						// #9 at 30, card #4 at 50, then the blank entry. k=0 merges the first two,
						// k=2 emits the card alone, and list_live becomes blank, goal+assist,
						// card, blank.
						k++;

					} else {
						Live live = new Live();
						live.setIncident_id(list.get(k).getIncident_id());
						live.setIncident_code(list.get(k).getIncident_code());
						live.setPlayer_name(list.get(k).getPlayer_name());
						live.setNumber(list.get(k).getNumber());
						live.setElapsed(list.get(k).getElapsed());
						live.setPname(list.get(k).getPname());
						live.setIncident_type_name(list.get(k)
								.getIncident_type_name());
						live.setStatus_type(list.get(k).getStatus_type());
						live.setPlayer_name_cn(list.get(k).getPlayer_name_cn());

						list_live.add(live);
					}

				}

				Live live_n = new Live();
				list_live.add(live_n);

			}
		} catch (JSONException e) {
			// A parse error before the blank entries are added leaves list_live empty, yet the
			// adapter is still refreshed and the banner still requested.
			e.printStackTrace();
		}

		adapter_live.notifyDataSetChanged();
		// 智能导航到最后
		if (list_live.size() > 0) {
			// Jumps to the last row, the trailing blank entry, so the final events are in view.
			listview_live.setSelection(list_live.size() - 1);
		}
		// The banner request is made only after the event list is handled; it is never made on its
		// own.
		getLotteryData();
	}
	
	public void getLotteryData(){
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				URLWrapper urlWrapper = new URLWrapper(lottery_URL);
				String requestURL = urlWrapper.getRequestMapURL();

				String resultJson = new HttpHelper().connectGet(requestURL);

				Message msg = new Message();
				if (resultJson == null) {
					// A failed banner request also arrives as -1, so it shows the same failure
					// toast as the event request.
					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = resultJson;
				}
				liveEndHandler.sendMessage(msg);

			}
		};
		thread.start();
	}
	
	public void setLotteryData(String strJson){
		if(strJson != null && !strJson.equals("")){
			try {
				JSONObject json = new JSONObject(strJson);
				// getString throws when "img" is absent, which skips both branches below.
				lottery_URL_img = json.getString("img");
				if(lottery_URL_img != null && !lottery_URL_img.equals("") && !lottery_URL_img.equals("null")){
					bitmapManager.loadBitmap(lottery_URL_img, imgage_lottery,null, "", "");
				}else{
					// setBackground exists from API 16 on; older versions need the older
					// setBackgroundDrawable.
					if(Build.VERSION.SDK_INT >= 16){
						imgage_lottery.setBackground(null);  
					}else{
						imgage_lottery.setBackgroundDrawable(null);
					}
			       
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so a later attach
			// builds a fresh one instead of reusing one tied to the old activity. If the field
			// name is not found, the reflection error is rethrown unchecked and the app crashes on
			// detach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void setProgressDialog(String message) {
		// One dialog is reused across loads, with only its message reset.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		// Back can close the spinner, but the request thread keeps running and its message is
		// still handled.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
