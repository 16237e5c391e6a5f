/*
 * Shows one team's page: a header with name, background, logo, rank and fan count, and four tabs
 * for fixtures, players, videos and fans, each backed by its own list, adapter and list view. The
 * team arrives as the serializable "topTeam" extra; setData loads the background and starts the
 * team-info request, and that result fills the header and selects the fixtures tab, which starts
 * the first list fetch. Every get*Data method runs its request on a new thread and posts a Message
 * whose what code (1 to 5, or -1 when the result is null) picks a branch in teamContentHandler,
 * which parses into the shared lists on the main thread. flag_choice records the selected tab for
 * refresh and failure handling, while page_teamvideo and loading_teamvideo drive video paging,
 * with the page number carried in arg1.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.TeamfixturesListViewAdapter;
import com.selvedor.kanqiula.adapter.TeamplayerListViewAdapter;
import com.selvedor.kanqiula.adapter.UserVoteListViewAdapter;
import com.selvedor.kanqiula.adapter.VideoListViewAdapter;
import com.selvedor.kanqiula.bean.TeamPlayer;
import com.selvedor.kanqiula.bean.Teamfixtures;
import com.selvedor.kanqiula.bean.TopTeam;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.BouncyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *展示球队资料把资料内容的activity
 * */

@SuppressLint("NewApi")
public class ComTeamContentActivity extends BaseActivity {

	/**
	 * Created lazily by setProgressDialog, and only on the first team-info request; every handler
	 * message and every teamContent_onClick call dismiss it, and onDestroy drops it.
	 */
	private ProgressDialog progressDialog;// 进度条对话框
	private TextView txt_team_cn = null;// 展示球队中文名
	private ImageView img_team_bg = null;// 所选球队背景图片
	private ImageView img_team = null; // 所选球队头像
	private TextView txt_template_rank = null;// 展示球队排名
	private TextView txt_fans_count = null;// 展示球队支持数
	private LinearLayout layout_teamfixtures = null;// 球队赛程
	private LinearLayout layout_teamplayer = null;// 球队球员
	private LinearLayout layout_teamvideo = null;// 球队视频
	private LinearLayout layout_teamfans = null;// 球队粉丝
	private TextView txt_teamfixtures = null;// 球队赛程
	private TextView txt_teamplayer = null;// 球队球员
	private TextView txt_teamvideo = null;// 球队视频
	private TextView txt_teamfan = null;// 球队粉丝
	private ImageView img_teamfixtures = null;// 关闭或者打开球队展示赛程
	private ImageView img_teamplayer = null;// 关闭或者打开球队展示球员
	private ImageView img_teamvideo = null;// 关闭或者打开球队展示视频
	private ImageView img_teamfan = null;// 关闭或者打开球队展示粉丝
	private BouncyListView listView_teamfixtures = null;// 球队赛程的listview
	private BouncyListView listView_teamplayers = null;// 球队球员的listview
	private BouncyListView listView_teamvideos = null;// 球队视频的listview
	private BouncyListView listView_teamfans = null;// 球队粉丝的listview
	/**
	 * Each list is handed to its adapter in initView and is then cleared and refilled in place by
	 * the handler, never reassigned, so the adapter always reads the current contents.
	 */
	private List<Teamfixtures> list_teamfixtures = new ArrayList<Teamfixtures>();// 展示球队赛程出现的list
	private List<TeamPlayer> list_teamplayers = new ArrayList<TeamPlayer>();// 球队球员出现的list
	private List<Video> list_teamvideos = new ArrayList<Video>();// 球队视频出现的list
	private List<User> list_teamfans = new ArrayList<User>();// 球队粉丝出现的list
	private TeamfixturesListViewAdapter adapter_teamfixtures = null;// 展示赛程的adapter
	private TeamplayerListViewAdapter adapter_teamplayers = null;// 展示球员的adapter
	private VideoListViewAdapter adapter_teamvideos = null;// 展示视频的adapter
	private UserVoteListViewAdapter adapter_teamfans = null;// 展示粉丝的adapter
	private TextView txt_nodata = null;// 没有数据显示
	private BitmapManager bitmapManager;
	/**
	 * Reassigned by both footer initialisers; both use the application context.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Clicking it requests the next video page; it is added to the video list view only.
	 */
	private LinearLayout footer = null;// 展示球队视频的footerview
	/**
	 * Has no click listener of its own; a tap on it reaches the fans item listener with position
	 * equal to the list size, which that listener ignores.
	 */
	private LinearLayout footer_teamfans = null;// 展示球队粉丝的footerview
	/**
	 * Supplies the network-state check, the fetch calls whose String results feed the handler, and
	 * the set* methods that parse those strings into the lists and the team bean.
	 */
	private AppContext appContext = null;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Null when the extra is missing, in which case setData does nothing. Handler case 1 passes it
	 * to appContext.setTeaminfo, after which setTeaminfo reads its rank and fan count; it is also
	 * forwarded to ComTeamSummaryActivity.
	 */
	private TopTeam topTeam = null;// 从上一个页面索要的球队信息
	/**
	 * Zero-based index of the last requested video page: the footer increments it, refresh resets
	 * it to 0, and a failed request for the current page steps it back by one.
	 */
	private int page_teamvideo = 0;
	/**
	 * Set by getTeamvideoData and cleared only by the handler for a result or failure of the
	 * current page; only the footer click checks it.
	 */
	private boolean loading_teamvideo = false;// 视频是否正在加载
	/**
	 * setChange never writes this field; the tab clicks set it first. It starts at 0, matching the
	 * fixtures tab that setTeaminfo selects.
	 */
	private int flag_choice = 0;// 标志0代表赛程，1代表球员，2代表视频，3代表粉丝

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_teamcontent);
		// The same preferences supply "flag_screen" in onResume and the signed-in user's "id" in
		// the fans click listener.
		sharedPreferences = getSharedPreferences("kanqiula",
				Context.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		bitmapManager = new BitmapManager();
		topTeam = (TopTeam) getIntent().getSerializableExtra("topTeam");
		// The footers must exist before initView, which adds them to their list views before
		// setting the adapters, the order that older ListView versions require.
		initFooter();// 初始化展示视频的footer
		initFooter_teamfans();// 初始化展示粉丝的footer
		initView();// 初始化控件
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComTeamContentActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// A missing key reads as "", so the keep-screen-on flag is set only when the stored value
		// is exactly "screen".
		if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComTeamContentActivity");
		MobclickAgent.onPause(this);
		// The flag is cleared on every pause and re-evaluated in onResume, so the screen is not
		// held on while another page is in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/* 初始化footerview视图 */
	public void initFooter() {
		inflater = LayoutInflater.from(appContext);
		footer = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps while a page is in flight. For example, with page 0 shown, a tap
				// requests page 1, and further taps do nothing until the handler clears the flag.
				if (loading_teamvideo) {
					return;
				}
				// The page advances before the request, and getTeamvideoData reads the new value.
				page_teamvideo++;
				getTeamvideoData();
			}
		});
	}

	/* 初始化footerview_teamfans视图 */
	public void initFooter_teamfans() {
		inflater = LayoutInflater.from(appContext);
		footer_teamfans = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer_teamfans, null);
	}

	/* 初始化控件 */
	public void initView() {
		txt_team_cn = (TextView) findViewById(R.id.teamcontent_txt_team_cn);
		img_team_bg = (ImageView) findViewById(R.id.teamcontent_img_team_bg);
		img_team = (ImageView) findViewById(R.id.teamcontent_img_team);
		txt_template_rank = (TextView) findViewById(R.id.teamcontent_txt_template_rank);
		txt_fans_count = (TextView) findViewById(R.id.teamcontent_txt_fans_count);
		layout_teamfixtures = (LinearLayout) findViewById(R.id.teamcontent_layout_teamfixtures);
		layout_teamplayer = (LinearLayout) findViewById(R.id.teamcontent_layout_teamplayer);
		layout_teamvideo = (LinearLayout) findViewById(R.id.teamcontent_layout_teamvideo);
		layout_teamfans = (LinearLayout) findViewById(R.id.teamcontent_layout_teamfans);
		txt_teamfixtures = (TextView) findViewById(R.id.teamcontent_txt_teamfixtures);
		txt_teamplayer = (TextView) findViewById(R.id.teamcontent_txt_teamplayer);
		txt_teamvideo = (TextView) findViewById(R.id.teamcontent_txt_teamvideo);
		txt_teamfan = (TextView) findViewById(R.id.teamcontent_txt_teamfan);
		img_teamfixtures = (ImageView) findViewById(R.id.teamcontent_img_teamfixtures);
		img_teamplayer = (ImageView) findViewById(R.id.teamcontent_img_teamplayer);
		img_teamvideo = (ImageView) findViewById(R.id.teamcontent_img_video);
		img_teamfan = (ImageView) findViewById(R.id.teamcontent_img_fan);
		listView_teamfixtures = (BouncyListView) findViewById(R.id.teamcontent_listview_teamfixtures);
		listView_teamplayers = (BouncyListView) findViewById(R.id.teamcontent_listview_teamplayer);
		listView_teamvideos = (BouncyListView) findViewById(R.id.teamcontent_listview_teamvideo);
		listView_teamfans = (BouncyListView) findViewById(R.id.teamcontent_listview_teamfans);
		txt_nodata = (TextView) findViewById(R.id.teamcontent_txt_nodata);
		setListViewListener();// listview点击监听器
		adapter_teamfixtures = new TeamfixturesListViewAdapter(appContext,
				list_teamfixtures);// 实例化赛程adapter
		adapter_teamplayers = new TeamplayerListViewAdapter(appContext,
				list_teamplayers);// 实例化球员adapter
		adapter_teamvideos = new VideoListViewAdapter(appContext,
				list_teamvideos);// 实例化视频adapter
		adapter_teamfans = new UserVoteListViewAdapter(appContext,
				list_teamfans);// 实例化粉丝adapter
		// Footers are attached before setAdapter below.
		listView_teamvideos.addFooterView(footer);// 添加视频listview的footerview
		listView_teamfans.addFooterView(footer_teamfans);// 添加粉丝listview的footerview
		listView_teamfixtures.setAdapter(adapter_teamfixtures);// 将赛程展示的adapter组装
		listView_teamvideos.setAdapter(adapter_teamvideos);// 将视频展示的adapter组装
		listView_teamplayers.setAdapter(adapter_teamplayers);// 将球员展示的adapter组装
		listView_teamfans.setAdapter(adapter_teamfans);// 将粉丝展示的adapter组装
		// 将赛程选项卡设为选中背景
		if (Build.VERSION.SDK_INT > 16) {
			layout_teamfixtures.setBackground(appContext.getResources()
					.getDrawable(R.drawable.clubtab_ahl));
		} else {
			layout_teamfixtures.setBackgroundDrawable(appContext.getResources()
					.getDrawable(R.drawable.clubtab_ahl));
		}
		// Only the fixtures tab background is set here; the fixtures data itself loads after the
		// team-info response arrives.
		setData();// 给控件设置值
	}

	/* 给控件设置值 */
	public void setData() {
		// With no team, no image is requested and no request starts, so the header stays as laid
		// out.
		if (topTeam != null) {
			txt_team_cn.setText(topTeam.getTeam_cn());
			// 获取javabean中的球队背景图片的url地址请求数据
			if (topTeam.team_bg != null && !topTeam.team_bg.equals("")) {
				bitmapManager.loadBitmap(topTeam.getTeam_bg(), img_team_bg,
						BitmapFactory.decodeResource(appContext.getResources(),
								R.drawable.teamdefault), "", "news_type");
			}
			// The team-info request comes first: on success the handler calls setTeaminfo, which
			// calls setChange(0) and fetches fixtures; on failure flag_choice is still 0, so the
			// empty fixtures tab shows the no-data text.
			getTeaminfoData();
		}
	}

	/* listview点击监听器 */
	public void setListViewListener() {
		listView_teamfixtures.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ComTeamContentActivity.this,
						SelectionDtailActivity.class);
				// The fixtures list view has no header or footer, so position indexes
				// list_teamfixtures directly.
				intent.putExtra("event_id", list_teamfixtures.get(position)
						.getEvent_id());
				intent.putExtra("flag", "teamfixtures");
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up,
						R.anim.translate_no);
			}
		});
		listView_teamplayers.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ComTeamContentActivity.this,
						EventPlayerDetailActivity.class);
				intent.putExtra("player_id", list_teamplayers.get(position)
						.getId());
				// Uses the Chinese name unless it is null or the literal text "null"; otherwise it
				// falls back to the team field.
				if (topTeam.getTeam_cn() != null
						&& !topTeam.getTeam_cn().equals("null")) {
					intent.putExtra("team_name", topTeam.getTeam_cn());
				} else {
					intent.putExtra("team_name", topTeam.getTeam());
				}
				// The shirt number is parsed into an Integer extra and is omitted when the text is
				// the literal "null".
				if (!list_teamplayers.get(position).getShirt_number()
						.equals("null")) {
					intent.putExtra("shirtnumber", Integer
							.valueOf(list_teamplayers.get(position)
									.getShirt_number()));
				}
				intent.putExtra("player_name",
						list_teamplayers.get(position).getPlayer_name());
				intent.putExtra("player_name_cn",
						list_teamplayers.get(position).getPlayer_name_cn());
				ComTeamContentActivity.this.startActivity(intent);
			}
		});
		listView_teamvideos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ComTeamContentActivity.this,
						VideoDetailActivity.class);
				intent.putExtra("flag", "teamVideo");
				// The whole Video bean travels as an extra, tagged with the flag "teamVideo".
				intent.putExtra("video", list_teamvideos.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_left,
						R.anim.translate_out_left);
			}
		});
		listView_teamfans.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The footer row sits after the items, so its position equals the list size. For
				// example, with 20 fans the footer is position 20, and a tap on it is skipped
				// here.
				if (position != list_teamfans.size()) {
					Intent intent = new Intent();
					// A fan whose id matches the stored "id" (default 0) is the current user, who
					// gets UserInfoActivity with no extras; anyone else opens OtherUserActivity
					// with the User bean.
					if (list_teamfans.get(position).getUser_id() == sharedPreferences
							.getInt("id", 0)) {
						intent.setClass(ComTeamContentActivity.this,
								UserInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					} else {
						intent.setClass(ComTeamContentActivity.this,
								OtherUserActivity.class);
						intent.putExtra("user", list_teamfans.get(position));
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in_left,
								R.anim.translate_out_left);
					}
				}
			}
		});
	}

	// 事件之设置
	public void teamContent_onClick(View view) {
		// Any click handled here first closes a showing progress dialog.
		if (progressDialog != null && ComTeamContentActivity.this != null
				&& !ComTeamContentActivity.this.isFinishing()) {
			progressDialog.dismiss();
		}
		// Dispatches on the id of the clicked view.
		switch (view.getId()) {
		case R.id.teamcontent_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,
					R.anim.translate_out_right);
			break;
		case R.id.teamcontent_btn_refresh:
			// Refresh always re-fetches the selected tab, even when its list already has data,
			// replacing the contents.
			if (flag_choice == 0) {
				getTeamfixturesData();
			} else if (flag_choice == 1) {
				getTeamplayerData();
			} else if (flag_choice == 2) {
				// Resetting to page 0 makes the handler clear the list and reset the adapter. A
				// page still in flight is then stale: if page 2 was loading, its reply carries
				// arg1 2, which no longer equals 0, so the handler drops it.
				page_teamvideo = 0;
				getTeamvideoData();
			} else if (flag_choice == 3) {
				getTeamfansData();
			}
			break;
		case R.id.teamcontent_layout_teaminfo:
			Intent intent = new Intent();
			intent.setClass(this, ComTeamSummaryActivity.class);
			// Passes the same bean that handler case 1 filled, if team info has arrived.
			intent.putExtra("topTeam", topTeam);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in_left,
					R.anim.translate_out_left);
			break;
		case R.id.teamcontent_layout_teamfixtures:
			// Each tab click sets flag_choice before setChange so that a failure arriving during
			// the fetch is shown on this tab.
			flag_choice = 0;
			setChange(0);
			break;
		case R.id.teamcontent_layout_teamplayer:
			flag_choice = 1;
			setChange(1);
			break;
		case R.id.teamcontent_layout_teamvideo:
			flag_choice = 2;
			setChange(2);
			break;
		case R.id.teamcontent_layout_teamfans:
			flag_choice = 3;
			setChange(3);
			break;
		default:
			break;
		}
	}

	// 选择事件设置（0代表赛程，1代表球员，2代表视频，3代表粉丝）
	public void setChange(int flag) {
		// Every case starts with the no-data text hidden and shows it again only when offline with
		// an empty list; otherwise the handler decides after the fetch.
		txt_nodata.setVisibility(View.GONE);
		// Each case gives the chosen tab its drawable with the hl suffix and green text, resets
		// the other three tabs, and shows only the chosen list view and indicator image.
		switch (flag) {
		case 0:
			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfixtures.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_ahl));
			} else {
				layout_teamfixtures.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_ahl));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamplayer.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_b));
			} else {
				layout_teamplayer.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_b));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamvideo.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			} else {
				layout_teamvideo.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfans.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			} else {
				layout_teamfans.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			}

			txt_teamfixtures.setTextColor(appContext.getResources().getColor(
					R.color.green));
			txt_teamplayer.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamvideo.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamfan.setTextColor(appContext.getResources().getColor(
					R.color.white));
			listView_teamfixtures.setVisibility(View.VISIBLE);
			listView_teamplayers.setVisibility(View.GONE);
			listView_teamvideos.setVisibility(View.GONE);
			listView_teamfans.setVisibility(View.GONE);
			img_teamfixtures.setVisibility(View.VISIBLE);
			img_teamplayer.setVisibility(View.GONE);
			img_teamvideo.setVisibility(View.GONE);
			img_teamfan.setVisibility(View.GONE);
			// When offline nothing is fetched: an empty list is replaced by the no-data text,
			// while previously loaded rows stay visible.
			if (!appContext.isNetworkConnected()) {
				if (list_teamfixtures.size() == 0) {
					listView_teamfixtures.setVisibility(View.GONE);
					txt_nodata.setVisibility(View.VISIBLE);
				}
				return;
			}
			// Fetches only when the list is empty, so switching back to a loaded tab shows the
			// loaded rows without a request; the refresh button forces a reload.
			if (list_teamfixtures.size() == 0) {
				getTeamfixturesData();
			}
			break;
		case 1:
			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfixtures.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_a));
			} else {
				layout_teamfixtures.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_a));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamplayer.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_bhl));
			} else {
				layout_teamplayer.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_bhl));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamvideo.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			} else {
				layout_teamvideo.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfans.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			} else {
				layout_teamfans.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			}

			txt_teamfixtures.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamplayer.setTextColor(appContext.getResources().getColor(
					R.color.green));
			txt_teamvideo.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamfan.setTextColor(appContext.getResources().getColor(
					R.color.white));
			listView_teamfixtures.setVisibility(View.GONE);
			listView_teamplayers.setVisibility(View.VISIBLE);
			listView_teamvideos.setVisibility(View.GONE);
			listView_teamfans.setVisibility(View.GONE);
			img_teamfixtures.setVisibility(View.GONE);
			img_teamplayer.setVisibility(View.VISIBLE);
			img_teamvideo.setVisibility(View.GONE);
			img_teamfan.setVisibility(View.GONE);
			if (!appContext.isNetworkConnected()) {
				if (list_teamplayers.size() == 0) {
					listView_teamplayers.setVisibility(View.GONE);
					txt_nodata.setVisibility(View.VISIBLE);
				}
				return;
			}
			if (list_teamplayers.size() == 0) {
				getTeamplayerData();
			}
			break;
		case 2:
			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfixtures.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_a));
			} else {
				layout_teamfixtures.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_a));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamplayer.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_b));
			} else {
				layout_teamplayer.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_b));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamvideo.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_chl));
			} else {
				layout_teamvideo.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_chl));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfans.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			} else {
				layout_teamfans.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_d));
			}

			txt_teamfixtures.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamplayer.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamvideo.setTextColor(appContext.getResources().getColor(
					R.color.green));
			txt_teamfan.setTextColor(appContext.getResources().getColor(
					R.color.white));
			listView_teamfixtures.setVisibility(View.GONE);
			listView_teamplayers.setVisibility(View.GONE);
			listView_teamvideos.setVisibility(View.VISIBLE);
			listView_teamfans.setVisibility(View.GONE);
			img_teamfixtures.setVisibility(View.GONE);
			img_teamplayer.setVisibility(View.GONE);
			img_teamvideo.setVisibility(View.VISIBLE);
			img_teamfan.setVisibility(View.GONE);
			if (!appContext.isNetworkConnected()) {
				if (list_teamvideos.size() == 0) {
					listView_teamvideos.setVisibility(View.GONE);
					txt_nodata.setVisibility(View.VISIBLE);
				}
				return;
			}
			// Uses the current page_teamvideo rather than resetting it; while the list is empty,
			// that value is normally still 0.
			if (list_teamvideos.size() == 0) {
				getTeamvideoData();
			}
			break;
		case 3:
			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfixtures.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_a));
			} else {
				layout_teamfixtures.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_a));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamplayer.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_b));
			} else {
				layout_teamplayer.setBackgroundDrawable(appContext
						.getResources().getDrawable(R.drawable.clubtab_b));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamvideo.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			} else {
				layout_teamvideo.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_c));
			}

			if (Build.VERSION.SDK_INT > 16) {
				layout_teamfans.setBackground(appContext.getResources()
						.getDrawable(R.drawable.clubtab_dhl));
			} else {
				layout_teamfans.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.clubtab_dhl));
			}

			txt_teamfixtures.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamplayer.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamvideo.setTextColor(appContext.getResources().getColor(
					R.color.white));
			txt_teamfan.setTextColor(appContext.getResources().getColor(
					R.color.green));
			listView_teamfixtures.setVisibility(View.GONE);
			listView_teamplayers.setVisibility(View.GONE);
			listView_teamvideos.setVisibility(View.GONE);
			listView_teamfans.setVisibility(View.VISIBLE);
			img_teamfixtures.setVisibility(View.GONE);
			img_teamplayer.setVisibility(View.GONE);
			img_teamvideo.setVisibility(View.GONE);
			img_teamfan.setVisibility(View.VISIBLE);
			if (!appContext.isNetworkConnected()) {
				if (list_teamfans.size() == 0) {
					listView_teamfans.setVisibility(View.GONE);
					txt_nodata.setVisibility(View.VISIBLE);
				}
				return;
			}
			if (list_teamfans.size() == 0) {
				getTeamfansData();
			}
			break;
		}
	}

	/** 1.获取球队详情信息的请求数据方法 */
	public void getTeaminfoData() {
		// 显示进度条
		if (progressDialog == null)
			setProgressDialog(appContext.getResources()
					.getString(R.string.loading));
		// Only the team-info request shows the dialog; the tab fetches run without one, although
		// their replies still dismiss it.
		if (ComTeamContentActivity.this != null
				&& !ComTeamContentActivity.this.isFinishing())
			progressDialog.show();
		// The network call runs off the main thread, and its result is handed back through
		// teamContentHandler so that views are touched only on the main thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// A null result becomes what -1; otherwise the raw string travels in obj and is
				// parsed in the handler.
				String result = appContext.getTeaminfo(topTeam.getId());
				Message msg = new Message();
				if (result == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = result;
				}
				teamContentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 2.获取赛程信息的请求数据方法 */
	public void getTeamfixturesData() {
		// No loading guard applies here, so repeated refreshes can run concurrently; each reply
		// clears and refills the list, and the last one to arrive decides the contents.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String result = appContext
						.getTeamfixtures(topTeam.getId());
				Message msg = new Message();
				if (result == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = result;
				}
				teamContentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 3.获取球员信息的请求数据方法 */
	public void getTeamplayerData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String result = appContext.getTeampayer(topTeam.getId());
				Message msg = new Message();
				if (result == null) {
					msg.what = -1;
				} else {
					msg.what = 3;
					msg.obj = result;
				}
				teamContentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 4.获取视频信息的请求数据方法 */
	public void getTeamvideoData() {
		// page_teamvideo is read when the request is started and travels with the result in arg1.
		final int page = page_teamvideo;
		// Set on the calling thread before the worker starts, so a footer tap that comes before
		// the reply is ignored.
		loading_teamvideo = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String result = appContext.getTeamvideo(topTeam.getId(),
						page);
				Message msg = new Message();
				// arg2 = 4 marks this as a video request, so the failure branch can tell its -1
				// apart from other requests, whose messages leave arg2 at 0.
				msg.arg1 = page;
				msg.arg2 = 4;
				if (result == null) {
					msg.what = -1;
				} else {
					msg.what = 4;
					msg.obj = result;
				}
				teamContentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 5.获取粉丝信息的请求数据方法 */
	public void getTeamfansData() {
		// Fans are fetched as one whole list each time, with no paging.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String result = appContext.getTeamfans(topTeam.getId());
				Message msg = new Message();
				if (result == null) {
					msg.what = -1;
				} else {
					msg.what = 5;
					msg.obj = result;
				}
				teamContentHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 1.设置球队信息 */
	public void setTeaminfo() {
		// When the lookup for the t_<id>_60 name gives no positive id, the default 60-pixel logo
		// is used; otherwise the drawable id from Constants.getDrawableId is loaded.
		if (appContext.getResources().getIdentifier(
				"" + Constants.getDrawableId("t_" + topTeam.getId() + "_60"),
				"drawable", appContext.getPackageName()) <= 0) {
			// This method switches at SDK 16 and above, while the others switch above 16; both
			// branches work on API 16.
			if (Build.VERSION.SDK_INT >= 16) {
				img_team.setBackground(appContext.getResources().getDrawable(
						R.drawable.logodefault60));
			} else {
				img_team.setBackgroundDrawable(appContext.getResources()
						.getDrawable(R.drawable.logodefault60));
			}
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				img_team.setBackground(appContext.getResources().getDrawable(
						Constants.getDrawableId("t_" + topTeam.getId() + "_60")));
			} else {
				img_team.setBackgroundDrawable(appContext.getResources()
						.getDrawable(
								Constants.getDrawableId("t_" + topTeam.getId()
										+ "_60")));
			}
		}
		// Concatenating with "" passes a String, so an int value is shown as digits and not taken
		// as a string resource id by setText(int).
		txt_template_rank.setText(topTeam.getRank() + "");
		txt_fans_count.setText(topTeam.getFans_count() + "");
		// On first opening this is the step that shows the fixtures tab and, if online, starts the
		// fixtures request.
		setChange(0);
	}

	/** 设置进度框的相关消息 */
	private void setProgressDialog(String message) {
		// Reuses an existing dialog and only updates its message; being cancelable, it can be
		// dismissed with back.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Built in a field initializer on the main thread, so the no-argument Handler is bound to the
	 * main looper and handleMessage runs there for all five request kinds.
	 */
	public Handler teamContentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 将进度条关闭
			if (progressDialog != null
					&& ComTeamContentActivity.this != null
					&& !ComTeamContentActivity.this.isFinishing()) {
				// Any reply, success or failure, closes the dialog.
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				// A failed video page releases the footer and returns to the last loaded page.
				if (msg.arg2 == 4 && msg.arg1 == page_teamvideo) {
					loading_teamvideo = false;
					// The page steps back so the next footer tap asks for the same page again. For
					// example, a failed page 3 sets page_teamvideo to 2, and the next tap requests
					// 3; page 0 stays at 0.
					if (page_teamvideo > 0) {
						page_teamvideo--;
					}
				}
				// Every failure shows the same long toast, whatever request it came from.
				Constants.getToast(appContext,
						appContext.getString(R.string.faild),
						Toast.LENGTH_LONG);
				// Apart from the video paging above, the message is applied
				// to the tab chosen by flag_choice at the time it arrives. The no-data text
				// replaces the list only when that tab has nothing loaded yet.
				if (flag_choice == 0) {
					if (list_teamfixtures.size() == 0) {
						txt_nodata.setVisibility(View.VISIBLE);
						listView_teamfixtures.setVisibility(View.GONE);
					}
				} else if (flag_choice == 1) {
					if (list_teamplayers.size() == 0) {
						txt_nodata.setVisibility(View.VISIBLE);
						listView_teamplayers.setVisibility(View.GONE);
					}
				} else if (flag_choice == 2) {
					if (list_teamvideos.size() == 0) {
						txt_nodata.setVisibility(View.VISIBLE);
						listView_teamvideos.setVisibility(View.GONE);
					}
				} else if (flag_choice == 3) {
					if (list_teamfans.size() == 0) {
						txt_nodata.setVisibility(View.VISIBLE);
						listView_teamfans.setVisibility(View.GONE);
					}
				}
				break;
			case 1:// 获取和设置球队信息
				// setTeaminfo must run after this parse, because it reads rank and fan count from
				// topTeam.
				appContext.setTeaminfo(msg.obj.toString(), topTeam);
				setTeaminfo();
				break;
			case 2:// 获取和设置球队赛程
				// Cleared first, so a refresh replaces the rows and does not append.
				list_teamfixtures.clear();
				// Here a null or empty Chinese name falls back to the team field; the players
				// click listener tests for the literal "null" instead.
				if (topTeam.getTeam_cn() == null
						|| topTeam.getTeam_cn().equals("")) {
					appContext.setTeamfixtures(msg.obj.toString(),
							list_teamfixtures, topTeam.getTeam(), appContext);
				} else {
					appContext.setTeamfixtures(msg.obj.toString(),
							list_teamfixtures, topTeam.getTeam_cn(), appContext);
				}
				if (list_teamfixtures.size() == 0) {
					txt_nodata.setVisibility(View.VISIBLE);
					listView_teamfixtures.setVisibility(View.GONE);
				} else {
					txt_nodata.setVisibility(View.GONE);
					listView_teamfixtures.setVisibility(View.VISIBLE);
					// Re-setting the adapter makes the list view rebuild from the refilled list
					// before setSelection scrolls it.
					listView_teamfixtures.setAdapter(adapter_teamfixtures);
					// 定位到第一场未结束的比赛
					for (int i = 0; i < list_teamfixtures.size(); i++) {
						Teamfixtures teamfixtures = list_teamfixtures.get(i);
						if (!teamfixtures.getStatus_type().equals("finished")) {
							if (i == 0) {
								listView_teamfixtures.setSelection(i);
								list_teamfixtures.get(i).setSelection(i);
								break;
							} else if (i > 0) {
								listView_teamfixtures.setSelection(i - 1);
								list_teamfixtures.get(i).setSelection(i);
								break;
							}
						}
					}
				}
				break;
			case 3:// 获取和设置球队球员
				// Players are replaced whole on each reply.
				list_teamplayers.clear();
				appContext.setTeamplayers(msg.obj.toString(), list_teamplayers);
				if (list_teamplayers.size() == 0) {
					txt_nodata.setVisibility(View.VISIBLE);
					listView_teamplayers.setVisibility(View.GONE);
				} else {
					txt_nodata.setVisibility(View.GONE);
					listView_teamplayers.setVisibility(View.VISIBLE);
					listView_teamplayers.setAdapter(adapter_teamplayers);
				}
				break;
			case 4:// 获取和设置球队视频
				// A result for a page that is no longer the current one is dropped.
				if (msg.arg1 != page_teamvideo) {
					break;
				}
				// The loading flag is released only for a reply to the current page.
				loading_teamvideo = false;
				// Page 0 replaces the list; later pages are parsed into the same list and
				// appended. For example, page 0 with 10 videos and then page 1 with 10 more gives
				// 20 rows.
				if (page_teamvideo == 0) {
					list_teamvideos.clear();
				}
				appContext
						.setTeamvideo(msg.obj.toString(), list_teamvideos);
				// Since later pages only append, an empty list here can only come from an empty
				// page 0.
				if (list_teamvideos.size() == 0) {
					txt_nodata.setVisibility(View.VISIBLE);
					listView_teamvideos.setVisibility(View.GONE);
				} else {
					txt_nodata.setVisibility(View.GONE);
					listView_teamvideos.setVisibility(View.VISIBLE);
					if (page_teamvideo == 0) {
						listView_teamvideos
								.setAdapter(adapter_teamvideos);
					} else {
						// Later pages notify the adapter rather than re-setting it, so the scroll
						// position is kept.
						adapter_teamvideos.notifyDataSetChanged();
					}
				}
				break;
			case 5:// 获取和设置球队粉丝
				// Fans are replaced whole on each reply, like players.
				list_teamfans.clear();
				appContext.setTeamfans(msg.obj.toString(), list_teamfans);
				if (list_teamfans.size() == 0) {
					txt_nodata.setVisibility(View.VISIBLE);
					listView_teamfans.setVisibility(View.GONE);
				} else {
					txt_nodata.setVisibility(View.GONE);
					listView_teamfans.setVisibility(View.VISIBLE);
					listView_teamfans.setAdapter(adapter_teamfans);
				}
				break;
			}
		}
	};
}
