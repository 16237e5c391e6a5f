/*
 * Lists community posts in a pull-to-refresh list backed by collections held on AppContext
 * (list_post and list_postObject), and offers buttons to open saved posts or write a post, both of
 * which first need a stored "auth" value. getPostListData drives paging through the skip field:
 * pull-to-refresh resets skip to 0, which clears both collections, while each footer tap adds 10.
 * The fetch is started through appContext.getPostList, and the list, refresh header and progress
 * dialog are updated one second later on the main thread. Tapping a row opens the post detail
 * screen with an index into those shared collections.
 */
package com.selvedor.kanqiula.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.WaterfrontListViewAdapter;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class ComWaterfrontFragment extends Fragment implements View.OnClickListener{

	private AppContext appContext = null;
	
	private Button btn_collect = null;
	private Button btn_sendpost = null;
	
	private PullToRefreshListView listview_post = null;
	private WaterfrontListViewAdapter adapter_post = null;
	private LayoutInflater inflater = null;
	private LinearLayout footer = null;
	private String currentDate_post;
	
	private int skip = 0;
	
	private SharedPreferences sharedPreferences = null;
	
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = (AppContext) getActivity().getApplicationContext();
		// Same "kanqiula" preferences file that the other screens read, here used for the "auth"
		// value checked in onClick.
		sharedPreferences = appContext.getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_waterfront, null);
		
		// initFooter must run first because initViews adds the footer view to the list.
		initFooter(view);
		initViews(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计 activity 名称
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); //仅有 activity 名称时
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void initViews(View view) {
		btn_collect = (Button) view.findViewById(R.id.waterfront_btn_collect); 
		btn_sendpost = (Button) view.findViewById(R.id.waterfront_btn_sendpost);
		listview_post = (PullToRefreshListView) view.findViewById(R.id.waterfront_listview_post);
		
		btn_collect.setOnClickListener(this);
		btn_sendpost.setOnClickListener(this);
		
		setListViewClick();
		
        // These run before the adapter is built from appContext.list_post.
        appContext.getList_Post();
		appContext.getList_PostObject(); //获得话题 对象集
		adapter_post = new WaterfrontListViewAdapter(appContext, appContext.list_post);
		// The footer is added before setAdapter because older Android versions only accept footer
		// views added before an adapter is set.
		listview_post.addFooterView(footer);
		listview_post.setAdapter(adapter_post);
		
		getPostListData();
	}
	
	@Override
	public void onClick(View view) {
		// With no stored auth value both buttons show the login prompt instead of opening their
		// screen.
		String auth = sharedPreferences.getString("auth", "");
		Intent intent = null;
		switch(view.getId()) {
			case R.id.waterfront_btn_collect:
				if (auth.equals("")) {
					getDialog();
				} else {
					intent = new Intent();
					intent.setClass(getActivity(), ComCollectionActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
				}
				break;
			case R.id.waterfront_btn_sendpost:
				if (auth.equals("")) {
					getDialog();
				} else {
					intent = new Intent();
					intent.setClass(getActivity(), ComSendPostActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
				}
				break;
			default:
				break;
		}
	}
	
	//初始化footer
	public void initFooter(View view) {
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each footer tap asks for the next page; because skip is then non-zero the
				// collections are kept, and getPostList receives their current size as the offset,
				// e.g. after 10 loaded rows skip becomes 10 and getPostList(10) is called.
				skip += 10;
				getPostListData();
			}
		});
	}
	
	public void setListViewClick() {
		listview_post.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// AbsListView holds a single scroll listener, so this one passes every scroll
				// event on to the pull-to-refresh list's own handlers.
				listview_post.onScrollStateChanged(view, scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview_post.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview_post.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Resetting skip makes getPostListData clear both collections and reload from
            	// offset 0.
            	skip = 0; //如果下拉刷新的话，从 0 开始
                getPostListData();
            }
        });
		listview_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ComPostDetailActivity.class);
				// The adapter position is reduced by one before it is used as the index, so the
				// row at position 1 opens index 0.
				intent.putExtra("position", position - 1);
				intent.putExtra("flag", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
			}
		});
	}

    public void getPostListData() {
    	// Captured on every load for the "updated" label shown when refreshing completes.
    	currentDate_post = Constants.getCurrentDay();

    	if (appContext.isNetworkConnected()) {
    		// The dialog is created on first use and reused afterwards, and is shown only while
    		// the host activity exists and is not finishing.
    		if (getActivity()!=null && !getActivity().isFinishing() && progressDialog != null) {
				progressDialog.show();
			} else if (getActivity()!=null && !getActivity().isFinishing() && progressDialog == null) {
				setProgressDialog(appContext.getResources().getString(R.string.loading));
				progressDialog.show();
			}
    		// skip == 0 marks a first load or pull-to-refresh, so both collections are emptied and
    		// the size passed below is 0.
    		if (skip == 0) {
    			appContext.list_post.clear(); //清空之前的集合
    			appContext.list_postObject.clear(); 
    		}
    		appContext.getPostList(appContext.list_post.size());
            // The refresh header, dialog and adapter are updated after a fixed 1000 ms delay on
            // the main thread, not on a completion callback from getPostList.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 更新完后调用该方法结束刷新
                    listview_post.onRefreshComplete(appContext.getString(R.string.update)+currentDate_post);
                    if (getActivity()!=null && !getActivity().isFinishing() && progressDialog != null) {
        				progressDialog.dismiss();
        			}
                	adapter_post.notifyDataSetChanged();
                }
            }, 1000);
        } else {
        	// Offline, the refresh header is still completed so it does not stay in its refreshing
        	// state.
        	Constants.getToast(appContext, appContext.getString(R.string.faild), Toast.LENGTH_LONG);
        	listview_post.onRefreshComplete(appContext.getString(R.string.update)+currentDate_post);
        }
    }
    
    /**
     * Not cancelable, so the user must choose login or cancel; login opens LoginActivity with the
     * same slide-up transition used for composing a post.
     */
    public void getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(appContext.getResources().getString(R.string.please_login));
		builder.setTitle(appContext.getResources().getString(R.string.attention));
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton(appContext.getResources().getString(R.string.login_btn_login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
				
			}
		});
		builder.setNegativeButton(appContext.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    
    /**
	 * 创建进度框
	 * 
	 * @param message
	 */
	private void setProgressDialog(String message) {
		// Creates a dialog only when none exists; later calls just reset its message and style on
		// the existing one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
