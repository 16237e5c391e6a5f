/*
 * Shows the collected posts of the user whose id is stored in the "kanqiula" preferences, in a
 * pull-to-refresh list backed by lists held on AppContext. onCreate reads that id, inflates the
 * footer and then builds the list, which starts the first load. Pull-to-refresh resets skip to 0
 * and the footer adds 10 before reloading. getCollectListData clears the shared lists when skip is
 * 0, asks AppContext for more posts, and one second later refreshes the adapter and closes the
 * spinner. Tapping a row opens ComPostDetailActivity with that row's index.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.WaterfrontListViewAdapter;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏帖子页面-Activity
 */
public class ComCollectionActivity extends BaseActivity{

	/**
	 * Pull-to-refresh list. setListViewListener forwards its scroll callbacks back into it, and it
	 * is told each time a load attempt ends.
	 */
	private PullToRefreshListView listview_collection=null;
	private WaterfrontListViewAdapter adapter_collection=null;
	private AppContext appContext=null;
	private SharedPreferences sharedPreferences=null;		
	/**
	 * Time stamp of the latest load attempt, shown as the last-update text when the refresh header
	 * is closed.
	 */
	private String currentDate_post;	
	private LayoutInflater inflater = null;
	private LinearLayout footer=null;
	/**
	 * Load counter. 0 means a fresh load that clears the shared lists first, and the footer raises
	 * it by 10. It is never sent to AppContext itself.
	 */
	private int skip=0;
	/**
	 * Created lazily by setProgressDialog on the first load and reused afterwards.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Read once in onCreate, and 0 when no id is stored.
	 */
	private int userId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);		
		appContext=(AppContext) getApplicationContext();		
		// Mode 0 is MODE_PRIVATE. The same file holds the user id and the screen-on setting.
		sharedPreferences=getSharedPreferences("kanqiula", 0);
		userId=sharedPreferences.getInt("id", 0);
		// The footer must exist before initViews, which attaches it to the list and then starts
		// the first load.
		initFooter();
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Keeps the screen on only while this page is in front and the stored setting equals
		// "screen". onPause clears the flag again.
		if(sharedPreferences.getString("flag_screen", "").equals("screen")) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);						
		}
		else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);	
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onDestroy() {	
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		if(progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}		
		super.onDestroy();		
	}
	
	//初始化布局
	public void initViews() {
		listview_collection=(PullToRefreshListView) findViewById(R.id.collection_listview);			
		setListViewListener();
		appContext.getList_Collection();
		appContext.getList_CollectionObject();
		// The adapter wraps AppContext's list directly, so rows change by clearing or filling that
		// list and then calling notifyDataSetChanged.
		adapter_collection=new WaterfrontListViewAdapter(appContext, appContext.list_collection);	
		// The footer is added before setAdapter, the order ListView requires on older Android
		// versions.
		listview_collection.addFooterView(footer);
		listview_collection.setAdapter(adapter_collection);
		getCollectListData();
	}
	
	//加载更多配置
	public void initFooter() {
		inflater = LayoutInflater.from(appContext);		
		footer=(LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer,null);
		footer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Loads more without clearing. skip becomes nonzero, for example 0 to 10, so the
				// current rows stay and new ones are added.
				skip=skip+10;
				getCollectListData();							
			}
		});		
	}
	
	//监听帖子列表事件
	public void setListViewListener() {
		//滚动监听器
		listview_collection.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's own onScrollStateChanged and onScroll are called from here, so its
				// pull handling still sees each scroll event.
				listview_collection.onScrollStateChanged(view, scrollState);				
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview_collection.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);				
			}
		});
		//下拉刷新监听器
		listview_collection.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// A refresh starts over. skip 0 makes getCollectListData clear both shared lists
				// before requesting.
				skip=0;
				getCollectListData();						
			}
		});		
		listview_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {	
				Intent intent=new Intent();
				intent.setClass(ComCollectionActivity.this, ComPostDetailActivity.class);
				// List position 1 maps to index 0. The detail page receives this index and flag 1
				// rather than the post itself.
				intent.putExtra("position", position-1);
				intent.putExtra("flag", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);																	
			}
		});		
	}
	
	//点击返回按钮
	public void collection_onClick(View v) {
		if(v.getId()==R.id.collection_btn_return) {
			this.finish();
			overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);	
		}
	}
	
	//获取收藏帖子数据
	public void getCollectListData() {		
		currentDate_post=Constants.getCurrentDay();				
		if(appContext.isNetworkConnected()) {
			// Shows the existing spinner, or builds one on first use, and skips both while the
			// activity is finishing.
			if(progressDialog!=null&&this!=null&&!this.isFinishing()) {
				progressDialog.show();
			}
			else if(progressDialog==null&&this!=null&&!this.isFinishing()) {
				setProgressDialog(appContext.getResources().getString(R.string.loading));
				progressDialog.show();
			}
			if(skip==0) {
				appContext.list_collection.clear();
				appContext.list_collectionObject.clear();
			}			
			// The offset sent is the current list size together with userId, for example 0 right
			// after a refresh clear or 10 after one batch of ten.
			appContext.getCollectPostList(appContext.list_collection.size(), userId);								
			// The adapter refresh and spinner dismissal run on a fixed 1000 ms delay on the main
			// thread, not on a completion signal from getCollectPostList.
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
                     listview_collection.onRefreshComplete("上次更新时间："+currentDate_post);
                     if(progressDialog!=null&&ComCollectionActivity.this!=null&&!ComCollectionActivity.this.isFinishing()) {
                         progressDialog.dismiss();
                     }
                     adapter_collection.notifyDataSetChanged();                   
				}
			}, 1000);
		}
		else {
			 // Without a network nothing is requested, but the refresh header is still closed with
			 // the current time.
			 Constants.getToast(appContext, appContext.getString(R.string.faild), Toast.LENGTH_LONG);
			 listview_collection.onRefreshComplete("上次更新时间："+currentDate_post);
		}
	}
	
	//设置进度框
	private void setProgressDialog(String message){		
		// An existing dialog is reused, so repeated calls only reset its message and style.
		if(progressDialog==null) {
			progressDialog=new ProgressDialog(ComCollectionActivity.this);
		}	    	
        progressDialog.setMessage(message);	        	        
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
