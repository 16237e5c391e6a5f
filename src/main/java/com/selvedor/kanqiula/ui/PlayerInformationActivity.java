/*
 * Builds a player's profile screen: a header with photo, background and personal data, lists of
 * current teams and transfers, and links to news, statistics, the album and following. onCreate
 * reads the extras and starts PlayerDetailTask, whose result is stored in playerDetail before
 * MSG_DETAIL is sent through a main-looper InfoHandler. That handler binds the header and, the
 * first time only, starts TransferTask. TransferTask puts teams and transfers into the shared
 * AppDataStore and sends MSG_TEAMS, after which the headers and lists are read back from the
 * store. Pull-to-refresh reloads news and ends with MSG_NEWS; the statistics links load data into
 * AppDataStore before opening the next screen.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.PlayerNowTeamAdapter;
import com.selvedor.kanqiula.adapter.PlayerTransferAdapter;
import com.selvedor.kanqiula.response.DetailDataResponse;
import com.selvedor.kanqiula.response.NewsListResponse;
import com.selvedor.kanqiula.response.PlayerDataResponse;
import com.selvedor.kanqiula.response.PlayerDetailResponse;
import com.selvedor.kanqiula.response.PlayerDetailResponse.PlayerDetail;
import com.selvedor.kanqiula.response.TwoYearListResponse;
import com.selvedor.kanqiula.task.FollowPlayerTask;
import com.selvedor.kanqiula.task.UnFollowPlayerTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.utils.MatchStatusFormatter;
import com.selvedor.kanqiula.view.MyLayout;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.NoScrollListview;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshListener2;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.selvedor.kanqiula.view.TopScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PlayerInformationActivity extends BaseActivity implements PullToRefreshListener {
    private View headerView;
    private TextView nameText;
    private TextView nameEnText;
    private TextView picNumText;
    private TextView weightText;
    private TextView heightText;
    private TextView birthdayText;
    private TextView heavyFootText;
    private TextView socialStatusText;
    private TextView teamText;
    private TextView positionText;
    private TextView birthday2Text;
    private LinearLayout newsLayout;
    private LinearLayout twoYearLayout;
    private LinearLayout detailDataLayout;
    private LinearLayout titleLeftLayout;
    TextView followButton;
    private ImageView userIconView;
    private LinearLayout followLayout;
    private MyLayout nowTeamHeader;
    private MyLayout transferHeader;
    private LinearLayout contentLayout;
    private NoScrollListview nowTeamList;
    private PlayerNowTeamAdapter nowTeamAdapter;
    private PlayerTransferAdapter transferAdapter;
    private NoScrollListview transferList;
    View.OnClickListener clickListener = new InfoClickListener(this);
    LinearLayout type1Layout;
    LinearLayout type2Layout;
    private DisplayImageOptions displayOptions;
    private Bitmap defaultBitmap = null;
    Bitmap avatarBitmap = null;
    MyNoneDataView noDataView;
    PullToRefreshView refreshView;
    RelativeLayout headLayout;
    TextView titleText;
    View headView;
    private View picNumView;
    /**
     * Null until PlayerDetailTask succeeds; bindPlayerInfo and the follow click both read it.
     */
    PlayerDetail playerDetail;
    /**
     * Set on the first MSG_DETAIL so that later detail reloads, such as the one after a follow, do
     * not fetch transfers again.
     */
    boolean hasLoaded = false;
    private TopScrollView scrollView;
    String playerId = "";
    String position = "0";
    private String team = "";
    private Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_information);
        // Only an empty string is skipped. An absent extra gives null, which is assigned, and
        // bindPlayerInfo checks position for null before formatting it.
        if (!"".equals(getIntent().getStringExtra("position"))) {
            this.position = getIntent().getStringExtra("position");
        }
        if (!"".equals(getIntent().getStringExtra("team"))) {
            this.team = getIntent().getStringExtra("team");
        }
        if (!"".equals(getIntent().getStringExtra("id"))) {
            this.playerId  = getIntent().getStringExtra("id");
        }
        System.out.println("-------id-------" + playerId);
        this.initViews();
        this.initLists();
        this.initImageOptions();
        // Made once and recycled in onDestroy; it is shown when the detail has no photo URL.
        defaultBitmap = toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon));
        loadPlayerDetail(false, playerId);
    }

    private void initViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.player_information_hader, null);
        headView = findViewById(R.id.head);
        picNumView = findViewById(R.id.pic_num);

        headLayout = (RelativeLayout)findViewById(R.id.ll_head);
        followButton = (TextView)findViewById(R.id.follow);
        followLayout = (LinearLayout)findViewById(R.id.follow_ll);
        titleText =  (TextView)findViewById(R.id.title_content);
        this.titleLeftLayout = ((LinearLayout)findViewById(R.id.title_left_layout));
        userIconView = (ImageView)findViewById(R.id.user_icon);
        nameText = (TextView)findViewById(R.id.name);
        nameEnText = (TextView)findViewById(R.id.name_en);
        picNumText = (TextView)findViewById(R.id.pic_num_t);
        weightText = (TextView)findViewById(R.id.weight);
        heightText = (TextView)findViewById(R.id.height);
        birthdayText = (TextView)findViewById(R.id.birthday);
        birthday2Text = (TextView)findViewById(R.id.birthday2);
        heavyFootText = (TextView)findViewById(R.id.heavy_foot);
        socialStatusText = (TextView)findViewById(R.id.social_status);
        positionText = (TextView)findViewById(R.id.position);
        teamText = (TextView)findViewById(R.id.team);
        newsLayout = (LinearLayout)findViewById(R.id.news);
        twoYearLayout = (LinearLayout)findViewById(R.id.twoyear);
        detailDataLayout = (LinearLayout)findViewById(R.id.deatil_data);
        type1Layout = ((LinearLayout)findViewById(R.id.type1));
        type2Layout = ((LinearLayout)findViewById(R.id.type2));
        nowTeamHeader = ((MyLayout)findViewById(R.id.match_detail_class3_head1));
        transferHeader = ((MyLayout)findViewById(R.id.match_detail_class3_head2));
        refreshView = ((PullToRefreshView) findViewById(R.id.home_schedule_listview_refreshview2));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLastUpdated(DateUtils.getCurrentTime());
        noDataView = (MyNoneDataView) this.findViewById(R.id.none_view);
        this.scrollView = ((TopScrollView) this.findViewById(R.id.match_detail_scroll));
        contentLayout = ((LinearLayout) this.findViewById(R.id.match_detail_class3_content));
        // The title bar starts fully transparent with its title hidden; InfoScrollListener raises
        // the alpha as the page scrolls.
        headLayout.setBackgroundColor(Color.parseColor("#5A9D7E"));
        headLayout.getBackground().setAlpha(0);
        titleText.setVisibility(View.GONE);
        this.scrollView.setOnScrollListener(new InfoScrollListener(this));
        nowTeamHeader.setOnClickable(false);
        transferHeader.setOnClickable(false);
        this.titleLeftLayout.setOnClickListener(clickListener);
        this.newsLayout.setOnClickListener(clickListener);
        this.twoYearLayout.setOnClickListener(clickListener);
        this.detailDataLayout.setOnClickListener(clickListener);
        followLayout.setOnClickListener(clickListener);
    }

    public void onResume() {
        super.onResume();
    }

    private void initImageOptions() {
        // Uses transparent placeholders while loading, on failure and for empty URLs. RGB_565 uses
        // two bytes per pixel instead of four, and RoundedBitmapDisplayer with radius 360 rounds
        // the avatar. Images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .showStubImage(R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .delayBeforeLoading(0)
                .build();
    }

    @SuppressLint("ResourceAsColor")
    private void initLists() {
        // Each header gets its own inflated copy of player_data, because both lists sit under the
        // same id and one view cannot have two parents.
        View localView = LayoutInflater.from(this).inflate(R.layout.player_data, null, false);
        nowTeamList = ((NoScrollListview) localView.findViewById(R.id.match_detail_analysis1_lv1));
        nowTeamHeader.setAdapter(localView);
        nowTeamHeader.setRightViewVisible(false);
        nowTeamHeader.setTextColor(R.color.white);
        initNowTeamList();
        View localView2 = LayoutInflater.from(this).inflate(R.layout.player_data, null, false);
        transferList = ((NoScrollListview) localView2.findViewById(R.id.match_detail_analysis1_lv1));
        transferHeader.setAdapter(localView2);
        transferHeader.setRightViewVisible(false);
        transferHeader.setTextColor(R.color.white);
        initTransferList();
    }

    private void initNowTeamList() {
        nowTeamAdapter = new PlayerNowTeamAdapter(this);
        nowTeamList.setAdapter(nowTeamAdapter);
    }

    private void initTransferList() {
        transferAdapter = new PlayerTransferAdapter(this);
        transferList.setAdapter(transferAdapter);
    }

    final void updateHeaders() {
        // Reads the store that TransferTask fills, so it runs only after MSG_TEAMS; a header whose
        // list is empty is hidden.
        if (AppDataStore.getInstance().getPlayerDetail().now_team.size() != 0) {
            nowTeamHeader.setText("现效力球队");
            nowTeamHeader.setVisibility(View.VISIBLE);
        } else {
            nowTeamHeader.setVisibility(View.GONE);
        }
        if (AppDataStore.getInstance().getPlayerDetail().transfer.size() != 0) {
            transferHeader.setText("球员转会记录");
            transferHeader.setVisibility(View.VISIBLE);
        } else {
            transferHeader.setVisibility(View.GONE);
        }
    }

    final void updateLists() {
        updateNowTeam();
        updateTransfer();
    }

    private void updateNowTeam() {
        // An empty list leaves the adapter as it was; its header is hidden by updateHeaders.
        if (AppDataStore.getInstance().getPlayerDetail().now_team.size() != 0) {
            nowTeamAdapter.setNowTeams(AppDataStore.getInstance().getPlayerDetail().now_team);
            nowTeamAdapter.notifyDataSetChanged();
        }
    }

    private void updateTransfer() {
        if (AppDataStore.getInstance().getPlayerDetail().transfer.size() != 0) {
            transferAdapter.setTransfers(AppDataStore.getInstance().getPlayerDetail().transfer);
            transferAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler createHandler(){
        handler = new InfoHandler(this, Looper.getMainLooper());
        return handler;
    }

    @SuppressLint("NewApi")
    final void bindPlayerInfo() {
        headView = findViewById(R.id.head);
        picNumView = findViewById(R.id.pic_num);
        // Without a photo URL, the round default bitmap is shown instead.
        if (!TextUtils.isEmpty(playerDetail.pic)) {
            ImageLoader.getInstance().displayImage(playerDetail.pic, userIconView, displayOptions);
        }else{
            userIconView.setImageBitmap(defaultBitmap);
        }
        if (!TextUtils.isEmpty(playerDetail.background_pic)) {
            // The background loads on a worker thread because loadImageSync blocks; without a URL
            // the head view is made transparent.
            new Thread(new AvatarLoadThread(this)).start();
        }else{
            headView.setBackgroundResource(R.color.transparent);
        }
        // The text has the form name(country), so a name "A" and a country "B" give "A(B)". The
        // span colours only the first name.length() characters white, leaving the brackets and the
        // country in the view's own colour.
        String name = new StringBuilder(String.valueOf(playerDetail.name)).append("(")
                .append(playerDetail.country).append(")").toString();
        KeyboardUtils.setTextColorSpan(nameText, getResources().getColor(R.color.white), name, 0, playerDetail.name.length(), 0);
        nameText.setText(name);
        titleText.setText(name);
        nameEnText.setText(playerDetail.name_en);
        // pic_num and social_status are format strings filled with the detail's values.
        picNumText.setText(getString(R.string.pic_num, new Object[]{playerDetail.pic_num}));
        weightText.setText(playerDetail.weight);
        heightText.setText(playerDetail.height);
        birthdayText.setText(DateUtils.formatDate(playerDetail.birthday));
        birthday2Text.setText(DateUtils.formatDate(playerDetail.birthday));
        heavyFootText.setText(playerDetail.heavy_foot);
        socialStatusText.setText(getString(R.string.social_status, new Object[]{playerDetail.social_status}));
        teamText.setText(team);
        // position stays "0" unless the extra set it; getPositionName turns the code into a name.
        if (position != null && !"".equals(position))
            positionText.setText(MatchStatusFormatter.getPositionName(position));
        // The album link gets its listener only here, so taps on it open PlayerAlbumActivity only
        // after a detail has been bound.
        picNumView.setOnClickListener(clickListener);
        // followed == 1 shows the filled star; any other value shows the empty one.
        if(playerDetail.followed == 1){
            followButton.setBackgroundResource(R.drawable.icon_fav_1);
        }else{
            followButton.setBackgroundResource(R.drawable.icon_fav);
        }
    }

    private void loadPlayerDetail(boolean showProgressBar, String id) {
        // Each call starts a new task; onCreate and the follow callbacks pass false for the
        // progress flag.
        new PlayerDetailTask(this, this, showProgressBar, id).execute(new Void[0]);
    }

    final void loadNews(boolean showProgressBar, String id) {
        new PlayerNewsTask(this, this, showProgressBar, id).execute(new Void[0]);
    }

    final void loadTwoYearStats(boolean showProgressBar, String id) {
        new TwoYearStatsTask(this, this, showProgressBar, id).execute(new Void[0]);
    }

    final void loadDetailStats(boolean showProgressBar, String id) {
        new DetailStatsTask(this, this, showProgressBar, id).execute(new Void[0]);
    }

    final void loadTransfers(boolean showProgressBar) {
        new TransferTask(this, this, showProgressBar).execute(new Void[0]);
    }

    @Override
    public void onFloorRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the news is reloaded; the header stays in its refreshing state until MSG_NEWS
        // arrives.
        loadNews(false, playerId);
    }

    @Override
    public void onLeft(PullToRefreshView view) {

    }

    @Override
    public void onRight(PullToRefreshView view) {

    }

    // Crops the top-left square of the bitmap and clips it to a circle
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        // For a 200 by 100 bitmap the radius is 50 and the output 100 by 100. For 100 by 200,
        // height becomes 100, so the output is again 100 by 100 with radius 50. Integer division
        // floors odd sides, so a side of 101 gives a radius of 50.
        if (width > height) {
            roundPx = height / 2;
        } else {
            roundPx = width / 2;
            height = width;
        }
        // ARGB_8888 keeps the alpha channel that the transparent corners need.
        Bitmap output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, height, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so everything outside it
        // stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if present and not yet recycled. avatarBitmap is set on the
        // UI thread by AvatarLoadThread, which recycles its own bitmap when the activity is
        // already finishing.
        if (this.defaultBitmap != null && !this.defaultBitmap.isRecycled()) {
            this.defaultBitmap.recycle();
            defaultBitmap = null;
        }
        if (this.avatarBitmap != null && !this.avatarBitmap.isRecycled()) {
            if (this.avatarBitmap != null) {
                this.avatarBitmap.recycle();
                this.avatarBitmap = null;
            }
        }
    }

    /** Messages of InfoHandler: the detail, the teams and transfers, the news have arrived. */
    static final int MSG_DETAIL = 1, MSG_TEAMS = 2, MSG_NEWS = 3;

    static class InfoHandler extends Handler {
        final PlayerInformationActivity activity;

        InfoHandler(PlayerInformationActivity activity, Looper looper) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DETAIL:
                    activity.noDataView.setVisibility(View.GONE);
                    activity.bindPlayerInfo();
                    // The guard makes the transfer load happen once per screen, even though a
                    // follow or unfollow sends MSG_DETAIL again.
                    if (!activity.hasLoaded) {
                        activity.hasLoaded = true;
                        activity.loadTransfers(false);
                    }
                    break;
                case MSG_TEAMS:
                    activity.updateHeaders();
                    activity.updateLists();
                    break;
                case MSG_NEWS:
                    // Ends the pull-to-refresh and stamps the current time as the last update.
                    activity.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
                    break;
            }
        }
    }

    /** Back, the news of the player's team, the two-year and detailed statistics, the album, follow. */
    static class InfoClickListener implements View.OnClickListener {
        final PlayerInformationActivity activity;

        InfoClickListener(PlayerInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_layout:
                    activity.finish();
                    break;
                case R.id.news:
                    // Uses the first current team's id from the store. Before TransferTask has
                    // filled the store, or when the player has no current team, the tap does
                    // nothing.
                    PlayerDataResponse.PlayerData data = AppDataStore.getInstance().getPlayerDetail();
                    if (data != null && data.now_team != null && data.now_team.size() != 0) {
                        activity.startActivity(new Intent(activity, TeamNewsActivity.class).putExtra("id", data.now_team.get(0).team_id));
                    }
                    break;
                case R.id.twoyear:
                    // Passes true so the task shows its progress; the next screen opens only when
                    // the task succeeds.
                    activity.loadTwoYearStats(true, activity.playerId);
                    break;
                case R.id.deatil_data:
                    activity.loadDetailStats(true, activity.playerId);
                    break;
                case R.id.pic_num:
                    activity.startActivity(new Intent(activity, PlayerAlbumActivity.class).putExtra("id", activity.playerId));
                    break;
                case R.id.follow_ll:
                    // Ignored until the detail has loaded, since its followed value decides which
                    // task runs.
                    if (activity.playerDetail == null) {
                        break;
                    }
                    // Follows or unfollows, then reads the detail again so the star shows the server's state.
                    if (activity.playerDetail.followed == 1) {
                        new UnFollowPlayerTask(activity, true, activity.playerId) {
                            @Override
                            protected void onSuccess(Object result) {
                                activity.loadPlayerDetail(false, activity.playerId);
                            }
                        }.execute(new Void[0]);
                    } else {
                        new FollowPlayerTask(activity, true, activity.playerId) {
                            @Override
                            protected void onSuccess(Object result) {
                                activity.loadPlayerDetail(false, activity.playerId);
                            }
                        }.execute(new Void[0]);
                    }
                    break;
            }
        }
    }

    /** Fades the title bar in as the page scrolls up over the header. */
    static class InfoScrollListener implements PullToRefreshListener2 {
        final PlayerInformationActivity activity;

        InfoScrollListener(PlayerInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(int scrollY) {
            // The fade distance is the header's height minus the title bar's, and it is at least 1
            // so an unmeasured view cannot divide by zero. With heights 600 and 100 the distance
            // is 500: scrollY 250 gives alpha 127, scrollY 500 or more gives 255, and a negative
            // scrollY gives 0.
            int height = Math.max(1, activity.headView.getHeight() - activity.headLayout.getHeight());
            int alpha = Math.min(255, Math.max(0, scrollY) * 255 / height);
            activity.headLayout.getBackground().setAlpha(alpha);
            // The title appears only when the bar is fully opaque.
            activity.titleText.setVisibility(alpha == 255 ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the background picture and lays it under the header. */
    static class AvatarLoadThread implements Runnable {
        final PlayerInformationActivity activity;

        AvatarLoadThread(PlayerInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs off the UI thread and reads background_pic from the playerDetail set before
            // this thread started.
            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(activity.playerDetail.background_pic);
            if (bitmap == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the activity is finishing when the bitmap arrives, the bitmap is recycled
                    // at once rather than attached to a closing screen.
                    if (activity.isFinishing()) {
                        bitmap.recycle();
                        return;
                    }
                    // Kept in avatarBitmap so that onDestroy can recycle it.
                    activity.avatarBitmap = bitmap;
                    activity.headView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                }
            });
        }
    }

    static class PlayerDetailTask extends com.selvedor.kanqiula.task.PlayerDetailTask {
        final PlayerInformationActivity activity;

        PlayerDetailTask(PlayerInformationActivity activity, android.content.Context context, boolean show, String id) {
            super(context, show, id);
            this.activity = activity;
        }

        @Override
        protected void onSuccess(Object result) {
            // Replaces playerDetail; MSG_DETAIL then rebinds the header from it.
            activity.playerDetail = ((PlayerDetailResponse) result).data;
            activity.createHandler().sendEmptyMessage(MSG_DETAIL);
        }

        @Override
        protected void onEmptyData() {
            activity.noDataView.setVisibility(View.VISIBLE);
        }
    }

    /** Current teams and transfers (player/data), for the player of the screen. */
    static class TransferTask extends com.selvedor.kanqiula.task.PlayerDataTask {
        final PlayerInformationActivity activity;

        TransferTask(PlayerInformationActivity activity, android.content.Context context, boolean show) {
            // Reads the activity's playerId at construction, so the id is fixed when the task is
            // created.
            super(context, show, activity.playerId);
            this.activity = activity;
        }

        @Override
        protected void onSuccess(Object result) {
            // Stores the data in the shared AppDataStore, which updateHeaders, updateLists and the
            // news click all read.
            AppDataStore.getInstance().setPlayerDetail(((PlayerDataResponse) result).data);
            activity.createHandler().sendEmptyMessage(MSG_TEAMS);
        }
    }

    static class PlayerNewsTask extends com.selvedor.kanqiula.task.PlayerNewsTask {
        final PlayerInformationActivity activity;

        PlayerNewsTask(PlayerInformationActivity activity, android.content.Context context, boolean show, String id) {
            super(context, show, id, "0", false);
            this.activity = activity;
        }

        @Override
        protected void onSuccess(Object result) {
            AppDataStore.getInstance().setNewsList(((NewsListResponse) result).data);
        }

        @Override
        protected void onFinish(Object result) {
            // MSG_NEWS is sent from onFinish rather than onSuccess, and onSuccess only stores the
            // list.
            super.onFinish(result);
            activity.createHandler().sendEmptyMessage(MSG_NEWS);
        }
    }

    /** Reads the two-year list, then opens it. */
    static class TwoYearStatsTask extends com.selvedor.kanqiula.task.TwoYearListTask {
        final PlayerInformationActivity activity;
        final String id;

        TwoYearStatsTask(PlayerInformationActivity activity, android.content.Context context, boolean show, String id) {
            super(context, show, id);
            this.activity = activity;
            this.id = id;
        }

        @Override
        protected void onSuccess(Object result) {
            AppDataStore.getInstance().setTwoYearList(((TwoYearListResponse) result).data);
            // Only the id goes in the intent; the list itself is left in AppDataStore.
            activity.startActivity(new Intent(activity, TwoYearActivity.class).putExtra("id", id));
        }
    }

    /** Reads the detailed statistics, then opens them. */
    static class DetailStatsTask extends com.selvedor.kanqiula.task.DetailDataTask {
        final PlayerInformationActivity activity;
        final String id;

        DetailStatsTask(PlayerInformationActivity activity, android.content.Context context, boolean show, String id) {
            super(context, show, id);
            this.activity = activity;
            this.id = id;
        }

        @Override
        protected void onSuccess(DetailDataResponse result) {
            AppDataStore.getInstance().setDetailData(result.data);
            // Only the id goes in the intent; the statistics are left in AppDataStore.
            activity.startActivity(new Intent(activity, PlayerDetailDataActivity.class).putExtra("id", id));
        }
    }
}
