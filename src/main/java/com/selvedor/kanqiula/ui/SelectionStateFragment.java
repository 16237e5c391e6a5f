/*
 * Shows recent results for the two teams of one match as a list. onCreateView reads the team and
 * date values from the fragment arguments and binds list_state to the adapter. It starts a fetch
 * only while that list is empty. getStateData shows a spinner and runs the GET request on a worker
 * thread, which posts a Message to stateEndHandler. The handler dismisses the spinner and, on
 * success, setStateData refills list_state from the home_team and away_team arrays and notifies
 * the adapter, so initViews must have created the adapter before any result arrives.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.StateListViewAdapter;
import com.selvedor.kanqiula.bean.State;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SelectionStateFragment extends Fragment {

	private ListView listview_state = null;
	/**
	 * Shared with the adapter and filled only by setStateData. It lives as long as the fragment
	 * instance, so a rebuilt view finds rows already loaded.
	 */
	private List<State> list_state = new ArrayList<State>();
	private StateListViewAdapter adapter_state;
	
	private int event_id;
	private int team_home;
	private int team_away;
	private String home_name;
	private String away_name;
	private String start_date;
	private ProgressDialog progressDialog;
	private AppContext appContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be AppContext. It supplies the resources and
		// the toast context used in the handler and the parser.
		appContext = (AppContext) getActivity().getApplicationContext();
	}
	
	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.fragment_selection_state, null);

		// getArguments() must be non-null. These keys feed the request parameters and the team
		// name and id written onto every row.
		event_id = getArguments().getInt("event_id");
		team_home = getArguments().getInt("team_home");
		team_away = getArguments().getInt("team_away");
		start_date = getArguments().getString("start_date");
		home_name = getArguments().getString("home_name");
		away_name = getArguments().getString("away_name");
		
		initViews(viewContainer);
		// A fetch runs only on the first view creation. When the view is rebuilt with rows
		// present, initViews just rebinds the existing list to a new adapter.
		if(list_state.isEmpty()){
			getStateData();
		}
		
		return viewContainer;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics records the visible span.
		MobclickAgent.onPageStart("MainScreen");
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the fragment goes away and then nulled, so
		// setProgressDialog builds a fresh one for the next fetch.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void initViews(View view){
		listview_state = (ListView) view.findViewById(R.id.selection_state_listview);
		adapter_state = new StateListViewAdapter(getActivity(), list_state);
		listview_state.setAdapter(adapter_state);
	}
	
	//较新的赛果
	public void getStateData() {
		// The spinner is shown only while a live activity exists, because setProgressDialog
		// creates it with getActivity() as its owner.
		if (getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}  
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				//URL
				URLWrapper urlWrapper = new URLWrapper("http://api.matchfeed.example/api/v2/lastmatch/");  
				urlWrapper.addGetParameter("start_date", String.valueOf(start_date));
				urlWrapper.addGetParameter("team_home", String.valueOf(team_home));
				urlWrapper.addGetParameter("team_away", String.valueOf(team_away));
				// Asks for 6 matches. String.valueOf on a null start_date sends the text null as
				// the parameter.
				urlWrapper.addGetParameter("count", String.valueOf(6));
				String JsonURL = urlWrapper.getRequestMapURL();
				
				HttpHelper httpHelper = new HttpHelper();
				String strJson = httpHelper.connectGet(JsonURL);
				// what = -1 marks a null body (failed request) and what = 1 a success with the
				// JSON text in obj. stateEndHandler switches on exactly these two codes.
				Message msg = new Message();
				
				if(strJson == null){
					msg.what = -1;
				}else{
					msg.what = 1;
					msg.obj = strJson;
				}
				
				// Parsing and adapter updates run where the handler's Looper is, namely the thread
				// that built the fragment, not this worker.
				stateEndHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	// 处理请求完成的消息
	public Handler stateEndHandler = new Handler() {
		public void handleMessage(Message msg) {
			//dismiss Dialog
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			}
			
			switch (msg.what) {
			// On failure a toast is shown and the list keeps its previous rows.
			case -1:
				// 错误
				Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
				break;
			case 1:
				setStateData(msg.obj.toString());
				break;
			}
		}
	};
	
	//精彩比赛下面较新赛果
	public void setStateData(String strJson){
		//Json的解析类对象    
		JSONObject jsonParser;
		try {
			// The list is cleared before parsing. For example, if 6 home rows parse and the
			// away_team key is missing, the list shows those 6 rows and the failure toast appears.
			list_state.clear();
			//将JSON的String 转成一个JsonObject对象
			jsonParser = new JSONObject(strJson);
			
			// Home rows come first, then away rows. Each row's side, team name and team id come
			// from the arguments, not the JSON.
			JSONArray jsonChildArrayHome = jsonParser.getJSONArray("home_team");
			for(int i=0; i<jsonChildArrayHome.length(); i++){
				JSONObject jsonChildHome = jsonChildArrayHome.getJSONObject(i);
				State state = new State();
				state.setTeam("home_team");
				state.setTeam_name(home_name);
				state.setTeam_id(team_home);
				state.setStartdate(jsonChildHome.getString("startdate"));
				state.setHome_cn(jsonChildHome.getString("home_cn"));
				state.setAway_team(jsonChildHome.getString("away_team"));
				state.setTournamentname(jsonChildHome.getString("tournamentname"));
				state.setHome_team(jsonChildHome.getString("home_team"));
				state.setAway_cn(jsonChildHome.getString("away_cn"));
				state.setMatch_name(jsonChildHome.getString("match_name"));
				state.setHome_score(jsonChildHome.getString("home_score"));
				state.setTournament_stage(jsonChildHome.getString("tournament_stage"));
				state.setDate(jsonChildHome.getString("date"));
				state.setAway_score(jsonChildHome.getString("away_score"));
				// getInt accepts a number or numeric text. Anything else throws JSONException and
				// ends the whole parse.
				state.setId(jsonChildHome.getInt("id"));	  
				state.setEvent_round(jsonChildHome.getString("event_round"));
				list_state.add(state);
			}
			
			JSONArray jsonChildArrayAway = jsonParser.getJSONArray("away_team");
			for(int i=0; i<jsonChildArrayAway.length(); i++){
				JSONObject jsonChildAway = jsonChildArrayAway.getJSONObject(i);
				State state = new State();
				state.setTeam("away_team");
				state.setTeam_name(away_name);
				state.setTeam_id(team_away);
				state.setStartdate(jsonChildAway.getString("startdate"));
				state.setHome_cn(jsonChildAway.getString("home_cn"));
				state.setAway_team(jsonChildAway.getString("away_team"));
				state.setTournamentname(jsonChildAway.getString("tournamentname"));
				state.setHome_team(jsonChildAway.getString("home_team"));
				state.setAway_cn(jsonChildAway.getString("away_cn"));
				state.setMatch_name(jsonChildAway.getString("match_name"));
				state.setHome_score(jsonChildAway.getString("home_score"));
				state.setTournament_stage(jsonChildAway.getString("tournament_stage"));
				state.setDate(jsonChildAway.getString("date"));
				state.setAway_score(jsonChildAway.getString("away_score"));
				state.setId(jsonChildAway.getInt("id"));	  
				state.setEvent_round(jsonChildAway.getString("event_round"));
				list_state.add(state);
			}
		} catch (JSONException e) {
	    	e.printStackTrace();
			Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
		}
		
		// This runs on both the success and the error path, so the view always matches what
		// list_state now holds.
		adapter_state.notifyDataSetChanged();
	}
	
	private void setProgressDialog(String string) {
		// The dialog is reused across fetches and built only on first use or after onDestroy
		// nulled it.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(string);
		// The dialog is cancelable, so back hides the spinner while the request keeps running. The
		// handler's later dismiss then has no visible effect.
		progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
