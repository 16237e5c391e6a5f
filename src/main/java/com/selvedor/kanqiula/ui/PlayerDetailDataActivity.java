/*
 * Shows a player's detailed statistics as three swipeable pages (general, defence and attack)
 * under three tab headers. onCreate reads the "id" extra and calls initTabs, which builds the
 * pages list, gives it to a SectionsPagerAdapter and wires up the pager and the tabs. A tab tap
 * moves the pager to that tab's index, and the page change listener then recolours the tabs. Tabs,
 * pages and colours therefore share the indices 0 to 2. handleMessage answers message 10 by
 * sending message 3 to the handler that AnalysisFragment gives out.
 */
package com.selvedor.kanqiula.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

import java.util.ArrayList;

public class PlayerDetailDataActivity extends BaseActivity {
    private boolean isLib;
    View.OnClickListener clickListener = new DetailClickListener(this);
    private View rootView;
    private LinearLayout titleLeftLayout;
    private TextView titleContent;
    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private ImageView tab1Indicator;
    private ImageView tab2Indicator;
    private ImageView tab3Indicator;
    /**
     * Index of the page on screen, kept in step by MyOnPageChangeListener.
     */
    int currentPage = 0;
    ViewPager viewPager;
    /**
     * Shared with pagerAdapter, which reads this same list, so the list's order is the order of
     * the pages.
     */
    private ArrayList<TabPage> pages = new ArrayList();
    private SectionsPagerAdapter pagerAdapter;
    private String playerId;
    final Handler handler = new DetailHandler(this);
    public boolean autoLoad = true;
    public static boolean debugMode = false;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                // Forwards only once an id has been read in onCreate; a missing "id" extra leaves
                // playerId null and the message is dropped.
                if(playerId != null){
                    // Builds message 3 and sends it through the handler obtained from
                    // AnalysisFragment's shared instance.
                    Message message = AnalysisFragment.getInstance().createHandler().obtainMessage();
                    message.what = 3;
                    AnalysisFragment.getInstance().createHandler().sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.initView());

        playerId = getIntent().getStringExtra("id");
        System.out.println("----------id---------" + playerId);
        this.isLib = getIntent().getBooleanExtra("is_lib", false);
        // Must come after setContentView, since initTabs uses the views found in initView.
        initTabs();
    }

    public View initView() {
        this.rootView = LayoutInflater.from(this).inflate(R.layout.player_detail_data, null, false);
        titleLeftLayout = ((LinearLayout) rootView.findViewById(R.id.title_left_layout));
        titleContent = ((TextView) rootView.findViewById(R.id.title_content));
        tab1Text = ((TextView) this.rootView.findViewById(R.id.match_detail_class1_tv));
        tab2Text = ((TextView) this.rootView.findViewById(R.id.match_detail_class2_tv));
        tab3Text = ((TextView) this.rootView.findViewById(R.id.match_detail_class3_tv));
        tab1Indicator = ((ImageView) this.rootView.findViewById(R.id.match_detail_class1_iv));
        tab2Indicator = ((ImageView) this.rootView.findViewById(R.id.match_detail_class2_iv));
        tab3Indicator = ((ImageView) this.rootView.findViewById(R.id.match_detail_class3_iv));
        tab1Layout = ((LinearLayout) this.rootView.findViewById(R.id.match_detail_class1));
        tab2Layout = ((LinearLayout) this.rootView.findViewById(R.id.match_detail_class2));
        tab3Layout = ((LinearLayout) this.rootView.findViewById(R.id.match_detail_class3));
        titleContent.setText("详细数据统计");
        titleLeftLayout.setOnClickListener(clickListener);
        return this.rootView;
    }

    private void setupPages() {
        // Cleared first so that a second call rebuilds three pages rather than appending three
        // more.
        this.pages.clear();
        // The order of these adds fixes the page indices: 0 is general, 1 is defence and 2 is
        // attack, matching the tab listeners and updateTabColors.
        this.pages.add(createPage(StatCategory.conventional, ConventionalFragment.newInstance()));
        this.pages.add(createPage(StatCategory.Defense, DefenseFragment.getInstance()));
        this.pages.add(createPage(StatCategory.attack, AttackFragment.createInstance()));
        // Built after the list is filled; setupViewPager needs this adapter, so setupPages must
        // run first.
        this.pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), this.pages);
    }

    private TabPage createPage(StatCategory statCategory, Fragment fragment) {
        TabPage tabPage = new TabPage(this);
        tabPage.category = statCategory;
        tabPage.fragment = fragment;
        return tabPage;
    }

    private void setupViewPager(View view) {
        this.viewPager = (ViewPager)view.findViewById(R.id.vPager);
        // With three pages, a limit of two keeps every page attached whichever one is shown, so
        // swiping does not rebuild fragments.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // Called directly because the listener is attached only on the next line, so
        // setCurrentItem(0) above does not reach onPageSelected.
        updateTabColors(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * Highlights the tab at index and resets the other two. The selected tab gets color_518f5e on
     * its text and indicator; the others get grey text and a white indicator. For index 1 only the
     * second tab turns green; an index outside 0 to 2 leaves all three grey.
     */
    private void updateTabColors(int index) {
        if(index == 0) {
            this.tab1Text.setTextColor(getResources().getColor(R.color.color_518f5e));
            this.tab1Indicator.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        }else {
            this.tab1Text.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            this.tab1Indicator.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if(index == 1) {
            this.tab2Text.setTextColor(getResources().getColor(R.color.color_518f5e));
            this.tab2Indicator.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        }else {
            this.tab2Text.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            this.tab2Indicator.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if(index == 2) {
            this.tab3Text.setTextColor(getResources().getColor(R.color.color_518f5e));
            this.tab3Indicator.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        }else {
            this.tab3Text.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            this.tab3Indicator.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    final void initTabs() {
        setupPages();
        setupViewPager(this.rootView);
        tab1Layout.setVisibility(View.VISIBLE);
        tab2Layout.setVisibility(View.VISIBLE);
        tab3Layout.setVisibility(View.VISIBLE);
        // Each tab carries its page index. The click only moves the pager, and the colours follow
        // through onPageSelected.
        this.tab1Layout.setOnClickListener(new TabClickListener3(this, 0));
        this.tab2Layout.setOnClickListener(new TabClickListener3(this, 1));
        this.tab3Layout.setOnClickListener(new TabClickListener3(this, 2));
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        final PlayerDetailDataActivity activity;

        public MyOnPageChangeListener(PlayerDetailDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Takes the index from the pager's current item rather than from the callback
            // argument, then repaints the tabs to match.
            activity.currentPage = activity.viewPager.getCurrentItem();
            activity.updateTabColors(activity.currentPage);
        }
    }

    public static class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        final PlayerDetailDataActivity activity;
        private ArrayList<TabPage> items;

        public SectionsPagerAdapter(PlayerDetailDataActivity activity, FragmentManager fragmentManager, ArrayList<TabPage> items) {
            super(fragmentManager);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public Fragment getItem(int position) {
            // Returns the fragment prebuilt in setupPages rather than creating one, so each
            // position maps to the same instance.
            return this.items.get(position).fragment;
        }

        public int getCount() {
            return this.items.size();
        }

        public CharSequence getPageTitle(int position) {
            // The tabs are separate views, so the pager supplies no titles.
            return null;
        }
    }

    enum StatCategory {
        /**
         * Only tags each TabPage; nothing here branches on the value.
         */
        conventional, Defense, attack
    }

    /** One page of the pager: its statistics category and fragment. */
    static class TabPage {
        final PlayerDetailDataActivity activity;
        StatCategory category;
        Fragment fragment;

        TabPage(PlayerDetailDataActivity activity) {
            this.activity = activity;
        }
    }

    static class DetailClickListener implements View.OnClickListener {
        final PlayerDetailDataActivity activity;

        DetailClickListener(PlayerDetailDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_layout) {
                activity.finish();
            }
        }
    }

    /** A tap on a tab turns the pager to its page. */
    static class TabClickListener3 implements View.OnClickListener {
        final PlayerDetailDataActivity activity;
        final int index;

        TabClickListener3(PlayerDetailDataActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            activity.viewPager.setCurrentItem(index);
        }
    }

    /** Hands its messages to the screen's handleMessage. */
    static class DetailHandler extends Handler {
        final PlayerDetailDataActivity activity;

        DetailHandler(PlayerDetailDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleMessage(msg);
        }
    }
}
