package com.selvedor.kanqiula.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.TwoYearAdapter;
import com.selvedor.kanqiula.response.TwoYearListResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 近两年数据
 * 
 */
public class TwoYearActivity extends BaseActivity{

	private LinearLayout backLayout, titleRightLayout;
	private TextView titleText, settingsText;
	private PullToRefreshListView listView;
	private TwoYearAdapter adapter;
	private List<TwoYearListResponse.TwoYearResponse> records;
	
	String teamId = "";
	boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_year);
		initViews();
		adapter = new TwoYearAdapter(this);
		listView.setAdapter(adapter);
		if (!"".equals(getIntent().getStringExtra("id"))) {
			teamId = getIntent().getStringExtra("id");
		}
		loadData(false, listView, teamId);
	}
	
	

	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		titleText = (TextView) findViewById(R.id.title_content);
		settingsText = (TextView) findViewById(R.id.set);
		listView = (PullToRefreshListView) findViewById(R.id.mylottery_userinfo_order_list1);
		bindListView(listView);
		titleText.setText("近两年数据");
		backLayout.setOnClickListener(clickListener);
		titleRightLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new TwoYearClickListener(this);
	
	private void bindListView(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new TwoYearItemClickListener(this));

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new TwoYearRefreshListener(this, listView));
		listView.setOnScrollListener(new TwoYearScrollListener(this));

	}
	
	public void loadData(final boolean forceRefresh, final PullToRefreshListView listView, final String id) {
		new TwoYearTask(this, this, forceRefresh, id, listView).execute(new Void[0]);
	}
	
	final void updateData() {
		records = AppDataStore.getInstance().getTwoYearList();
		adapter.setMatches(records);
		adapter.notifyDataSetChanged();
	}

}
