/*
 * Lets the user pick up to three favourite teams from six tournament grids, show them in three
 * slots, and submit the picks. The list is fetched per tab on a worker thread. The result comes
 * back through favoriteTeamHandler, which fills list_favoriteTeam, the one list that a single
 * adapter shows in all six grids. A pick is tracked in four places that each handler keeps in
 * step: the tile background, the model's flag, the slot fields flag_layout_*_id, and
 * list_selectedTeamId with selectedCount. On completion the comma-joined ids are posted, saved
 * under "fav_team" and returned to the caller.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.FavoriteTeam;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both setBackground (API 16 and up) and setBackgroundDrawable are called throughout, each behind
 * a Build.VERSION.SDK_INT check, so the lint and target annotations cover the newer call.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FavoriteTeamActivity extends Activity implements View.OnClickListener {

	private RelativeLayout btn_return;
	private Button btn_complete;

	private RadioButton rdbtn_one, rdbtn_two, rdbtn_three, rdbtn_four,
			rdbtn_five,rdbtn_six;

	private LinearLayout layout_selectedone, layout_selectedtwo,
			layout_selectedthree;
	private ImageView img_selectidone, img_selectidtwo, img_selectidthree;

	private GridView gridviewone, gridviewtwo, gridviewthree, gridviewfour,
			gridviewfive,gridviewsix;

	/**
	 * game_id is the tournament whose teams are loaded or being loaded. selectedCount is the
	 * number of picks, which changeGridViewItem keeps from going past 3 when adding.
	 */
	private int game_id = 0 , selectedCount = 0;
	private Intent intent;

	/**
	 * Team ids in the order they were picked; getCompleteData joins this list into the submitted
	 * string.
	 */
	private ArrayList<Integer> list_selectedTeamId;

	private SharedPreferences sharedPreferences;

	/**
	 * Written by the adapter's getView each time it binds a tile; changeGridViewItem uses its own
	 * local holder taken from the clicked view's tag instead.
	 */
	public ViewHolder viewHolder = null;

	/**
	 * Built on the UI thread in getCompleteData, then read by the upload thread and again by
	 * setCompleteData, so it must be rebuilt before each upload.
	 */
	private StringBuilder sb;

	/**
	 * Shared by reference with the adapter, so clearing or refilling it and then calling
	 * notifyDataSetChanged redraws whichever grid is visible.
	 */
	private List<FavoriteTeam> list_favoriteTeam = new ArrayList<FavoriteTeam>();

	/**
	 * Team id shown in each of the three slots, or -1 when the slot is empty; deselection matches
	 * a tile's team id against these to find its slot.
	 */
	private int flag_layout_one_id = -1, flag_layout_two_id = -1,
			flag_layout_three_id = -1;

	private FavoriteTeamGridViewAdapter ft_gridviewAdapter;

	private ProgressDialog progressDialog = null;

	private AppContext appContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_team);
		intent = getIntent();

		// The same preferences file supplies "fav_team", "flag_screen" and "auth", and
		// setCompleteData writes "fav_team" back to it.
		sharedPreferences = getSharedPreferences("kanqiula", Activity.MODE_PRIVATE);
		appContext = (AppContext) getApplicationContext();
		// Matches the id used by the first tab in onClick, so the first load shows the first
		// grid's tournament.
		game_id = 8598;

		list_selectedTeamId = new ArrayList<Integer>();

		initViews();

		// The list was just created by its field initializer, so the first tournament is always
		// requested here.
		if (list_favoriteTeam.isEmpty()) {
			getFavoriteTeamData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("FavoriteTeamScreen");
		MobclickAgent.onResume(this);

		// The screen stays on only when the stored value is exactly "screen"; a missing key reads
		// as "" and clears the flag.
		String flag_screen = sharedPreferences.getString("flag_screen", "");
		if (flag_screen.equals("screen")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("FavoriteTeamScreen");
		MobclickAgent.onPause(this);

		// Cleared on every pause so the keep-on flag does not outlive the visible screen; onResume
		// sets it again if needed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog so it is not left showing for a destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Binds every view, routes all button, tab and slot clicks to onClick, and gives the six grids
	 * one shared adapter. The saved picks are restored before any team data exists, so the grid
	 * tiles are only marked later, in setSaveGridviewData.
	 */
	public void initViews() {
		btn_return = (RelativeLayout) findViewById(R.id.favorite_team_btn_return);
		btn_complete = (Button) findViewById(R.id.favorite_team_btn_complete);

		rdbtn_one = (RadioButton) findViewById(R.id.favorite_team_btn_game_one);
		rdbtn_two = (RadioButton) findViewById(R.id.favorite_team_btn_game_two);
		rdbtn_three = (RadioButton) findViewById(R.id.favorite_team_btn_game_three);
		rdbtn_four = (RadioButton) findViewById(R.id.favorite_team_btn_game_four);
		rdbtn_five = (RadioButton) findViewById(R.id.favorite_team_btn_game_five);
		rdbtn_six = (RadioButton) findViewById(R.id.favorite_team_btn_game_six);
		
		gridviewone = (GridView) findViewById(R.id.favorite_team_gridviewone);
		gridviewtwo = (GridView) findViewById(R.id.favorite_team_gridviewtwo);
		gridviewthree = (GridView) findViewById(R.id.favorite_team_gridviewthree);
		gridviewfour = (GridView) findViewById(R.id.favorite_team_gridviewfour);
		gridviewfive = (GridView) findViewById(R.id.favorite_team_gridviewfive);
		gridviewsix = (GridView) findViewById(R.id.favorite_team_gridviewsix);

		layout_selectedone = (LinearLayout) findViewById(R.id.favorite_team_layout_seletedone);
		layout_selectedtwo = (LinearLayout) findViewById(R.id.favorite_team_layout_seletedtwo);
		layout_selectedthree = (LinearLayout) findViewById(R.id.favorite_team_layout_seletedthree);

		img_selectidone = (ImageView) findViewById(R.id.favorite_team_img_seletedone);
		img_selectidtwo = (ImageView) findViewById(R.id.favorite_team_img_seletedtwo);
		img_selectidthree = (ImageView) findViewById(R.id.favorite_team_img_seletedthree);

		btn_return.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		rdbtn_one.setOnClickListener(this);
		rdbtn_two.setOnClickListener(this);
		rdbtn_three.setOnClickListener(this);
		rdbtn_four.setOnClickListener(this);
		rdbtn_five.setOnClickListener(this);
		rdbtn_six.setOnClickListener(this);

		layout_selectedone.setOnClickListener(this);
		layout_selectedtwo.setOnClickListener(this);
		layout_selectedthree.setOnClickListener(this);

		// One adapter over list_favoriteTeam serves all six grids; only the visible grid matters,
		// because clearChecked hides the others.
		ft_gridviewAdapter = new FavoriteTeamGridViewAdapter(
				FavoriteTeamActivity.this, list_favoriteTeam);
		gridviewone.setAdapter(ft_gridviewAdapter);
		gridviewtwo.setAdapter(ft_gridviewAdapter);
		gridviewthree.setAdapter(ft_gridviewAdapter);
		gridviewfour.setAdapter(ft_gridviewAdapter);
		gridviewfive.setAdapter(ft_gridviewAdapter);
		gridviewsix.setAdapter(ft_gridviewAdapter);

		setGridViewSelected();

		// Runs after the slot views are bound, because it tests and sets their backgrounds.
		setPrefavoriteteam();
	}

	/**
	 * Restores the saved picks into the slots. "fav_team" holds either one id, such as "5", or ids
	 * joined by commas, such as "5,9". Each id fills the first slot whose logo image has no
	 * background, so "5,9" puts 5 in slot one and 9 in slot two. An empty string restores nothing,
	 * and an entry that is not a number makes Integer.valueOf throw NumberFormatException.
	 */
	public void setPrefavoriteteam() {
		String strfav = sharedPreferences.getString("fav_team", "");
		// Single-id case: the count is 1 and the id goes into the first empty slot.
		if (!strfav.equals("") && !strfav.contains(",")) {
			selectedCount = 1;
			list_selectedTeamId.add(Integer.valueOf(strfav));

			// On API 16 and up setBackground is used; below it the older setBackgroundDrawable
			// does the same job.
			if (Build.VERSION.SDK_INT >= 16) {
				if (img_selectidone.getBackground() == null) {
					img_selectidone.setBackground(getResources().getDrawable(
							getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedone.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn02));
					flag_layout_one_id = Integer.valueOf(strfav);
				} else if (img_selectidtwo.getBackground() == null) {
					img_selectidtwo.setBackground(getResources().getDrawable(
							getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedtwo.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn02));
					flag_layout_two_id = Integer.valueOf(strfav);
				} else if (img_selectidthree.getBackground() == null) {
					img_selectidthree.setBackground(getResources().getDrawable(
							getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedthree.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn02));
					flag_layout_three_id = Integer.valueOf(strfav);
				}
			} else {
				if (img_selectidone.getBackground() == null) {
					img_selectidone.setBackgroundDrawable(getResources()
							.getDrawable(getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn02));
					flag_layout_one_id = Integer.valueOf(strfav);
				} else if (img_selectidtwo.getBackground() == null) {
					img_selectidtwo.setBackgroundDrawable(getResources()
							.getDrawable(getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedtwo.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn02));
					flag_layout_two_id = Integer.valueOf(strfav);
				} else if (img_selectidthree.getBackground() == null) {
					img_selectidthree.setBackgroundDrawable(getResources()
							.getDrawable(getTeamLogoId(Integer.valueOf(strfav))));
					layout_selectedthree.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn02));
					flag_layout_three_id = Integer.valueOf(strfav);
				}
			}
		} else if (!strfav.equals("") && strfav.contains(",")) {
			String[] ids = strfav.split(",");
			// The count comes from the number of ids, so with more than three ids the extra ones
			// still enter the count and the list but find no empty slot.
			selectedCount = ids.length;
			for (int i = 0; i < ids.length; i++) {
				list_selectedTeamId.add(Integer.valueOf(ids[i]));

				if (Build.VERSION.SDK_INT >= 16) {
					if (img_selectidone.getBackground() == null) {
						img_selectidone.setBackground(getResources().getDrawable(
								getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedone.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_one_id = Integer.valueOf(ids[i]);
					} else if (img_selectidtwo.getBackground() == null) {
						img_selectidtwo.setBackground(getResources().getDrawable(
								getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedtwo.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_two_id = Integer.valueOf(ids[i]);
					} else if (img_selectidthree.getBackground() == null) {
						img_selectidthree.setBackground(getResources().getDrawable(
								getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedthree.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_three_id = Integer.valueOf(ids[i]);
					}
				} else {
					if (img_selectidone.getBackground() == null) {
						img_selectidone.setBackgroundDrawable(getResources()
								.getDrawable(getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedone.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_one_id = Integer.valueOf(ids[i]);
					} else if (img_selectidtwo.getBackground() == null) {
						img_selectidtwo.setBackgroundDrawable(getResources()
								.getDrawable(getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedtwo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_two_id = Integer.valueOf(ids[i]);
					} else if (img_selectidthree.getBackground() == null) {
						img_selectidthree.setBackgroundDrawable(getResources()
								.getDrawable(getTeamLogoId(Integer.valueOf(ids[i]))));
						layout_selectedthree.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_three_id = Integer.valueOf(ids[i]);
					}
				}
			}
		}
	}

	/**
	 * Each grid reports clicks with its own tab number, 1 to 6, but changeGridViewItem does not
	 * read that number; the same list backs every grid.
	 */
	public void setGridViewSelected() {
		gridviewone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 1);
			}
		});

		gridviewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 2);
			}
		});

		gridviewthree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 3);
			}
		});

		gridviewfour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 4);
			}
		});

		gridviewfive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 5);
			}
		});
		
		gridviewsix.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				changeGridViewItem(position, v, 6);
			}
		});
	}

	/**
	 * Toggles the clicked tile. A tile counts as selected when its layout has a background.
	 * Selecting (only while fewer than 3 are picked) highlights the tile, sets the model flag to
	 * 1, and puts the team's logo in the first empty slot, recording the id in that slot field and
	 * in list_selectedTeamId. Deselecting clears the tile, sets the flag to 0, and empties
	 * whichever slot holds this team id.
	 */
	public void changeGridViewItem(int position, View v, int flag) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (viewHolder.item_layout.getBackground() == null) {
			// At the limit the click does nothing: with 3 picks the tile stays unselected and the
			// count stays at 3.
			if (selectedCount < 3) {
				selectedCount = selectedCount + 1;

				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_layout.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn02));
				} else {
					viewHolder.item_layout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn02));
				}

				// The flag on the model, not the recycled view, is what getView uses to redraw the
				// tile after scrolling or a refresh.
				list_favoriteTeam.get(position).setFlag(1);

				if (Build.VERSION.SDK_INT >= 16) {
					if (img_selectidone.getBackground() == null) {
						img_selectidone.setBackground(getResources().getDrawable(
								getTeamLogoId(list_favoriteTeam.get(position).getTeam_id())));
						layout_selectedone.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_one_id = list_favoriteTeam.get(position)
								.getTeam_id();

						// The id enters list_selectedTeamId only when an empty slot was found, so
						// the list and the slots change together.
						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					} else if (img_selectidtwo.getBackground() == null) {
						img_selectidtwo.setBackground(getResources().getDrawable(
								getTeamLogoId(list_favoriteTeam.get(position).getTeam_id())));
						layout_selectedtwo.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_two_id = list_favoriteTeam.get(position)
								.getTeam_id();

						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					} else if (img_selectidthree.getBackground() == null) {
						img_selectidthree.setBackground(getResources().getDrawable(
								getTeamLogoId(list_favoriteTeam.get(position).getTeam_id())));
						layout_selectedthree.setBackground(getResources().getDrawable(
								R.drawable.teamselectbtn02));
						flag_layout_three_id = list_favoriteTeam.get(position)
								.getTeam_id();

						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					}
				} else {
					if (img_selectidone.getBackground() == null) {
						img_selectidone.setBackgroundDrawable(getResources()
								.getDrawable(
										getTeamLogoId(list_favoriteTeam.get(position)
												.getTeam_id())));
						layout_selectedone.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_one_id = list_favoriteTeam.get(position)
								.getTeam_id();

						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					} else if (img_selectidtwo.getBackground() == null) {
						img_selectidtwo.setBackgroundDrawable(getResources()
								.getDrawable(
										getTeamLogoId(list_favoriteTeam.get(position)
												.getTeam_id())));
						layout_selectedtwo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_two_id = list_favoriteTeam.get(position)
								.getTeam_id();

						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					} else if (img_selectidthree.getBackground() == null) {
						img_selectidthree.setBackgroundDrawable(getResources()
								.getDrawable(
										getTeamLogoId(list_favoriteTeam.get(position)
												.getTeam_id())));
						layout_selectedthree.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.teamselectbtn02));
						flag_layout_three_id = list_favoriteTeam.get(position)
								.getTeam_id();

						list_selectedTeamId.add(list_favoriteTeam.get(position)
								.getTeam_id());
					}
				}

			}
		} else if (viewHolder.item_layout.getBackground() != null) {
			// The count drops on any deselect, whether or not a slot below matches this team.
			selectedCount = selectedCount - 1;

			if (Build.VERSION.SDK_INT >= 16) {
				viewHolder.item_layout.setBackground(null);
			} else {
				viewHolder.item_layout.setBackgroundDrawable(null);
			}

			// Without this reset, the next getView would redraw the tile as selected from the
			// model flag.
			list_favoriteTeam.get(position).setFlag(0);

			// A slot is emptied only if it shows a logo and its stored id equals this tile's team
			// id. It then gets the teamselectbtn01 background, and its field goes back to -1 so it
			// is free for the next pick.
			if (Build.VERSION.SDK_INT >= 16) {
				if (img_selectidone.getBackground() != null
						&& flag_layout_one_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidone.setBackground(null);
					layout_selectedone.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));

					// Drops the slot's team id from the submission list before the slot field is
					// reset; once the field is -1, the match would no longer be possible.
					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_one_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_one_id = -1;
				} else if (img_selectidtwo.getBackground() != null
						&& flag_layout_two_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidtwo.setBackground(null);
					layout_selectedtwo.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));

					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_two_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_two_id = -1;
				} else if (img_selectidthree.getBackground() != null
						&& flag_layout_three_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidthree.setBackground(null);
					layout_selectedthree.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));

					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_three_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_three_id = -1;
				}
			} else {
				if (img_selectidone.getBackground() != null
						&& flag_layout_one_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidone.setBackgroundDrawable(null);
					layout_selectedone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn01));

					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_one_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_one_id = -1;
				} else if (img_selectidtwo.getBackground() != null
						&& flag_layout_two_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidtwo.setBackgroundDrawable(null);
					layout_selectedtwo.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn01));

					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_two_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_two_id = -1;
				} else if (img_selectidthree.getBackground() != null
						&& flag_layout_three_id == list_favoriteTeam
								.get(position).getTeam_id()) {
					img_selectidthree.setBackgroundDrawable(null);
					layout_selectedthree.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn01));

					for (int i = 0; i < list_selectedTeamId.size(); i++) {
						if (flag_layout_three_id == list_selectedTeamId.get(i)) {
							list_selectedTeamId.remove(i);
						}
					}

					flag_layout_three_id = -1;
				}
			}
		}
	}

	/**
	 * Shows the loading dialog and fetches the team list for the current game_id on a new thread.
	 * The JSON text, or a failure, is handed back as a Message to favoriteTeamHandler on the UI
	 * thread.
	 */
	public void getFavoriteTeamData() {
		setProgressDialog(getResources().getString(R.string.loading));
		if (!isFinishing()) {
			progressDialog.show();
		}

		// The id is copied when the request starts and returned in arg1, so the handler can tell
		// which tab the answer belongs to even if game_id has changed since.
		final int requestGameId = game_id;
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();

				HttpHelper httpHelper = new HttpHelper();

				URLWrapper urlWrapper = new URLWrapper("https://api.teamfeed.example/api/v2/allteam/");
				urlWrapper.addGetParameter("tournament_id", requestGameId + "");
				final String requestURL = urlWrapper.getRequestMapURL();
				String resultJson = httpHelper.connectGet(requestURL);
				
				// A null response becomes what = -1, which the handler shows as a failure toast;
				// otherwise what = 1 carries the JSON in obj.
				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
					msg.arg1 = requestGameId;
				}
				favoriteTeamHandler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main thread's looper and its handleMessage can touch views. Codes: -1 is failure, 1
	 * is a team list, 2 is a finished upload.
	 */
	public Handler favoriteTeamHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any reply, success or failure, ends the wait, so the dialog is dismissed first.
			if (progressDialog != null && !FavoriteTeamActivity.this.isFinishing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case -1:
				Constants.getToast(FavoriteTeamActivity.this,
						getResources().getString(R.string.faild), 1);
				break;
			case 1:
				// Stale lists are dropped. For example, tapping the second tab (8812) and then the
				// third (8633) quickly means the reply tagged 8812 no longer equals game_id and is
				// ignored.
				if (msg.arg1 == game_id) {
					setFavoriteTeamData(msg.obj.toString());
				}
				break;
			case 2:
				setCompleteData(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * Joins the picked ids with commas, so [5, 9, 12] becomes "5,9,12", then posts them on a new
	 * thread. A success comes back as what = 2 and triggers setCompleteData.
	 */
	public void getCompleteData() {
		setProgressDialog(getResources().getString(R.string.sending));
		if (!isFinishing()) {
			progressDialog.show();
		}

		sb = new StringBuilder();
		for (int i = 0; i < list_selectedTeamId.size(); i++) {
			if (i == list_selectedTeamId.size() - 1) {
				sb.append(list_selectedTeamId.get(i));
			} else {
				sb.append(list_selectedTeamId.get(i) + ",");
			}
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				
				HttpHelper httpHelper = new HttpHelper();

				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", Constants.getIMSI(FavoriteTeamActivity.this));
				// With no picks the server is sent "0", but sb itself stays empty, so
				// setCompleteData saves and returns "".
				if (sb.toString().equals("")) {
					params.put("team_ids", "0");
				} else {
					params.put("team_ids", sb.toString());
				}
				params.put("auth", sharedPreferences.getString("auth", ""));
				params.put("platform", "2");

				String resultJson = httpHelper.connectPost("https://api.teamfeed.example/api/v2/favteam/", params);

				Message msg = new Message();
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 2;
					msg.obj = resultJson;
				}
				favoriteTeamHandler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Replaces the shared list with the parsed JSON array. Each element must have cn_name,
	 * large_head, league_name, small_head, team_id and team_name. A missing key or malformed JSON
	 * stops parsing at that element: the stack trace is printed and only the teams parsed so far
	 * are kept.
	 */
	public void setFavoriteTeamData(String json) {
		list_favoriteTeam.clear();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				FavoriteTeam ft = new FavoriteTeam();
				ft.setCn_name(jsonObject.getString("cn_name"));
				ft.setLarge_head(jsonObject.getString("large_head"));
				ft.setLeague_name(jsonObject.getString("league_name"));
				ft.setSmall_head(jsonObject.getString("small_head"));
				ft.setTeam_id(jsonObject.getInt("team_id"));
				ft.setTeam_name(jsonObject.getString("team_name"));

				list_favoriteTeam.add(ft);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Flags must be restored before notifying, so the grid first draws already-picked teams as
		// selected.
		setSaveGridviewData();
		ft_gridviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets flag 1 on every loaded team whose id is in list_selectedTeamId, so picks carry over
	 * when a tab's list is reloaded. This nested scan is cheap because there are at most three or
	 * so picks.
	 */
	public void setSaveGridviewData() {
		for (int k = 0; k < list_selectedTeamId.size(); k++) {
			for (int i = 0; i < list_favoriteTeam.size(); i++) {
				if (Integer.valueOf(list_selectedTeamId.get(k)) == list_favoriteTeam
						.get(i).getTeam_id()) {
					list_favoriteTeam.get(i).setFlag(1);
				}
			}
		}
	}

	/**
	 * Runs only after a successful upload. The response body is not read; the joined ids from
	 * getCompleteData are what get saved.
	 */
	public void setCompleteData(String json) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saving here lets setPrefavoriteteam restore the same slots the next time the screen
		// opens.
		editor.putString("fav_team", sb.toString());
		editor.commit();

		// The launching intent is reused as the result, with result code 1 and the ids under
		// "strfaTeamIds".
		intent.putExtra("strfaTeamIds", sb.toString());
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.translate_in_right,
				R.anim.translate_out_right);

	}

	/**
	 * Routes the return and complete buttons, the six tournament tabs and the three slot views.
	 * Each tab sets its game_id, starts a load, hides every grid, then shows and checks its own.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_team_btn_return:
			finish();
			overridePendingTransition(R.anim.translate_in_right,
					R.anim.translate_out_right);
			break;

		case R.id.favorite_team_btn_complete:
			getCompleteData();
			break;

		// The load starts before clearChecked, but the shared list keeps the old teams until the
		// new reply replaces it.
		case R.id.favorite_team_btn_game_one:
			game_id = 8598;
			getFavoriteTeamData();
			clearChecked();

			gridviewone.setVisibility(View.VISIBLE);
			rdbtn_one.setChecked(true);
			break;
		case R.id.favorite_team_btn_game_two:
			game_id = 8812;
			getFavoriteTeamData();
			clearChecked();

			gridviewtwo.setVisibility(View.VISIBLE);
			rdbtn_two.setChecked(true);
			break;
		case R.id.favorite_team_btn_game_three:
			game_id = 8633;
			getFavoriteTeamData();
			clearChecked();

			gridviewthree.setVisibility(View.VISIBLE);
			rdbtn_three.setChecked(true);
			break;
		case R.id.favorite_team_btn_game_four:
			game_id = 8819;
			getFavoriteTeamData();
			clearChecked();

			gridviewfour.setVisibility(View.VISIBLE);
			rdbtn_four.setChecked(true);
			break;
		case R.id.favorite_team_btn_game_five:
			game_id = 8547;
			getFavoriteTeamData();
			clearChecked();

			gridviewfive.setVisibility(View.VISIBLE);
			rdbtn_five.setChecked(true);
			break;
		case R.id.favorite_team_btn_game_six:
			game_id = 9301;
			getFavoriteTeamData();
			clearChecked();

			gridviewsix.setVisibility(View.VISIBLE);
			rdbtn_six.setChecked(true);
			break;
			
		// Tapping a filled slot removes that pick. The logo is cleared, the slot returns to the
		// teamselectbtn01 background, the id leaves list_selectedTeamId, the matching loaded
		// team's flag goes to 0, the slot field becomes -1 and the count drops by one. Tapping an
		// empty slot does nothing.
		case R.id.favorite_team_layout_seletedtwo:
			if (img_selectidtwo.getBackground() != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					img_selectidtwo.setBackground(null);
					layout_selectedtwo.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));
				} else {
					img_selectidtwo.setBackgroundDrawable(null);
					layout_selectedtwo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.teamselectbtn01));
				}

				for (int i = 0; i < list_selectedTeamId.size(); i++) {
					if (flag_layout_two_id == list_selectedTeamId.get(i)) {
						list_selectedTeamId.remove(i);
					}
				}

				// Every tab branch runs the same search over the shared list; if no tab is
				// checked, no flag is cleared. A team that is not in the loaded list keeps no flag
				// to clear.
				if (rdbtn_one.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_two.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_three.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_four.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_five.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}else if (rdbtn_six.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_two_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}

				// Redraws the visible grid so the tile of the removed team loses its highlight.
				ft_gridviewAdapter.notifyDataSetChanged();

				flag_layout_two_id = -1;
				selectedCount = selectedCount - 1;
			}
			break;
		// Same steps as the second slot, applied to the first slot and flag_layout_one_id.
		case R.id.favorite_team_layout_seletedone:
			if (img_selectidone.getBackground() != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					img_selectidone.setBackground(null);
					layout_selectedone.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));
				} else {
					img_selectidone.setBackgroundDrawable(null);
					layout_selectedone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn01));
				}

				for (int i = 0; i < list_selectedTeamId.size(); i++) {
					if (flag_layout_one_id == list_selectedTeamId.get(i)) {
						list_selectedTeamId.remove(i);
					}
				}

				if (rdbtn_one.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_two.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_three.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_four.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_five.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}else if (rdbtn_six.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_one_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}

				ft_gridviewAdapter.notifyDataSetChanged();

				flag_layout_one_id = -1;
				selectedCount = selectedCount - 1;
			}
			break;
		// Same steps as the second slot, applied to the third slot and flag_layout_three_id.
		case R.id.favorite_team_layout_seletedthree:
			if (img_selectidthree.getBackground() != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					img_selectidthree.setBackground(null);
					layout_selectedthree.setBackground(getResources().getDrawable(
							R.drawable.teamselectbtn01));
				} else {
					img_selectidthree.setBackgroundDrawable(null);
					layout_selectedthree.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.teamselectbtn01));
				}

				for (int i = 0; i < list_selectedTeamId.size(); i++) {
					if (flag_layout_three_id == list_selectedTeamId.get(i)) {
						list_selectedTeamId.remove(i);
					}
				}

				if (rdbtn_one.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_two.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_three.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_four.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				} else if (rdbtn_five.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}else if (rdbtn_six.isChecked()) {
					for (int i = 0; i < list_favoriteTeam.size(); i++) {
						if (flag_layout_three_id == list_favoriteTeam.get(i)
								.getTeam_id()) {
							list_favoriteTeam.get(i).setFlag(0);
							break;
						}
					}
				}

				ft_gridviewAdapter.notifyDataSetChanged();

				flag_layout_three_id = -1;
				selectedCount = selectedCount - 1;
			}
			break;
		}
	}

	/**
	 * Looks up a drawable named "t_<id>_60", so team 42 gives "t_42_60". Any result that is not
	 * positive falls back to the default logo.
	 */
	private int getTeamLogoId(int teamId) {
		int id = Constants.getDrawableId("t_" + teamId + "_60");
		return id > 0 ? id : R.drawable.logodefault60;
	}

	/**
	 * Reuses one dialog for both loading and sending, changing only its message; a user can cancel
	 * it with back.
	 */
	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Resets all six tabs and hides all grids, so the caller can then show only the one it checks.
	 */
	public void clearChecked() {
		rdbtn_one.setChecked(false);
		rdbtn_two.setChecked(false);
		rdbtn_three.setChecked(false);
		rdbtn_four.setChecked(false);
		rdbtn_five.setChecked(false);
		rdbtn_six.setChecked(false);

		gridviewone.setVisibility(View.GONE);
		gridviewtwo.setVisibility(View.GONE);
		gridviewthree.setVisibility(View.GONE);
		gridviewfour.setVisibility(View.GONE);
		gridviewfive.setVisibility(View.GONE);
		gridviewsix.setVisibility(View.GONE);
	}

	/**
	 * Binds one FavoriteTeam per tile: its name, its logo, and a highlight taken from the model's
	 * flag. It stores the list reference it is given, so changes the activity makes show after
	 * notifyDataSetChanged.
	 */
	public class FavoriteTeamGridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<FavoriteTeam> list_favorite_team;

		public FavoriteTeamGridViewAdapter(Context context,
				List<FavoriteTeam> list_favorite_team) {
			this.context = context;
			this.list_favorite_team = list_favorite_team;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_favorite_team.size();
		}

		@Override
		public Object getItem(int position) {
			return list_favorite_team.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New tiles get a holder stored as the view tag; recycled tiles reuse it.
			// changeGridViewItem also reads this tag to find the tile's layout.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_favorite_team_gridview_item, null);

				viewHolder.item_layout = (RelativeLayout) convertView
						.findViewById(R.id.favorite_team_gridview_item_layout);
				viewHolder.item_img = (ImageView) convertView
						.findViewById(R.id.favorite_team_gridview_item_img);
				viewHolder.item_txt = (TextView) convertView
						.findViewById(R.id.favorite_team_gridview_item_txt);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The Chinese name is used unless it is null, empty or the text "null"; in those cases
			// the team name is shown.
			if (list_favorite_team.get(position).getCn_name() != null
					&& !list_favorite_team.get(position).getCn_name().equals("")
					&& !list_favorite_team.get(position).getCn_name().equals("null")) {
				viewHolder.item_txt.setText(list_favorite_team.get(position).getCn_name());
			} else {
				viewHolder.item_txt
						.setText(list_favorite_team.get(position).getTeam_name());
			}

			// The team drawable is used only when this identifier lookup returns a positive value;
			// otherwise the tile shows logodefault60.
			if (context.getResources().getIdentifier(
					Constants.getDrawableId("t_"
							+ list_favorite_team.get(position).getTeam_id() + "_60")
							+ "", "drawable", context.getPackageName()) > 0) {
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img.setBackground(context.getResources()
							.getDrawable(
									Constants.getDrawableId("t_"
											+ list_favorite_team.get(position)
													.getTeam_id() + "_60")));
				} else {
					viewHolder.item_img.setBackgroundDrawable(context.getResources()
							.getDrawable(
									Constants.getDrawableId("t_"
											+ list_favorite_team.get(position)
													.getTeam_id() + "_60")));
				}
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_img.setBackground(context.getResources()
							.getDrawable(R.drawable.logodefault60));
				} else {
					viewHolder.item_img.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.logodefault60));
				}
			}

			// Flag 0 clears the highlight and flag 1 sets it. Any other value leaves whatever
			// background the recycled view already had.
			if (Build.VERSION.SDK_INT >= 16) {
				if (list_favorite_team.get(position).getFlag() == 0) {
					viewHolder.item_layout.setBackground(null);
				} else if (list_favorite_team.get(position).getFlag() == 1) {
					viewHolder.item_layout.setBackground(context.getResources().getDrawable(
							R.drawable.teamselectbtn02));
				}
			} else {
				if (list_favorite_team.get(position).getFlag() == 0) {
					viewHolder.item_layout.setBackgroundDrawable(null);
				} else if (list_favorite_team.get(position).getFlag() == 1) {
					viewHolder.item_layout.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.teamselectbtn02));
				}
			}

			return convertView;
		}

	}

	/**
	 * Holds the three views of one grid tile so getView and changeGridViewItem can reach them
	 * through the tile's tag without looking them up again.
	 */
	public class ViewHolder {
		public RelativeLayout item_layout;
		public ImageView item_img;
		public TextView item_txt;
	}

}
