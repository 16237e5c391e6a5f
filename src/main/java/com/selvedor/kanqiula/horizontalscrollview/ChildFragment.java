/*
 * Shows a header of up to four tabs for one competition and swaps child fragments in the content
 * area below it. Once the activity exists, it takes the child fragment manager and starts an
 * EventSubTask for the id and the first season. On success the data is stored in AppDataStore and
 * handed to changeAdapter, which labels the headers from the tab keys, shows the first tab's
 * content, reveals one header per tab and attaches click listeners. Each click recolors the
 * headers and switches content through setTabSelection, which creates each child fragment once and
 * afterwards only hides and shows it. initView must run in onCreateView before any data arrives,
 * because changeAdapter writes to the views it finds.
 */
package com.selvedor.kanqiula.horizontalscrollview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.EventSubResponse;
import com.selvedor.kanqiula.task.EventSubTask;
import com.selvedor.kanqiula.ui.MainActivity;

import java.util.List;

/**
 * 切换fragment
 */
@SuppressLint("ValidFragment")
public class ChildFragment extends Fragment {

    /**
     * Set in onCreate by casting the host activity, so the host must be a MainActivity or the cast
     * throws; it is passed to the request task.
     */
    private MainActivity mContext = null;
    View view = null;
    // fragment
    private ScheduleFragment scheduleFragment;
    /**
     * Each child fragment stays null until its tab is first selected, then is kept and reused so
     * its state survives tab switches.
     */
    private EventScoureFragment eventScoureFragment;
    private StrikerFragment strikerFragment;
    /**
     * Replaced by a new transaction on each tab selection; it is only used within that call.
     */
    FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * 头部
     */
    private TextView match_detail_class1_tv;
    private TextView match_detail_class2_tv;
    private TextView match_detail_class3_tv;
    private TextView match_detail_class4_tv;
    private ImageView match_detail_class1_iv;
    private ImageView match_detail_class2_iv;
    private ImageView match_detail_class3_iv;
    private ImageView match_detail_class4_iv;

    /**
     * 头部控件
     */
    private LinearLayout match_detail_class1;
    private LinearLayout match_detail_class2;
    private LinearLayout match_detail_class3;
    private LinearLayout match_detail_class4;


    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Tab keys in header order: "score", "archer", "assists" or "schedule". Position i maps to
     * header i+1, and only the first four are used.
     */
    private List<String> tabs;
    /**
     * Only the first season is used for the request, so the list must hold at least one element;
     * the whole list is passed on to each child fragment.
     */
    private List<String> seasons;
    private int type;
    private ViewPager parent;
    private String id;   //赛事id

    public ChildFragment() {

    }

    /**
     * Arguments are kept in plain fields rather than in a Bundle; requestEventSub, changeAdapter
     * and setTabSelection all read them.
     */
    public ChildFragment(String id, List<String> tabs, List<String> seasons, int type, ViewPager parent) {
        this.id = id;
        this.tabs = tabs;
        this.seasons = seasons;
        this.type = type;
        this.parent = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Test", "TabFragment");
        view = inflater.inflate(R.layout.child_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child fragments are managed here so they belong to this fragment. This must be set
        // before the request, because the success callback calls setTabSelection, which uses it.
        fragmentManager = getChildFragmentManager();
        requestEventSub(false);
    }

    /**
     * 获取积分榜  射手榜   助攻榜   赛程
     */
    public void requestEventSub(final boolean isCache) {
        // isCache is passed straight to the task. seasons.get(0) throws if the season list is
        // empty.
        new EventSubTask(mContext, isCache, id, seasons.get(0)) {
            @Override
            protected void onSuccess(EventSubResponse response) {
                // Only a non-null response with code 0 updates anything. Any other code, or a null
                // response, leaves the header and content as they are.
                if (response != null && response.code == 0) {
                    AppDataStore.getInstance().setEventSubs(response.data);
                    changeAdapter(response.data);

                }
            }

            @Override
            protected void onLogin(final String message) {
            }

            @Override
            protected void onRefreshComplete() {
            }
        }.execute();
    }

    /**
     * 初始化头部控件
     */
    private void initView(View view) {
        match_detail_class1_tv = (TextView) view.findViewById(R.id.match_detail_class1_tv);
        match_detail_class2_tv = (TextView) view.findViewById(R.id.match_detail_class2_tv);
        match_detail_class3_tv = (TextView) view.findViewById(R.id.match_detail_class3_tv);
        match_detail_class4_tv = (TextView) view.findViewById(R.id.match_detail_class4_tv);
        match_detail_class1_iv = (ImageView) view.findViewById(R.id.match_detail_class1_iv);
        match_detail_class2_iv = (ImageView) view.findViewById(R.id.match_detail_class2_iv);
        match_detail_class3_iv = (ImageView) view.findViewById(R.id.match_detail_class3_iv);
        match_detail_class4_iv = (ImageView) view.findViewById(R.id.match_detail_class4_iv);
        match_detail_class1 = (LinearLayout) view.findViewById(R.id.match_detail_class1);
        match_detail_class2 = (LinearLayout) view.findViewById(R.id.match_detail_class2);
        match_detail_class3 = (LinearLayout) view.findViewById(R.id.match_detail_class3);
        match_detail_class4 = (LinearLayout) view.findViewById(R.id.match_detail_class4);

    }

    /**
     * 获取数据成功更新adapter
     */
    final void changeAdapter(final List<EventSubResponse.EventSub> infos) {
        // Labels are set first, then the first tab's content is shown. setTabSelection reads
        // tabs.get(0), so tabs must hold at least one key by this point.
        initTitleView();
        setTabSelection(0, infos);

        // Example: with three tab keys, headers 1 to 3 become visible and header 4 keeps the
        // visibility it has in the layout.
        if (tabs.size() > 0) {
            match_detail_class1.setVisibility(View.VISIBLE);
        }
        if (tabs.size() > 1) {
            match_detail_class2.setVisibility(View.VISIBLE);
        }
        if (tabs.size() > 2) {
            match_detail_class3.setVisibility(View.VISIBLE);
        }
        if (tabs.size() > 3) {
            match_detail_class4.setVisibility(View.VISIBLE);
        }
        // Each listener captures its header index and the same data list, so a later click builds
        // any not-yet-created fragment from this response.
        match_detail_class1.setOnClickListener(new MyOnClickListener(0, infos));
        match_detail_class2.setOnClickListener(new MyOnClickListener(1, infos));
        match_detail_class3.setOnClickListener(new MyOnClickListener(2, infos));
        match_detail_class4.setOnClickListener(new MyOnClickListener(3, infos));
    }

    private void initTitleView() {
        // Writes the label for the key at position i onto header i+1. Example: tabs
        // ["schedule","score"] gives header 1 "赛程" and header 2 "积分榜". Keys past index 3, and
        // unknown keys, leave the text unchanged.
        for (int i = 0; i < tabs.size(); i++) {
            if ("score".equals(tabs.get(i))) {
                if (i == 0) {
                    match_detail_class1_tv.setText("积分榜");
                } else if (i == 1) {
                    match_detail_class2_tv.setText("积分榜");
                } else if (i == 2) {
                    match_detail_class3_tv.setText("积分榜");
                } else if (i == 3) {
                    match_detail_class4_tv.setText("积分榜");
                }
            } else if ("archer".equals(tabs.get(i))) {
                if (i == 0) {
                    match_detail_class1_tv.setText("射手榜");
                } else if (i == 1) {
                    match_detail_class2_tv.setText("射手榜");
                } else if (i == 2) {
                    match_detail_class3_tv.setText("射手榜");
                } else if (i == 3) {
                    match_detail_class4_tv.setText("射手榜");
                }
            } else if ("assists".equals(tabs.get(i))) {
                if (i == 0) {
                    match_detail_class1_tv.setText("助攻榜");
                } else if (i == 1) {
                    match_detail_class2_tv.setText("助攻榜");
                } else if (i == 2) {
                    match_detail_class3_tv.setText("助攻榜");
                } else if (i == 3) {
                    match_detail_class4_tv.setText("助攻榜");
                }
            } else if ("schedule".equals(tabs.get(i))) {
                if (i == 0) {
                    match_detail_class1_tv.setText("赛程");
                } else if (i == 1) {
                    match_detail_class2_tv.setText("赛程");
                } else if (i == 2) {
                    match_detail_class3_tv.setText("赛程");
                } else if (i == 3) {
                    match_detail_class4_tv.setText("赛程");
                }
            }
        }
    }


    /**
     * 改变选中选项的颜色及线的显示
     *
     * @param position 选中项position
     */
    final void changeColor(int position) {
        // Highlights exactly one header for positions 0 to 3: its text and underline get
        // color_518f5e, and every other header gets gray text and an F4F4F4 underline. Any other
        // position turns all four gray.
        if (0 == position) {
            match_detail_class1_tv.setTextColor(getResources().getColor(R.color.color_518f5e));
            match_detail_class1_iv.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        } else {
            match_detail_class1_tv.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            match_detail_class1_iv.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        }
        if (1 == position) {
            match_detail_class2_tv.setTextColor(getResources().getColor(R.color.color_518f5e));
            match_detail_class2_iv.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        } else {
            match_detail_class2_tv.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            match_detail_class2_iv.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        }
        if (2 == position) {
            match_detail_class3_tv.setTextColor(getResources().getColor(R.color.color_518f5e));
            match_detail_class3_iv.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        } else {
            match_detail_class3_tv.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            match_detail_class3_iv.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        }
        if (3 == position) {
            match_detail_class4_tv.setTextColor(getResources().getColor(R.color.color_518f5e));
            match_detail_class4_iv.setBackgroundColor(getResources().getColor(R.color.color_518f5e));
        } else {
            match_detail_class4_tv.setTextColor(getResources().getColor(R.color.color_bottom_gary));
            match_detail_class4_iv.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        }
    }


    /**
     * 设置点击选中的是第几个
     *
     * @param position 要选中的position
     */
    final void setTabSelection(int position, List<EventSubResponse.EventSub> infos) {
        // Each matching key opens a fresh transaction, hides every child already created, then
        // adds the fragment on first use or shows the existing one. infos reaches a fragment only
        // when it is created, so later data does not flow into it here. Keys other than "score",
        // "archer" and "schedule" leave the content unchanged.
        if ("score".equals(tabs.get(position))) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (eventScoureFragment == null) {
                eventScoureFragment = new EventScoureFragment(id, seasons, type, infos);
                transaction.add(R.id.content, eventScoureFragment);
            } else {
                transaction.show(eventScoureFragment);
            }
            // The success callback can arrive after the state has been saved; a plain commit would
            // then throw, while this variant commits and accepts that the change may be lost on
            // restore.
            transaction.commitAllowingStateLoss();
        }
        if ("archer".equals(tabs.get(position))) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (strikerFragment == null) {
                strikerFragment = new StrikerFragment(id, seasons, type, infos);
                transaction.add(R.id.content, strikerFragment);
            } else {
                transaction.show(strikerFragment);
            }
            transaction.commitAllowingStateLoss();
        }
        if ("schedule".equals(tabs.get(position))) {
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            if (scheduleFragment == null) {
                scheduleFragment = new ScheduleFragment(id, seasons, type, infos);
                transaction.add(R.id.content, scheduleFragment);
            } else {
                transaction.show(scheduleFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds a hide for every child created so far, so after the following show or add only the
     * selected one is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (eventScoureFragment != null) {
            transaction.hide(eventScoureFragment);
        }
        if (strikerFragment != null) {
            transaction.hide(strikerFragment);
        }
        if (eventScoureFragment != null) {
            transaction.hide(eventScoureFragment);
        }
        if (scheduleFragment != null) {
            transaction.hide(scheduleFragment);
        }
    }

    /**
     * Ties a header index to the response data. On click it recolors first, then switches content.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        private List<EventSubResponse.EventSub> infos;

        public MyOnClickListener(int i, List infos) {
            index = i;
            this.infos = infos;
        }

        @Override
        public void onClick(View v) {
            changeColor(index);
            setTabSelection(index, infos);
        }
    }
}
