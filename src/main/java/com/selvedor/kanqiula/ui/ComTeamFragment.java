/*
 * Shows teams in a pull-to-refresh list, loaded on creation and again on every pull. getTeamData
 * shows a spinner and calls appContext.getTopTeam on a new thread. The result is posted to
 * teamHandler as what -1 when the result is null, or as 1 carrying the JSON. The handler ends the
 * refresh, hides the spinner and, on success, refills list_team in place before notifying the
 * adapter. Tapping a row opens ComTeamContentActivity with that team.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ComTeamListViewAdapter;
import com.selvedor.kanqiula.bean.TopTeam;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球队页面 
 */
public class ComTeamFragment extends Fragment {

	private PullToRefreshListView listview_team = null;// 球队数据内容ListView
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<TopTeam> list_team = new ArrayList<TopTeam>();// 球队数据
	private ComTeamListViewAdapter adapter_team = null;// 球队适配器
	private AppContext appContext = null;// 全局上下文
	private String currentDate;//当前日期
	private ProgressDialog progressDialog;//进度条
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_team, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 
	 * 初始化界面，注册items监听事件
	 */
	public void initView(View view) {
		listview_team = (PullToRefreshListView)view.findViewById(R.id.com_team_listview);// 控件初始化
		setListViewListener();
		adapter_team = new ComTeamListViewAdapter(list_team, appContext);
		listview_team.setAdapter(adapter_team);// 适配器
		getTeamData();
	}
	
	/**
	 * 设置监听事件
	 */
	public void setListViewListener() {
		listview_team.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview_team.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview_team.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview_team.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {// 刷新
			@Override
			public void onRefresh() {
				getTeamData();
			}
		});
		
		listview_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {// item监听

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ComTeamContentActivity.class);
				// Rows are offset by one: position 1 maps to list_team index 0, and position 0
				// would give index -1.
				intent.putExtra("topTeam", (Serializable)list_team.get(position - 1));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});
	}
	
	/**
	 * 获取球队数据
	 */
	public void getTeamData() {
		// Captured when the request starts and shown in the refresh label once the result arrives.
		currentDate = Constants.getCurrentDay();
		
		//进度条
		if (progressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.show();
		} else if (progressDialog == null && getActivity() != null && !getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		
		// The fetch runs off the calling thread, and its only output is the Message sent to
		// teamHandler.
		Thread thread = new Thread() {
			public void run() {
				super.run();

				String resultJson = appContext.getTopTeam();
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				teamHandler.sendMessage(msg);
			};
		};
		thread.start();
	}
	
	/**
	 * Created with the no-argument constructor, so messages are handled on the thread that built
	 * this fragment.
	 */
	public Handler teamHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Runs for both success and failure, so the pull header is always reset.
			listview_team.onRefreshComplete(new StringBuilder(appContext.getString(R.string.update)).append(currentDate).toString());
			
			if (progressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			case -1:
				Constants.getToast(appContext, appContext.getString(R.string.faild), Toast.LENGTH_LONG);
				break;

			case 1:
				// Cleared only on success; after a failure the previously shown teams stay in the
				// list.
				list_team.clear();
				appContext.setTopTeam(msg.obj.toString(), list_team);
				adapter_team.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		// Cancelling only hides the spinner; the background thread still posts its result.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
