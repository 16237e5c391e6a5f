/*
 * Hosts three community tabs (posts, teams and guess rankings) as child fragments inside the
 * com_content container, switching between them by hiding and showing rather than replacing. Each
 * child is created and tagged on its first selection, and onCreateView looks up those tags in the
 * child fragment manager so that children restored by the system are reused rather than added a
 * second time. setTabSelection keeps the radio buttons' checked state and text colours in step
 * with the visible child, and tab 0 is selected whenever the view is built.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
@TargetApi(11)
public class CommunityFragment extends Fragment implements View.OnClickListener {

	private RadioButton radiobtn_waterfront = null;
	private RadioButton radiobtn_team = null;
	private RadioButton radiobtn_rank = null;
	
	private AppContext appContext = null;
	private FragmentManager fragmentManager;
	
	private ComWaterfrontFragment comWaterfrontFragment = null;
	private ComTeamFragment comTeamFragment = null;
	private ComGuessRankingFragment comGuessRankingFragment = null;
	
	private int selectNumber;
	/**
	 * Holds the transaction only between beginTransaction and commit inside setTabSelection.
	 */
	FragmentTransaction transaction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = (AppContext) getActivity().getApplicationContext();
		//采用 android.support.v4.app.FragmentManager 的Fragment，得用 getChildFragmentManager() 
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewContainer = inflater.inflate(R.layout.fragment_community, null);
		// After recreation a found child is only shown by setTabSelection, while a null result
		// makes it add a new instance under the same tag.
		comWaterfrontFragment = (ComWaterfrontFragment) fragmentManager.findFragmentByTag("com_waterfront");
		comTeamFragment = (ComTeamFragment) fragmentManager.findFragmentByTag("com_team");
		comGuessRankingFragment = (ComGuessRankingFragment) fragmentManager.findFragmentByTag("com_rank");
		initView(viewContainer);
		return viewContainer;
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

	public void initView(View view) {
		radiobtn_waterfront = (RadioButton) view.findViewById(R.id.community_btn_waterfront);
		radiobtn_team = (RadioButton) view.findViewById(R.id.community_btn_team);
		radiobtn_rank = (RadioButton) view.findViewById(R.id.community_btn_rank);
		
		radiobtn_waterfront.setOnClickListener(this);
		radiobtn_team.setOnClickListener(this);
		radiobtn_rank.setOnClickListener(this);
		
		// Runs each time the view is built, so a rebuilt view always starts on the posts tab.
		setTabSelection(0);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.community_btn_waterfront: // 话题
				setTabSelection(0);
				break;
			case R.id.community_btn_team: // 团队
				setTabSelection(1);
				break;
			case R.id.community_btn_rank: // 竞猜排行榜
				setTabSelection(2);
				break;
		}
	}
	
	/**
	* 根据传入的index参数来设置选中的tab页。
	* @param index
	*            每个tab页对应的下标。0表示话题，1表示团队，2表示排行榜。
	*/
	public void setTabSelection(int index) {
		switch (index) {
			case 0:
				// All three buttons are set by hand; the selected one turns black and the other
				// two green.
				radiobtn_waterfront.setChecked(true); radiobtn_team.setChecked(false); radiobtn_rank.setChecked(false);
				radiobtn_waterfront.setTextColor(appContext.getResources().getColor(R.color.black)); radiobtn_team.setTextColor(appContext.getResources().getColor(R.color.green)); radiobtn_rank.setTextColor(appContext.getResources().getColor(R.color.green));
				// A fresh transaction for each switch; hideFragments runs first so that after
				// commit only the selected child is visible.
				transaction = fragmentManager.beginTransaction();
				//先隐藏所有Fragment
				hideFragments(transaction);
				if (comWaterfrontFragment == null) {
					comWaterfrontFragment = new ComWaterfrontFragment();
					transaction.add(R.id.com_content, comWaterfrontFragment, "com_waterfront");
				} else {
					transaction.show(comWaterfrontFragment);
				}
				// commitAllowingStateLoss lets the switch go through even after the host state has
				// been saved, in which case the change may not be kept on restore; the tag lookup
				// in onCreateView then decides whether to add or show.
				transaction.commitAllowingStateLoss();
				break;
			case 1:
				radiobtn_waterfront.setChecked(false); radiobtn_team.setChecked(true); radiobtn_rank.setChecked(false);
				radiobtn_waterfront.setTextColor(appContext.getResources().getColor(R.color.green)); radiobtn_team.setTextColor(appContext.getResources().getColor(R.color.black)); radiobtn_rank.setTextColor(appContext.getResources().getColor(R.color.green));
				transaction = fragmentManager.beginTransaction();
				//先隐藏所有Fragment
				hideFragments(transaction);
				if (comTeamFragment == null) {
					comTeamFragment = new ComTeamFragment();
					transaction.add(R.id.com_content, comTeamFragment, "com_team");
				} else {
					transaction.show(comTeamFragment);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 2:
				radiobtn_waterfront.setChecked(false); radiobtn_team.setChecked(false); radiobtn_rank.setChecked(true);
				radiobtn_waterfront.setTextColor(appContext.getResources().getColor(R.color.green)); radiobtn_team.setTextColor(appContext.getResources().getColor(R.color.green)); radiobtn_rank.setTextColor(appContext.getResources().getColor(R.color.black));
				transaction = fragmentManager.beginTransaction();
				//先隐藏所有Fragment
				hideFragments(transaction);
				if (comGuessRankingFragment == null) {
					comGuessRankingFragment = new ComGuessRankingFragment();
					transaction.add(R.id.com_content, comGuessRankingFragment, "com_rank");
				} else {
					transaction.show(comGuessRankingFragment);
				}
				transaction.commitAllowingStateLoss();
				break;
		}
	}
	
	/**
	 * Only children that have been created are hidden; a tab never opened still has a null field
	 * and is skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (comWaterfrontFragment != null) {
			transaction.hide(comWaterfrontFragment);
		}
		if (comTeamFragment != null) {
			transaction.hide(comTeamFragment);
		}
		if (comGuessRankingFragment != null) {
			transaction.hide(comGuessRankingFragment);
		}
	}
}
