/*
 * Shows a list of a player's matches from the last two years, loaded in one request for the "id"
 * extra. The response is stored in AppDataStore, and updateData reads it back into records and the
 * adapter. A pull-down repeats the whole load, and a tap on a row opens that match's detail. There
 * is no paging.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.TwoYearAdapter;
import com.selvedor.kanqiula.response.TwoYearListResponse;
import com.selvedor.kanqiula.task.TwoYearListTask;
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
	/**
	 * Set only by updateData; row taps read it to find the match, and while it is null taps are
	 * ignored.
	 */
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
		// Read after the list is set up but before the load, which is the only place teamId is
		// used. An absent extra gives null, which passes this test.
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
		// Takes the list back from AppDataStore, so records and the adapter hold whatever
		// onSuccess just stored there.
		records = AppDataStore.getInstance().getTwoYearList();
		adapter.setMatches(records);
		adapter.notifyDataSetChanged();
	}

	static class TwoYearClickListener implements View.OnClickListener {
		final TwoYearActivity activity;

		TwoYearClickListener(TwoYearActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the back layout reacts. Taps on title_right_layout, which also uses this
			// listener, do nothing.
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			}
		}
	}

	/** Opens the match of the row. */
	static class TwoYearItemClickListener implements AdapterView.OnItemClickListener {
		final TwoYearActivity activity;

		TwoYearItemClickListener(TwoYearActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts the list's header rows, so the first data row maps to index 0 in records.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			if (activity.records != null && index >= 0 && index < activity.records.size()) {
				activity.startActivity(new Intent(activity, MatchDetailFragmentActivity.class).putExtra("id", activity.records.get(index).match_id));
			}
		}
	}

	static class TwoYearRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		final TwoYearActivity activity;
		final PullToRefreshListView listView;

		TwoYearRefreshListener(TwoYearActivity activity, PullToRefreshListView listView) {
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Repeats the full load; the new response replaces the stored list.
			activity.loadData(false, listView, activity.teamId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/** The list comes in one load, so scrolling loads nothing more. */
	static class TwoYearScrollListener implements AbsListView.OnScrollListener {
		final TwoYearActivity activity;

		TwoYearScrollListener(TwoYearActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** The player's matches of the last two years (player/twoyear). */
	static class TwoYearTask extends TwoYearListTask {
		final TwoYearActivity activity;
		final PullToRefreshListView listView;

		TwoYearTask(TwoYearActivity activity, Context context, boolean show, String id, PullToRefreshListView listView) {
			super(context, show, id);
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		protected void onSuccess(Object result) {
			// Stores the data first, because updateData reads it from AppDataStore rather than
			// from the response.
			AppDataStore.getInstance().setTwoYearList(((TwoYearListResponse) result).data);
			activity.updateData();
		}

		@Override
		protected void onFinish(Object result) {
			super.onFinish(result);
			// Stops the pull-down indicator after the load, whatever its outcome.
			listView.onRefreshComplete();
		}
	}
}
