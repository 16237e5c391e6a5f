/*
 * Shows a player's conventional statistics as twelve summary values in a list header above
 * per-match rows. Once the hosting activity exists, the fragment takes the player id from it and
 * runs a DetailDataTask subclass. On success the task stores the response in the AppDataStore
 * singleton, and refreshUi and the click handler both read it back from there instead of from the
 * task. Pulling down repeats the load with the same id. onCreateView must inflate the views before
 * onActivityCreated attaches the adapter and starts the first load.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ConventionalAdapter;
import com.selvedor.kanqiula.response.DetailDataResponse;
import com.selvedor.kanqiula.task.DetailDataTask;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConventionalFragment extends Fragment {
    private View contentView;
    private View headerView;
    MyNoneDataView noneDataView;
    PullToRefreshListView listView;
    /**
     * Player id taken from the activity; the pull-down refresh reuses it, so a refresh before
     * onActivityCreated would send the empty string.
     */
    String dataKey = "";
    boolean firstLoad = true;

    private PlayerDetailDataActivity activity;
    private ConventionalAdapter adapter;

    private TextView oneTime, oneGoal, substitutionTime, substitutionGoal, play, absence,
            bestPlayer, grade, foul, red, yellow, oddsideNum;

    private DetailDataResponse.DetailData detailData;


    /**
     * Each call creates a new fragment; no static reference to it is kept.
     */
    public static ConventionalFragment newInstance() {
        return new ConventionalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.conventional, container, false);
        // Inflated without a parent because it is attached later through addHeaderView rather than
        // to the container.
        headerView = inflater.inflate(R.layout.conventional_header, null);

        initViews();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to PlayerDetailDataActivity; any other host throws
        // ClassCastException here.
        activity = (PlayerDetailDataActivity) this.getActivity();
        adapter = new ConventionalAdapter(activity);
        // The header was already added in initViews, so it is in place before the adapter is set.
        listView.setAdapter(adapter);
        dataKey = activity.getPlayerId();
        // false becomes the task's show argument.
        loadData(false, listView, dataKey);

    }

    private void initViews() {
        noneDataView = (MyNoneDataView) contentView.findViewById(R.id.none_view);
        listView = (PullToRefreshListView) contentView
                .findViewById(R.id.mylottery_userinfo_order_list1);
        setListeners(listView);
        // The header sits ahead of the data rows, which shifts click positions; ItemClickHandler
        // subtracts the header count to undo this.
        listView.addHeaderView(headerView);


        oneTime = (TextView) headerView.findViewById(R.id.one_time);
        oneGoal = (TextView) headerView.findViewById(R.id.one_goal);
        substitutionTime = (TextView) headerView.findViewById(R.id.substitution_time);
        substitutionGoal = (TextView) headerView.findViewById(R.id.substitution_goal);
        play = (TextView) headerView.findViewById(R.id.play);
        absence = (TextView) headerView.findViewById(R.id.absence);
        bestPlayer = (TextView) headerView.findViewById(R.id.best_player);
        grade = (TextView) headerView.findViewById(R.id.grade);
        foul = (TextView) headerView.findViewById(R.id.foul);
        red = (TextView) headerView.findViewById(R.id.red);
        yellow = (TextView) headerView.findViewById(R.id.yellow);
        oddsideNum = (TextView) headerView.findViewById(R.id.oddside_num);

    }

    private void setListeners(PullToRefreshListView listView) {
        listView.setOnItemClickListener(new ItemClickHandler(this));
        // Only pull-down is enabled, matching the empty pull-up callback below.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new RefreshHandler(this));
        listView.setOnScrollListener(new ScrollHandler(this));

    }


    /**
     * reload is passed on as the task's show flag, and pullToRefresh is kept by the task so it can
     * end the refresh indicator. Each call builds and executes a new task.
     */
    public void loadData(boolean reload, final PullToRefreshListView pullToRefresh, String data) {
        LoadDetailTask task = new LoadDetailTask(this, activity, reload, data, pullToRefresh);
        task.execute();
    }


    final void refreshUi() {


        // Reading from the shared store means the screen shows whatever data was stored last, not
        // only this fragment's latest result.
        detailData = AppDataStore.getInstance().getDetailData();


        if (detailData != null) {
            // header summary values are delivered in a fixed order
            if (detailData.common.total.size() != 0) {
                oneTime.setText(detailData.common.total.get(0));
                oneGoal.setText(detailData.common.total.get(1));
                substitutionTime.setText(detailData.common.total.get(2));
                substitutionGoal.setText(detailData.common.total.get(3));
                play.setText(detailData.common.total.get(4));
                absence.setText(detailData.common.total.get(5));
                bestPlayer.setText(detailData.common.total.get(6));
                grade.setText(detailData.common.total.get(7));
                foul.setText(detailData.common.total.get(8));
                red.setText(detailData.common.total.get(9));
                yellow.setText(detailData.common.total.get(10));
                oddsideNum.setText(detailData.common.total.get(11));
            }

            // Rows go to the adapter, and notifyDataSetChanged makes the list redraw them.
            adapter.updateData(detailData.common.detail);
            adapter.notifyDataSetChanged();

        }

        // Runs even when no data is stored, so the refresh indicator is still stopped.
        listView.onRefreshComplete();

    }

    /** Opens the match of the row (the first entry of its statistics). */
    static class ItemClickHandler implements AdapterView.OnItemClickListener {
        final ConventionalFragment fragment;

        ItemClickHandler(ConventionalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DetailDataResponse.DetailData data = AppDataStore.getInstance().getDetailData();
            // With one header view, position 3 gives index 2, the third data row; tapping the
            // header gives -1 and is ignored by the bounds check.
            int index = position - ((ListView) parent).getHeaderViewsCount();
            if (data != null && index >= 0 && index < data.common.detail.size()) {
                // The row's first element becomes the "id" extra for the match screen.
                fragment.startActivity(new Intent(fragment.getActivity(), MatchDetailFragmentActivity.class).putExtra("id",
                        data.common.detail.get(index).get(0)));
            }
        }
    }

    /** All rows come in one load, so scrolling loads nothing more. */
    static class ScrollHandler implements AbsListView.OnScrollListener {
        final ConventionalFragment fragment;

        ScrollHandler(ConventionalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** Pulling the list down loads the statistics again. */
    static class RefreshHandler implements PullToRefreshBase.OnRefreshListener2<ListView> {
        final ConventionalFragment fragment;

        RefreshHandler(ConventionalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reloads with the stored player id and the show flag set to false.
            fragment.loadData(false, fragment.listView, fragment.dataKey);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    }

    /** Loads the player's detailed statistics (player/detaildata) into AppDataStore and shows them. */
    static class LoadDetailTask extends DetailDataTask {
        final ConventionalFragment fragment;
        final PullToRefreshListView listView;

        LoadDetailTask(ConventionalFragment fragment, Context context, boolean show, String playerId, PullToRefreshListView listView) {
            super(context, show, playerId);
            this.fragment = fragment;
            this.listView = listView;
        }

        @Override
        protected void onSuccess(DetailDataResponse result) {
            // Stores result.data where refreshUi and the click handler look for it.
            AppDataStore.getInstance().setDetailData(result.data);
            // Hides the placeholder that an earlier empty response may have shown.
            fragment.noneDataView.setVisibility(View.GONE);
            fragment.refreshUi();
        }

        @Override
        protected void onEmptyData() {
            // Stored data and list rows are left as they were; only the placeholder appears.
            fragment.noneDataView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFinish(DetailDataResponse result) {
            // Ends the pull-to-refresh indicator on this path too; on success refreshUi also calls
            // onRefreshComplete.
            super.onFinish(result);
            listView.onRefreshComplete();
        }
    }
}
