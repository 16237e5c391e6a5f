/*
 * Shows one team's profile above its squad, with the players grouped in an expandable list.
 * onCreate starts two loads at the same time: the team detail and the squad. Each load's success
 * posts a message to a handler, and the handler runs the UI work. The squad goes into AppDataStore
 * and the detail goes into teamDetail. updateLineup fills the adapter only once both are present,
 * so whichever load arrives second fills the list. From the header, the user can follow or
 * unfollow the team, open its news, or open its schedule; a follow or unfollow reloads the detail
 * so the star matches the server.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.TeamLineupAdapter;
import com.selvedor.kanqiula.response.TeamDataResponse;
import com.selvedor.kanqiula.response.TeamDetailResponse;
import com.selvedor.kanqiula.task.FollowTeamTask;
import com.selvedor.kanqiula.task.TeamDataTask;
import com.selvedor.kanqiula.task.TeamScheduleTask;
import com.selvedor.kanqiula.task.UnFollowTeamTask;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 球队信息
 * 
 */
public class TeamInformationActivity extends BaseActivity implements
		PullToRefreshListener {

	/**
	 * Shows the squad. Its first row is the inflated team header, added in initViews.
	 */
	private ExpandableListView listView;
	private TeamLineupAdapter lineupAdapter;
	PullToRefreshView refreshView;
	MyNoneDataView noDataView;
	TextView titleText;
	TextView followText;
	private LinearLayout newsLayout, teamsLayout;
	private View headView;
	RelativeLayout headerLayout;
	private TextView nameText, coachText, cityText, buildAtText, venueText;
	private ImageView teamIcon;
	private LinearLayout followLayout;
	private LinearLayout backLayout;
	private DisplayImageOptions displayOptions;
	private Handler handler;
	private Bitmap defaultBitmap = null;
	private View playerHeader;
	
	/**
	 * Stays null until TeamDetailTask succeeds. The follow click and updateLineup both check it
	 * before reading it.
	 */
	TeamDetailResponse.TeamDetail teamDetail;
	boolean isLoaded = false;
	/**
	 * Extra "id" from the Intent, used by every load and passed on to the news and schedule
	 * screens.
	 */
	String teamId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_information);
		// initViews must run before initContent, because initAdapter calls setAdapter on listView,
		// which initViews looks up. The header is therefore added before the adapter is set, an
		// order older Android list views require.
		initViews();
		initContent();
		
		// An absent extra makes getStringExtra return null, and null also passes this test, so
		// teamId then becomes null. Only an empty string keeps the "" default.
		if (!"".equals(getIntent().getStringExtra("id"))) {
			teamId = getIntent().getStringExtra("id");
		}
		
		initImageOptions();
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon);
		// Gives the icon shown when the team has no picture. onDestroy recycles it.
		defaultBitmap = roundBitmap(defaultBitmap);

		// The two loads run independently and may finish in either order. Both handler messages
		// call refreshLineup so that the second arrival fills the list.
		loadTeamDetail(false, teamId);
		loadTeamLineup(false, teamId);
	}
	
	private void initViews(){
		playerHeader = LayoutInflater.from(this).inflate(R.layout.player_information_hader, null);
		// Inflated without a parent, so its children are found through buyVipView1 rather than the
		// activity's findViewById.
		View buyVipView1 = LayoutInflater.from(this).inflate(R.layout.team_information_header, null, false);
		this.headView = buyVipView1.findViewById(R.id.head);
		
		headerLayout = (RelativeLayout) findViewById(R.id.ll_head);
		followLayout = (LinearLayout) findViewById(R.id.follow_ll);
		followText = (TextView) findViewById(R.id.follow);
		titleText = (TextView) findViewById(R.id.title_content);
		backLayout = (LinearLayout) findViewById(R.id.title_left_layout);

		teamIcon = (ImageView) buyVipView1.findViewById(R.id.user_icon);
		nameText = (TextView) buyVipView1.findViewById(R.id.name);
		coachText = (TextView) buyVipView1.findViewById(R.id.coach);
		cityText = (TextView) buyVipView1.findViewById(R.id.city);
		buildAtText = (TextView) buyVipView1.findViewById(R.id.build_at);
		venueText = (TextView) buyVipView1.findViewById(R.id.venue);
		noDataView = (MyNoneDataView) buyVipView1.findViewById(R.id.none_view);
		newsLayout = (LinearLayout) findViewById(R.id.news);
		teamsLayout = (LinearLayout) findViewById(R.id.teams);
		refreshView = (PullToRefreshView) findViewById(R.id.home_schedule_listview_refreshview1);
		listView = (ExpandableListView) findViewById(R.id.match_detail_class1_content);
		// Pull-down on this view calls onHeaderRefresh, which reloads only the squad.
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.getCurrentTime());
		headerLayout.setBackgroundColor(Color.parseColor("#5A9D7E"));
		listView.setOnScrollListener(new TeamInformationScrollListener(this));
		backLayout.setOnClickListener(clickListener);
		newsLayout.setOnClickListener(clickListener);
		teamsLayout.setOnClickListener(clickListener);
		followLayout.setOnClickListener(clickListener);
		
		listView.addHeaderView(buyVipView1);
		listView.setOnGroupClickListener(new TeamInformationGroupClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	/**
	 * Transparent placeholders mean nothing shows while the team picture loads, on failure, or for
	 * an empty URL. RGB_565 drops alpha to use two bytes per pixel. RoundedBitmapDisplayer with
	 * radius 360 rounds the corners so strongly that icons up to 720 px across come out as
	 * circles.
	 */
	private void initImageOptions(){
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.color.transparent).showImageForEmptyUri(R.color.transparent)
		.showImageOnFail(R.color.transparent).showImageOnLoading(R.color.transparent)
		.showStubImage(R.color.transparent).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(360)).delayBeforeLoading(0)
		.build();
	}

	@SuppressLint("ResourceAsColor")
	private void initContent() {
		initAdapter();
	}

	private void initAdapter() {
		lineupAdapter = new TeamLineupAdapter(this);
		listView.setAdapter(lineupAdapter);
	}
	
	final void onUpdateFinished() {
	}

	final void refreshLineup() {
		updateLineup();
	}
	
	/**
	 * Fills the adapter only when AppDataStore has at least one squad entry and teamDetail is set;
	 * the team name goes to the adapter along with the squad. The groups are expanded after every
	 * call, whether or not the data changed. Together with TeamInformationGroupClickListener this
	 * keeps every position group open.
	 */
	private void updateLineup() {

		if (AppDataStore.getInstance().getTeamLineup().size() == 0 || teamDetail == null){
			
		}else {
			lineupAdapter.setLineup(AppDataStore.getInstance().getTeamLineup(), teamDetail.name);
			lineupAdapter.notifyDataSetChanged();
		}
		
		for (int i = 0; i < lineupAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler createHandler() {
		handler = new TeamInformationHandler(this);

		return handler;
	}
	
	@SuppressLint("NewApi")
	final void bindTeamDetail(){
		headView = (View) findViewById(R.id.head);
		if (!TextUtils.isEmpty(teamDetail.pic)) {
			ImageLoader.getInstance().displayImage(teamDetail.pic, teamIcon, displayOptions);
		} else {
			teamIcon.setImageBitmap(defaultBitmap);
		}

		// The full name is the name and the English name joined by a space; for example, "Roma"
		// and "AS Roma" give "Roma AS Roma".
		String allName = new StringBuilder().append(teamDetail.name).append(" ").append(teamDetail.name_en).toString();
		
		// The range passed runs from 0 to name.length(), so it covers only the leading name part
		// of allName.
		KeyboardUtils.setColorSpan(nameText, getResources().getColor(R.color.white), allName, 0, teamDetail.name.length(), 0);
		nameText.setText(allName);
		
		titleText.setText(allName);
		String coach = getString(R.string.team_coach, teamDetail.coach);
		KeyboardUtils.setColorSpan(coachText, getResources().getColor(R.color.white), coach, 0, coach.length(), 0);
		coachText.setText(coach);
		cityText.setText(teamDetail.city);
		buildAtText.setText(teamDetail.build_at);
		venueText.setText(teamDetail.venue);
		// A followed value of 1 selects icon_fav_1, and any other value selects icon_fav. After a
		// follow or unfollow, TeamSquadTask reloads the detail and brings the value back here.
		if (teamDetail.followed == 1) {
			followText.setBackgroundResource(R.drawable.icon_fav_1);
		} else {
			followText.setBackgroundResource(R.drawable.icon_fav);
		}
		
	}
	
	/**
	 * Built when the activity object is constructed, before onCreate, so initViews can attach it
	 * to the four title and header views.
	 */
	View.OnClickListener clickListener = new TeamInformationClickListener(this);
	
	private void loadTeamDetail(boolean forceRefresh, String id) {
		new TeamDetailTask(this, this, forceRefresh, id).execute(new Void[0]);
	}

	private void loadTeamLineup(boolean forceRefresh, String id) {
		new TeamLineupTask(this, this, forceRefresh, id).execute(new Void[0]);
	}

	/**
	 * The season argument is passed to the schedule task as its last-id cursor. "0" asks for the
	 * first page.
	 */
	final void loadTeamMatches(boolean forceRefresh, String season) {
		new TeamMatchesTask(this, this, forceRefresh, season).execute(new Void[0]);
	}

	final void loadTeamPlayers(boolean forceRefresh, String id) {
		new TeamPlayersTask(this, this, forceRefresh, id).execute(new Void[0]);
	}

	/**
	 * Reloads the detail of the current teamId. Its success goes through MSG_DETAIL, which rebinds
	 * the header and refreshes the squad.
	 */
	final void loadTeamSquad(boolean forceRefresh) {
		new TeamSquadTask(this, this, forceRefresh).execute(new Void[0]);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadTeamLineup(false, teamId);
	}

	@Override
	public void onFloorRefresh(PullToRefreshView view) {
	}

	@Override
	public void onLeft(PullToRefreshView view) {
	}

	@Override
	public void onRight(PullToRefreshView view) {
	}
	
	
	// Takes the top-left square of the bitmap and clips it to a circle
	public Bitmap roundBitmap(Bitmap bitmap) {
		  int width = bitmap.getWidth();
		  int height = bitmap.getHeight();
		  float roundPx;
		  if (width > height) {
		   roundPx = height / 2;
		  } else {
		   roundPx = width / 2;
		   height = width;
		  }

		  Bitmap output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(output);

		  final Paint paint = new Paint();
		  final Rect rect = new Rect(0, 0, height, height);
		  final RectF rectF = new RectF(rect);

		  paint.setAntiAlias(true);

		  canvas.drawARGB(0, 0, 0, 0);
		  // Draws an opaque filled circle first. SRC_IN then keeps the bitmap's pixels only where
		  // this circle is, and everything else stays transparent.
		  canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		  // The same rect is used as source and destination, so the source is cropped to the
		  // top-left square rather than scaled.
		  canvas.drawBitmap(bitmap, rect, rect, paint);
		  return output;
		 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(defaultBitmap != null){
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}

	/** Messages of TeamInformationHandler: the detail, the squad have arrived. */
	static final int MSG_DETAIL = 1, MSG_LINEUP = 2;

	static class TeamInformationHandler extends Handler {
		final TeamInformationActivity activity;

		TeamInformationHandler(TeamInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// MSG_DETAIL binds the header and then retries the squad, in case the squad already
			// arrived. MSG_LINEUP also ends the pull-down indicator with the current time as the
			// last update.
			switch (msg.what) {
			case MSG_DETAIL:
				activity.isLoaded = true;
				activity.bindTeamDetail();
				activity.refreshLineup();
				break;
			case MSG_LINEUP:
				activity.refreshLineup();
				activity.refreshView.onHeaderRefreshComplete(DateUtils.getCurrentTime());
				activity.onUpdateFinished();
				break;
			}
		}
	}

	/** Back, the team's news and schedule, follow. */
	static class TeamInformationClickListener implements View.OnClickListener {
		final TeamInformationActivity activity;

		TeamInformationClickListener(TeamInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_layout:
				activity.finish();
				break;
			case R.id.news:
				// Passes teamId through as the same "id" extra this screen itself reads.
				activity.startActivity(new Intent(activity, TeamNewsActivity.class).putExtra("id", activity.teamId));
				break;
			case R.id.teams:
				// Fetches the first page of matches before opening the schedule screen.
				// TeamMatchesTask starts that screen only when the fetch succeeds.
				activity.loadTeamMatches(true, "0");
				break;
			case R.id.follow_ll:
				// No detail yet means the follow state is unknown, so the tap is ignored.
				if (activity.teamDetail == null) {
					break;
				}
				// Follows or unfollows, then reads the team again so the star shows the server's state.
				if (activity.teamDetail.followed == 1) {
					new UnFollowTeamTask(activity, true, activity.teamId) {
						@Override
						protected void onSuccess(Object result) {
							activity.loadTeamSquad(false);
						}
					}.execute(new Void[0]);
				} else {
					new FollowTeamTask(activity, true, activity.teamId) {
						@Override
						protected void onSuccess(Object result) {
							activity.loadTeamSquad(false);
						}
					}.execute(new Void[0]);
				}
				break;
			}
		}
	}

	/** The squad's position groups stay open: a tap on a group header does not fold it. */
	static class TeamInformationGroupClickListener implements ExpandableListView.OnGroupClickListener {
		final TeamInformationActivity activity;

		TeamInformationGroupClickListener(TeamInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return true;
		}
	}

	/** Shows the team's name in the title bar once the header has scrolled away. */
	static class TeamInformationScrollListener implements AbsListView.OnScrollListener {
		final TeamInformationActivity activity;

		TeamInformationScrollListener(TeamInformationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Position 0 is the team header. Once it scrolls off the top, the title shows the team
			// name set by bindTeamDetail; while it is visible, the title is hidden but still takes
			// its space.
			activity.titleText.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class TeamDetailTask extends com.selvedor.kanqiula.task.TeamDetailTask {
		final TeamInformationActivity activity;

		TeamDetailTask(TeamInformationActivity activity, Context context, boolean show, String id) {
			super(context, show, id);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			activity.teamDetail = ((TeamDetailResponse) result).data;
			// teamDetail is set before the message is sent, so the handler always finds it.
			activity.createHandler().sendEmptyMessage(MSG_DETAIL);
		}

		@Override
		protected void onEmptyData() {
			// noDataView lives inside the list header, so it appears at the top of the list.
			activity.noDataView.setVisibility(View.VISIBLE);
		}
	}

	/** The squad (team/lineup) into AppDataStore. */
	static class TeamLineupTask extends TeamDataTask {
		final TeamInformationActivity activity;

		TeamLineupTask(TeamInformationActivity activity, Context context, boolean show, String id) {
			super(context, show, id);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// Stores the squad first, because updateLineup reads it back from AppDataStore rather
			// than from the response.
			AppDataStore.getInstance().setTeamLineup(((TeamDataResponse) result).data);
			activity.createHandler().sendEmptyMessage(MSG_LINEUP);
		}

		@Override
		protected void onException(Throwable ex) {
			super.onException(ex);
			// Stops the indicator without a new last-updated time.
			activity.refreshView.onHeaderRefreshComplete();
		}
	}

	/** The squad of the team with the given id, shown as TeamLineupTask shows it. */
	static class TeamPlayersTask extends TeamLineupTask {
		TeamPlayersTask(TeamInformationActivity activity, Context context, boolean show, String id) {
			super(activity, context, show, id);
		}
	}

	/** The team read again (after a follow): its detail, then its squad. */
	static class TeamSquadTask extends TeamDetailTask {
		TeamSquadTask(TeamInformationActivity activity, Context context, boolean show) {
			super(activity, context, show, activity.teamId);
		}
	}

	/** Reads the team's matches, then opens its schedule. */
	static class TeamMatchesTask extends TeamScheduleTask {
		final TeamInformationActivity activity;

		TeamMatchesTask(TeamInformationActivity activity, Context context, boolean show, String lastId) {
			super(context, show, activity.teamId, lastId, false);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// The fetched matches are not passed on. TeamScheduleActivity loads its own schedule
			// from the "id" extra.
			activity.startActivity(new Intent(activity, TeamScheduleActivity.class).putExtra("id", activity.teamId));
		}
	}
}
