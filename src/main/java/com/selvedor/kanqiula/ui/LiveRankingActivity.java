package com.selvedor.kanqiula.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.LiveRankingAdapter;
import com.selvedor.kanqiula.response.LiveRankingResponse;
import com.selvedor.kanqiula.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class LiveRankingActivity extends BaseActivity {

    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private TextView titleView;
    private LiveRankingAdapter adapter;
    PullToRefreshListView listView;
    boolean firstLoad = true;
    private DisplayImageOptions imageOptions;
    String anchorId;

    List<LiveRankingResponse.LiveRanking> rankings = new ArrayList<LiveRankingResponse.LiveRanking>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = initView();
        setContentView(rootView);
        initTitle();
        anchorId = getIntent().getStringExtra("anchor_id");
        loadRanking(true, listView, anchorId, "0", true);
    }

    public void initTitle() {
        titleView.setText("粉丝贡献榜");
        rightLayout.setVisibility(View.GONE);
        initImageOptions();
    }

    public View initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.live_ranking, null);

        rightLayout = (LinearLayout) view.findViewById(R.id.title_right_layout);
        leftLayout = (LinearLayout) view.findViewById(R.id.title_left_layout);
        titleView = (TextView) view.findViewById(R.id.title_content);
        listView = (PullToRefreshListView) view.findViewById(R.id.mylottery_userinfo_order_list1);

        leftLayout.setOnClickListener(backClickListener);

        setupList(listView);
        adapter = new LiveRankingAdapter(this);
        listView.setAdapter(adapter);

        return view;
    }

    private void setupList(PullToRefreshListView listView) {
        listView.setOnItemClickListener(new LiveRankingItemClickListener(this));

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new LiveRankingRefreshListener(this));

        listView.setOnScrollListener(new LiveRankingScrollListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("MyLotteryActivity...onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("MyLotteryActivity...onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("MyLotteryActivity...onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initImageOptions() {

        imageOptions = new DisplayImageOptions.Builder().d(R.color.color_F4F4F4)
                .c(R.color.color_F4F4F4).d(R.color.color_F4F4F4).b(R.color.color_F4F4F4).a(R.color.color_F4F4F4)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).a(true)
                .b(true).c(true).displayer(new com.nostra13.universalimageloader.core.c.b(360)).e(0).a();
    }

    View.OnClickListener backClickListener = new LiveRankingBackListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        LogUtils.log("MyLotteryActivity...onActivityResult");
    }

    final void loadRanking(boolean refresh, PullToRefreshListView listView, String anchorId, String page,
            boolean showLoading) {
        new LiveRankingLoadTask(this, this, refresh, anchorId, page, listView, showLoading).execute(new Void[0]);
    }

    final void updateAdapter() {
        adapter.setRankings(rankings);
        adapter.notifyDataSetChanged();
    }
}
