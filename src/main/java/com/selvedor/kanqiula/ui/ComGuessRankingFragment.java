/*
 * Shows the prediction ranking as a pull-to-refresh list, with a footer holding the current user's
 * own standing and a load-more strip. onCreateView inflates the footer first, then the list, which
 * starts loading page 0. getUserStandingData reads the auth token, shows a spinner and fetches one
 * page on a background thread. teamStandingHandler receives the result, drops stale pages and lets
 * AppContext parse it into list_guessrank and userSelfStanding, then refreshes the footer and
 * adapter. Pull-to-refresh sets page to 0 and load-more increments it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ComgGuessRankingListViewAdapter;
import com.selvedor.kanqiula.bean.UserStanding;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListViewGuessRanking;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 预测排名页面-Fragment
 */
@SuppressLint("NewApi")
public class ComGuessRankingFragment extends Fragment{

	private PullToRefreshListViewGuessRanking listView_guessrank=null;
	/**
	 * Owned here and shared with the adapter. AppContext.setUserstanding fills it, and it is
	 * cleared only when a page-0 result arrives.
	 */
	private List<UserStanding> list_guessrank=new ArrayList<UserStanding>();
	private ComgGuessRankingListViewAdapter adapter_guess=null;
	private LayoutInflater inflater = null;
	
	private LinearLayout footer=null;
	//footer中个人排名独占一行部分
	private RelativeLayout footer_userself_item_layout=null;//footer中个人排名行
	private TextView footer_userself_item_txt_rank=null;//footer中个人排名	
	private TextView footer_userself_item_txt_rank_value=null;//footer中用户得分
	private TextView footer_userself_item_txt_rank_change=null;//footer中排名变化	
	private TextView footer_userself_item_txt_rank_nickName=null;//footer中获取个人排名的人物昵称
	private NetworkImageView footer_userself_item_img_face=null;//footer中获取个人排名的人物头像
	private TextView footer_userself_norank=null;//footer中无排名时
	private LinearLayout footer_layout_more=null;//footer中加载更多
	
	private AppContext appContext=null;
	private SharedPreferences sharedPreferences=null;	
	private ProgressDialog progressDialog = null;
	/**
	 * Time of the latest request, appended to the update text when the header closes.
	 */
	private String currentDate;
	private BitmapManager bitmapManager = null;
	
	/**
	 * Incremented by load-more and reset to 0 by refresh. It is also the limit teamStandingHandler
	 * uses to drop late results.
	 */
	private int page=0;//加载数据的页数
	/**
	 * Reread from preferences on each load. An empty value changes the footer text to the no-login
	 * message and disables the footer row's click.
	 */
	private String auth=null;
	/**
	 * Null until the first successful load. It is always set before setUserselfRankData, which
	 * reads it without a null check.
	 */
	private UserStanding userSelfStanding=null;//获取用户自己的排名
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		appContext=(AppContext) getActivity().getApplicationContext();
		sharedPreferences=getActivity().getSharedPreferences("kanqiula", getActivity().MODE_PRIVATE);
		// Used only to load the avatar in the footer's own-standing row.
		bitmapManager=new BitmapManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_community_guessranking, null);		
        // initFooter must run first, because initView adds the footer to the list before setting
        // the adapter and then starts the first load.
        initFooter(view);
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
		// Dismissing before super.onDestroy keeps the dialog window from outliving the host
		// activity.
		if(progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		super.onDestroy();
	}
	
	//初始化加载功能页面
	public void initFooter(View view) {
		inflater= LayoutInflater.from(appContext);
		// Both the own-standing row and the no-rank text start hidden. setUserselfRankData reveals
		// exactly one of them after a successful load.
		footer=(LinearLayout)inflater.inflate(R.layout.pull_to_refresh_footer_guessrank,null);
		footer_userself_item_layout=(RelativeLayout) footer.findViewById(R.id.rangking_listview_item_layout);
		footer_userself_item_txt_rank=(TextView) footer.findViewById(R.id.ranking_listview_item_txt_rank);
		footer_userself_item_txt_rank_value=(TextView) footer.findViewById(R.id.ranking_listview_item_txt_rank_value);
		footer_userself_item_txt_rank_change=(TextView) footer.findViewById(R.id.ranking_listview_item_txt_rank_change);
		footer_userself_item_txt_rank_nickName=(TextView) footer.findViewById(R.id.ranking_listview_item_txt_nickname);
		footer_userself_item_img_face=(NetworkImageView) footer.findViewById(R.id.ranking_listview_item_img_face);
		footer_userself_norank=(TextView) footer.findViewById(R.id.footer_txt_norank);	
		//给个人排名独占一行部分添加点击事件
		footer_userself_item_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Matches the state in which setUserselfRankData makes this row visible, plus a
				// non-empty auth. In any other state the tap does nothing.
				if(auth!=null&&!auth.equals("")&&userSelfStanding!=null&&userSelfStanding.isFlag_self_norank()) {					//若已登录,跳转到用户个人中心页面
					Intent intent=new Intent();
					intent.setClass(getActivity(), UserInfoActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}						
			}
		});
		footer_userself_item_layout.setVisibility(View.GONE);
		footer_userself_norank.setVisibility(View.GONE);
		footer_layout_more=(LinearLayout) footer.findViewById(R.id.footer_layout_more);
		footer_layout_more.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Requests the next page, for example 0 to 1. Page 1 rows are appended, because
				// only a page-0 result clears the list.
				page=page+1;
				getUserStandingData();				
			}
		});
	}
	
	//初始化页面
	public void initView(View view) {
		listView_guessrank=(PullToRefreshListViewGuessRanking) view.findViewById(R.id.raning_listview);
		adapter_guess=new ComgGuessRankingListViewAdapter(list_guessrank, appContext);		
		// The footer is attached before setAdapter, as older ListView versions require.
		listView_guessrank.addFooterView(footer);		
		listViewListener();		
		listView_guessrank.setAdapter(adapter_guess);
		getUserStandingData();
	}
	
	//设置listview事件监听
	public void listViewListener() {
		//滚动监听器
		listView_guessrank.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView_guessrank.onScrollStateChanged(view, scrollState);								
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
				listView_guessrank.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);					
			}
		});		
		//下拉刷新监听器
		listView_guessrank.setOnRefreshListener(new PullToRefreshListViewGuessRanking.OnRefreshListener() {	
			@Override
			public void onRefresh() {
				// Page 0 makes the handler clear the list and replace userSelfStanding when the
				// result arrives.
				page=0;
			    getUserStandingData();    	
			}
		});		
		//给ListView设置项目的点击事件监听事件
		listView_guessrank.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and position size+1 (the footer added after the rows) carry no
				// UserStanding. For example, with 20 rows, positions 1 to 20 map to indices 0 to
				// 19.
				if(position!=0&&position!=list_guessrank.size()+1) {
					Intent intent=new Intent();
					// The row whose user id equals the stored id, or 0 if none is stored, opens
					// UserInfoActivity. Any other row opens OtherUserActivity with that row's user
					// as an extra.
					if(list_guessrank.get(position-1).getUser().getUser_id()==sharedPreferences.getInt("id", 0)) {
						intent.setClass(getActivity(), UserInfoActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
					}
					else {
						intent.setClass(getActivity(), OtherUserActivity.class);
						intent.putExtra("user", list_guessrank.get(position-1).getUser());
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);	
					}								
				}												
			}
		});		
	}
	
	//设置用户自己的排名数据
	public void setUserselfRankData() {
		// When isFlag_self_norank() is false, only the text line shows. It reads the no-rank
		// message if auth is set and the no-login message otherwise.
		if(userSelfStanding.isFlag_self_norank()==false) {
			footer_userself_item_layout.setVisibility(View.GONE);
			footer_userself_norank.setVisibility(View.VISIBLE);
			if(auth!=null&&!auth.equals("")) {
				footer_userself_norank.setText(appContext.getString(R.string.no_rank));
			}
			else {
				footer_userself_norank.setText(appContext.getString(R.string.no_login));
			}					
		}
		else if(userSelfStanding.isFlag_self_norank()==true) {
			footer_userself_item_layout.setVisibility(View.VISIBLE);			
			footer_userself_norank.setVisibility(View.GONE);
			String rankString=String.valueOf(userSelfStanding.getRank());
			// Widens the rank cell by digit count: 1–3 digits get 30 dp, 4–5 get 45, 6–7 get 60, 8
			// gets 75, and 9–10 get 90. For example, rank 12345 has five digits and gets 45 dp.
			if(rankString.length()==1||rankString.length()==2||rankString.length()==3) {
				footer_userself_item_txt_rank.setWidth(Constants.dip2px(appContext, 30));
			}
			else if(rankString.length()==4||rankString.length()==5) {
				footer_userself_item_txt_rank.setWidth(Constants.dip2px(appContext, 45));
			}
			else if(rankString.length()==6||rankString.length()==7) {
				footer_userself_item_txt_rank.setWidth(Constants.dip2px(appContext, 60));
			}
			else if(rankString.length()==7||rankString.length()==8) {
				footer_userself_item_txt_rank.setWidth(Constants.dip2px(appContext, 75));
			}
			else if(rankString.length()==9||rankString.length()==10) {
				footer_userself_item_txt_rank.setWidth(Constants.dip2px(appContext, 90));
			}
			footer_userself_item_txt_rank.setText(rankString);			
			// Only the part before the first dot is shown, so "356.75" shows "356". A value
			// without a dot is shown whole.
			String valueStrings[]=userSelfStanding.getValue().split("\\.");
			footer_userself_item_txt_rank_value.setText(valueStrings[0]);			
			// A previous rank of 0 shows the new-rank text. Otherwise the difference is shown:
			// rank 5 after 8 reads 上升3名 in green, and rank 8 after 5 reads 下降3名 in red.
			if(userSelfStanding.getPrerank()==0) {
				footer_userself_item_txt_rank_change.setTextColor(appContext.getResources().getColor(R.color.green_3));
				footer_userself_item_txt_rank_change.setText(appContext.getString(R.string.new_rank));
			}
			else if(userSelfStanding.getRank()<userSelfStanding.getPrerank()) {
				footer_userself_item_txt_rank_change.setTextColor(appContext.getResources().getColor(R.color.green_3));
				footer_userself_item_txt_rank_change.setText("上升"+(userSelfStanding.getPrerank()-userSelfStanding.getRank())+"名");
			}
			else if(userSelfStanding.getRank()==userSelfStanding.getPrerank()) {
				footer_userself_item_txt_rank_change.setTextColor(appContext.getResources().getColor(R.color.green_3));
				footer_userself_item_txt_rank_change.setText("-");
			}
			else if(userSelfStanding.getRank()>userSelfStanding.getPrerank()) {
				footer_userself_item_txt_rank_change.setTextColor(appContext.getResources().getColor(R.color.red_2));
				footer_userself_item_txt_rank_change.setText("下降"+(userSelfStanding.getRank()-userSelfStanding.getPrerank())+"名");
			}
			footer_userself_item_txt_rank_nickName.setText(userSelfStanding.getUser().getNickname());
			String face_url=userSelfStanding.getUser().getAvatar();
			// The literal string "null" counts as a missing URL, and then no load is started. When
			// a load does start, the decoded default avatar is passed along with the URL.
			if(face_url!=null&&!face_url.equals("")&&!face_url.equals("null")) {
				bitmapManager.loadBitmap(face_url, footer_userself_item_img_face, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.defaultavatar80),"","users_type");
			}
		}
	}
	
	//获取预测排名数据
	public void getUserStandingData() {		
		currentDate=Constants.getCurrentDay();//设置更新时的时间			
		// Auth is reread on every load, so a login or logout since the last load shows in both the
		// request and the footer text.
		auth=sharedPreferences.getString("auth", "");				
		if(progressDialog!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
			progressDialog.show();
		}
		else if(progressDialog==null&&getActivity()!=null&&!getActivity().isFinishing()) {
			setProgressDialog(appContext.getResources().getString(R.string.loading));
			progressDialog.show();
		}
		// The request runs off the main thread, and its result comes back through
		// teamStandingHandler with the requested page in arg1.
		final int requestPage=page;
		// A new thread is started on each call, so several can run at once, for example load-more
		// followed by refresh. That is why each result carries its page.
		Thread thread=new Thread() {
			@Override
			public void run() {
				super.run();
				String result=appContext.getUserstanding(auth,requestPage);
				Message msg=new Message();
				msg.arg1=requestPage;
				if(result==null) {
					msg.what=-1;						
				}
				else {
					msg.what=1;
					msg.obj=result;
				}
				// sendMessage hands the result to the handler's thread, so this background thread
				// never touches views.
				teamStandingHandler.sendMessage(msg);
			}			
		};
		thread.start();
	}
	
	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment. handleMessage
	 * updates views, so that thread must be the UI thread.
	 */
	public Handler teamStandingHandler=new Handler() {
		public void handleMessage(Message msg) {
			// The header and spinner are closed for failures as well as successes, before the
			// result is inspected.
			listView_guessrank.onRefreshComplete(appContext.getString(R.string.update)+currentDate);
			if(progressDialog!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
				progressDialog.dismiss();
            }
			switch(msg.what) {
				case -1:
					Constants.getToast(appContext,appContext.getString(R.string.faild),Toast.LENGTH_LONG);
					break;
				case 1:
					// Page 0 replaces both the list and the self-standing object, which
					// setUserstanding then fills. Later pages append to the list and reuse the
					// same object, created if no earlier load succeeded. A result for a page past
					// the current one predates a refresh and is dropped.
					if(msg.arg1>page) {
						break;
					}
					if(msg.arg1==0) {
						list_guessrank.clear();
						userSelfStanding=null;
						userSelfStanding=new  UserStanding();
					}
					else if(userSelfStanding==null) {
						userSelfStanding=new  UserStanding();
					}
					// AppContext parses the string into the list and the self-standing object, and
					// arg1 tells it which page this result is.
					appContext.setUserstanding(msg.obj.toString(),list_guessrank,userSelfStanding,msg.arg1);					
				    // Runs only after the object above has been ensured non-null, which
				    // setUserselfRankData requires.
				    setUserselfRankData();
					adapter_guess.notifyDataSetChanged();
					break;
					
			}
		}		
	};
	
	//设置进度框
	private void setProgressDialog(String message){		
		// An existing dialog is reused, so repeated calls only reset its message and style.
		if(progressDialog==null) {
			progressDialog=new ProgressDialog(getActivity());
		}	    	
        progressDialog.setMessage(message);	        	        
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
