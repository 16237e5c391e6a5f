/*
 * Shows the match-prediction trend for one event: three proportional bars for the vote split, up
 * to three most-picked scores, a rotating header line with match facts, and a remote lottery
 * image. onCreateView reads the event fields from the arguments, binds the views, starts two
 * header timers and calls getData. getData fetches the vote counts on a worker thread and posts
 * the body to liveTrendHandler; setData draws the bars and score rows, then calls getLotteryData,
 * whose result comes back through the same handler. The timers, the worker threads and both
 * requests all report through liveTrendHandler by message code, so every view update runs on the
 * handler's looper.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.BitmapManager;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事详情中的竞猜走势
 * <p>
 * Fragment.
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SelectionLiveTrendFragment extends Fragment implements View.OnClickListener {

    /**
     * Rotating header line; its current prefix is the state that case 2 of liveTrendHandler reads
     * to choose the next text.
     */
    private TextView live_header;
    private LinearLayout live_ayout;
    /**
     * Container whose measured width is split among the three outcome bars in setData.
     */
    private LinearLayout live_trend_layout;
    /**
     * Bar views whose layout width is set in proportion to zhuSheng, zhuPing and zhuShu; a bar is
     * hidden when its count is zero.
     */
    private LinearLayout live_trend_imgZhuSheng;
    private LinearLayout live_trend_imgPing;
    private LinearLayout live_trend_imgKeSheng;
    /**
     * Percentage labels; a label is blanked when its bar is too narrow to hold it.
     */
    private TextView live_trend_txtZhuSheng;
    private TextView live_trend_txtPing;
    private TextView live_trend_txtKeSheng;
    private TextView live_trend_txtZhuShengstr;
    private TextView live_trend_txtPingstr;
    private TextView live_trend_txtKeShengstr;

    private int height;
    private int width;
    private LinearLayout.LayoutParams laParams;

    private Button live_trend_btn_guessDetail;//竞猜详情
    private Button live_trend_btn_guess;//竞猜

    /**
     * Score rows for topquiz entries 0, 1 and 2. Each row is made visible only when the response
     * has that many entries.
     */
    private LinearLayout live_trend_layout_scoreone = null;
    private LinearLayout live_trend_layout_scoretwo = null;
    private LinearLayout live_trend_layout_scorethree = null;
    private TextView live_trend_txtScoreOne = null;
    private ImageView live_trend_imgScoreOne = null;
    private TextView live_trend_txtCountOne = null;
    private TextView live_trend_txtScoreTwo = null;
    private ImageView live_trend_imgScoreTwo = null;
    private TextView live_trend_txtCountTwo = null;
    private TextView live_trend_txtScoreThree = null;
    private ImageView live_trend_imgScoreThree = null;
    private TextView live_trend_txtCountThree = null;

    /**
     * Filled from the fragment arguments in onCreateView and sent to the request and to the guess
     * screens.
     */
    private int event_id = 0;//赛事id
    private int home_id = 0;//主队id
    private int away_id = 0;//客队id
    /**
     * Kickoff time, null-checked before it is passed to Constants.Util_LocalTimeToGMT for the
     * header.
     */
    private String date = "";//比赛时间
    private String event_venue = "";//场地
    private String event_spectators = "";//观众人数
    private String referee_name = "";//裁判
    private String referee_cn_name = "";//裁判
    /**
     * Passed unchanged to GuessDetailActivity.
     */
    private String score = "";//比分

    /**
     * Count read from key "3" of the response's count object; it sizes the first bar and is part
     * of every bar and score-row denominator.
     */
    private int zhuSheng = 0;
    /**
     * Count read from key "1" of the count object; sizes the middle bar.
     */
    private int zhuPing = 0;
    /**
     * Count read from key "0" of the count object; sizes the last bar.
     */
    private int zhuShu = 0;

    /**
     * Two timer and task pairs drive the header. destoryTimer cancels them and sets them to null,
     * and initTimer creates new ones.
     */
    private Timer timer_down_up = null;
    private TimerTask task_down_up = null;
    private Timer timer_up_down = null;
    private TimerTask task_up_down = null;

    /**
     * Header slide animations, loaded once in onCreate and replayed on every timer tick.
     */
    private Animation animation_txt_down_up = null;
    private Animation animation_txt_up_down = null;

    private AppContext appContext = null;
    /**
     * One Intent reused by both guess buttons. setClass replaces the target each time, but extras
     * from an earlier click stay on it.
     */
    private Intent intent;
    /**
     * Read in onClick: an empty "auth" string means no login and brings up the login dialog.
     */
    private SharedPreferences sharedPreferences;


    /**
     * Fetched by getLotteryData; the response is expected to be JSON with an "img" field.
     */
    private String lottery_URL = "http://m.aicai.com/t/imgLogo.do?vt=5";
    private String lottery_URL_img = "";
    /**
     * Opened in a browser-capable app when the lottery image is tapped.
     */
    private String lottery_URL_content = "http://m.aicai.com/bet/zc.do?agentId=YOUR_AGENT_ID&vt=5";
    private ImageView imgage_lottery = null;

    BitmapManager bitmapManager;

    int frameWith;

    /**
     * Created on first use by setProgressDialog and reused for later requests; dismissed by the
     * handler and by onDestroy.
     */
    public ProgressDialog progressDialog;


    /**
     * Runs before onCreateView. It sets up the application context, preferences, animations and
     * bitmap loader that later steps use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplicationContext();
        intent = new Intent();
        // Private preferences file; the same name must be used wherever "auth" is written for the
        // login check to see it.
        sharedPreferences = appContext.getSharedPreferences("kanqiula", Activity.MODE_PRIVATE);
        animation_txt_down_up = AnimationUtils.loadAnimation(appContext, R.anim.txt_translate_down_up);
        animation_txt_up_down = AnimationUtils.loadAnimation(appContext, R.anim.txt_translate_up_down);
        bitmapManager = new BitmapManager();
    }

    @Override
    public void onResume() {
        // Pairs with onPageEnd in onPause so the page is counted only while it is resumed.
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // (MainScreen)为页面名称，可自定义
        MobclickAgent.onPageEnd("MainScreen");
    }

    private boolean hasMeasured = false;

    /**
     * The fragment must be created with an arguments bundle: getArguments() returns null otherwise
     * and the first getInt throws. The order matters: views are bound before getData, because the
     * handler writes to them when the response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(R.layout.fragment_live_trend, null);
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Screen width in pixels, stored in frameWith.
        frameWith = display.getWidth();
        new Bundle();
        Bundle bundle = getArguments();
        event_id = bundle.getInt("event_id");
        home_id = bundle.getInt("home_id");
        away_id = bundle.getInt("away_id");
        // getString yields null for a missing key. The header rotation calls equals on
        // referee_cn_name, referee_name, event_venue and event_spectators without a null check, so
        // those arguments must be present; only date is null-checked.
        date = bundle.getString("date");
        event_venue = bundle.getString("event_venue");
        event_spectators = bundle.getString("event_spectators");
        referee_name = bundle.getString("referee_name");
        referee_cn_name = bundle.getString("referee_cn_name");
        score = bundle.getString("score");
        // initScoreView also starts the header timers, so the header begins rotating before any
        // data arrives; it only uses argument fields.
        initTrendView(viewContainer);
        initBtnView(viewContainer);
        initScoreView(viewContainer);
        // A new request is sent each time the view is created, so re-creating the view reloads the
        // data.
        getData();
        return viewContainer;
    }

    /**
     * Binds the header and the three-bar views; setData and liveTrendHandler use them later.
     */
    public void initTrendView(View view) {

        live_header = (TextView) view.findViewById(R.id.selection_detail_txt_time);
        live_ayout = (LinearLayout) view.findViewById(R.id.selection_detail_live_ayout);
        live_trend_layout = (LinearLayout) view.findViewById(R.id.selection_detail_live_trend_layout);
        live_trend_imgZhuSheng = (LinearLayout) view.findViewById(R.id.selection_detail_live_trend_imgZhuSheng);
        live_trend_imgPing = (LinearLayout) view.findViewById(R.id.selection_detail_live_trend_imgPing);
        live_trend_imgKeSheng = (LinearLayout) view.findViewById(R.id.selection_detail_live_trend_imgKeSheng);
        live_trend_txtZhuSheng = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtZhuSheng);
        live_trend_txtPing = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtPing);
        live_trend_txtKeSheng = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtKeSheng);
        live_trend_txtZhuShengstr = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtZhuSheng_str);
        live_trend_txtPingstr = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtPing_str);
        live_trend_txtKeShengstr = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtKeSheng_str);
    }

    /**
     * Binds the lottery image and both buttons. This fragment is the click listener, and onClick
     * tells them apart by view id.
     */
    public void initBtnView(View view) {
        imgage_lottery = (ImageView) view.findViewById(R.id.selection_detail_live_trend_imageView_lottery);

        live_trend_btn_guessDetail = (Button) view.findViewById(R.id.selection_detail_live_trend_btn_guessDetail);
        live_trend_btn_guess = (Button) view.findViewById(R.id.selection_detail_live_trend_btn_guess);

        imgage_lottery.setOnClickListener(this);
        live_trend_btn_guessDetail.setOnClickListener(this);
        live_trend_btn_guess.setOnClickListener(this);
    }

    /**
     * Binds the three score rows, then starts the header timers.
     */
    public void initScoreView(View view) {
        live_trend_layout_scoreone = (LinearLayout) view
                .findViewById(R.id.selection_detail_live_trend_layout_ScoreOne);
        live_trend_layout_scoretwo = (LinearLayout) view
                .findViewById(R.id.selection_detail_live_trend_layout_ScoreTwo);
        live_trend_layout_scorethree = (LinearLayout) view
                .findViewById(R.id.selection_detail_live_trend_layout_ScoreThree);
        live_trend_txtScoreOne = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtScoreOne);
        live_trend_imgScoreOne = (ImageView) view.findViewById(R.id.selection_detail_live_trend_imgScoreOne);
        live_trend_txtCountOne = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtCountOne);
        live_trend_txtScoreTwo = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtScoreTwo);
        live_trend_imgScoreTwo = (ImageView) view.findViewById(R.id.selection_detail_live_trend_imgScoreTwo);
        live_trend_txtCountTwo = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtCountTwo);
        live_trend_txtScoreThree = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtScoreThree);
        live_trend_imgScoreThree = (ImageView) view.findViewById(R.id.selection_detail_live_trend_imgScoreThree);
        live_trend_txtCountThree = (TextView) view.findViewById(R.id.selection_detail_live_trend_txtCountThree);

        initTimer();
    }

    /*
     * 初始化timer
     */
    public void initTimer() {
        // A TimerTask can be scheduled only once; scheduling it again throws
        // IllegalStateException. Any earlier task and timer are released by destoryTimer first.
        destoryTimer();
        // 向下滚-》
        if (timer_down_up == null) {
            timer_down_up = new Timer();
        }
        if (task_down_up == null) {
            // Runs on the Timer's own thread, so it only posts code 2 to the handler and never
            // touches views.
            task_down_up = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 2;
                    liveTrendHandler.sendMessage(message);
                }
            };
        }
        // Code 2 fires at once and then every 3000 ms. For example, at t = 0, 3000 and 6000 ms the
        // header text is changed and slid in.
        timer_down_up.schedule(task_down_up, 0, 3000);

        // 向上滚-》
        if (timer_up_down == null) {
            timer_up_down = new Timer();
        }
        if (task_up_down == null) {
            task_up_down = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    liveTrendHandler.sendMessage(message);
                }
            };
        }
        // Code 3 runs 2500 ms after each code 2, at t = 2500, 5500 and so on, and plays the
        // opposite slide on the same text before the next change 500 ms later.
        timer_up_down.schedule(task_up_down, 2500, 3000);
    }

    /*
     * 销毁timer
     */
    public void destoryTimer() {
        // Cancels each timer and its task and clears the fields, so initTimer finds them null and
        // makes new ones. It is safe to call again once everything is null.
        if (timer_down_up != null) {
            timer_down_up.cancel();
            timer_down_up = null;
        }
        if (task_down_up != null) {
            task_down_up.cancel();
            task_down_up = null;
        }
        if (timer_up_down != null) {
            timer_up_down.cancel();
            timer_up_down = null;
        }
        if (task_up_down != null) {
            task_up_down.cancel();
            task_up_down = null;
        }
    }

    /**
     * Dismisses the progress dialog so it does not outlive the fragment, then stops both timers so
     * they no longer post header messages.
     */
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        destoryTimer();
    }

    //数据请求
    public void getData() {
        // The dialog is shown only while the activity is alive and not finishing. Otherwise the
        // request still runs, but no dialog is created.
        if (getActivity() != null && !getActivity().isFinishing()) {
            setProgressDialog(appContext.getResources().getString(R.string.loading));
            progressDialog.show();
        }
        // The network call runs off the main thread. Its only output is one message to
        // liveTrendHandler.
        Thread td = new Thread() {
            public void run() {
                super.run();
                // The event_id is passed to URLWrapper.addGetParameter before the final request
                // URL is built.
                URLWrapper localURLWrapper = new URLWrapper("http://api.matchfeed.example/api/v2/eventquizcount/");
                localURLWrapper.addGetParameter("event_id", String
                        .valueOf(event_id));
                String strRequestUrl = localURLWrapper.getRequestMapURL();
                /* 获取网络数据 */
                HttpHelper httpHelper = new HttpHelper();
                String strJson = httpHelper.connectGet(strRequestUrl);
                Message msg = new Message();
                // A null body from connectGet becomes code -1, which shows the failure toast. Any
                // other body, even an empty one, goes to setData as code 1.
                if (strJson == null) {
                    msg.what = -1;
                } else {
                    msg.what = 1;
                    msg.obj = strJson;
                }

                liveTrendHandler.sendMessage(msg);
            }
        };

        td.start();
    }

    /**
     * Built as a field initializer, so the Handler binds to the looper of the thread that
     * constructs the fragment. Codes: -1 failure, 1 trend data, 2 and 3 header ticks, 4 lottery
     * data.
     */
    public Handler liveTrendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Request results dismiss the dialog while the activity is alive; timer ticks do not.
            // Dismissing a dialog that is not showing does nothing.
            if (msg.what != 2 && msg.what != 3 && getActivity() != null && !getActivity().isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
            switch (msg.what) {
                // Both getData and getLotteryData send -1 on failure, so either request failing
                // shows the same toast.
                case -1:
                    Constants
                            .getToast(
                                    appContext,
                                    appContext.getResources().getString(
                                            R.string.faild),
                                    Toast.LENGTH_LONG);
                    break;
                // setData ends by calling getLotteryData, so the lottery request goes out only
                // after a trend response arrives.
                case 1:
                    setData(msg.obj.toString());
                    break;
                // Chooses the next header text from the prefix of the current one. The cycle is
                // referee, kickoff time, venue, spectators, then referee again. A missing value
                // falls back to kickoff time. For example, with a referee and a venue but no
                // spectators, it shows referee, time, venue, time, venue, and the referee appears
                // only once.
                case 2:
                    // Empty header, the first tick: the referee's cn name wins over referee_name;
                    // with neither, kickoff time is shown. With no date either, the header stays
                    // empty until a later tick.
                    if (live_header.getText().toString().equals("")) {
                        if (!referee_cn_name.equals("") && !referee_cn_name.equals("null")) {
                            live_header.setText("\u88c1\u5224\uff1a" + referee_cn_name);
                            live_header.startAnimation(animation_txt_down_up);
                        } else if (!referee_name.equals("") && !referee_name.equals("null")) {
                            live_header.setText("\u88c1\u5224\uff1a" + referee_name);
                            live_header.startAnimation(animation_txt_down_up);
                        } else {
                            try {
                                // The string "null" is treated as missing, the same as empty. A
                                // ParseException from the time conversion leaves the header text
                                // and animation unchanged.
                                if (date != null && !date.equals("") && !date.equals("null")) {
                                    live_header.setText("\u5f00\u7403\u65f6\u95f4\uff1a" + Constants.Util_LocalTimeToGMT(date));
                                    live_header.startAnimation(animation_txt_down_up);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (live_header.getText().toString().startsWith("\u88c1\u5224")) {
                        // After the referee, kickoff time. When date is missing, the text stays on
                        // the referee and no animation plays.
                        try {
                            if (date != null && !date.equals("") && !date.equals("null")) {
                                live_header.setText("\u5f00\u7403\u65f6\u95f4\uff1a" + Constants.Util_LocalTimeToGMT(date));
                                live_header.startAnimation(animation_txt_down_up);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (live_header.getText().toString()
                            .startsWith("\u5f00\u7403\u65f6\u95f4")) {
                        // After kickoff time comes the venue, passed through
                        // Constants.getCnEventVenue with the app context. If there is no venue,
                        // the time text is set again.
                        if (!event_venue.equals("") && !event_venue.equals("null")) {
                            live_header.setText("\u573a\u5730\uff1a" + Constants.getCnEventVenue(event_venue, appContext));
                            live_header.startAnimation(animation_txt_down_up);
                        } else {
                            try {
                                if (date != null && !date.equals("") && !date.equals("null")) {
                                    live_header.setText("\u5f00\u7403\u65f6\u95f4\uff1a" + Constants.Util_LocalTimeToGMT(date));
                                    live_header.startAnimation(animation_txt_down_up);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (live_header.getText().toString()
                            .startsWith("\u573a\u5730")) {
                        // After the venue, the spectator count is shown as given. When it is
                        // missing, the header goes back to kickoff time.
                        if (!event_spectators.equals("") && !event_spectators.equals("null")) {
                            live_header.setText("\u89c2\u4f17\u4eba\u6570\uff1a" + event_spectators);
                            live_header.startAnimation(animation_txt_down_up);
                        } else {
                            try {
                                if (date != null && !date.equals("") && !date.equals("null")) {
                                    live_header.setText("\u5f00\u7403\u65f6\u95f4\uff1a" + Constants.Util_LocalTimeToGMT(date));
                                    live_header.startAnimation(animation_txt_down_up);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (live_header.getText().toString()
                            .startsWith("\u89c2\u4f17\u4eba\u6570")) {
                        // After the spectators, the cycle returns to the referee line, using the
                        // same name order as the first tick.
                        if (!referee_cn_name.equals("") && !referee_cn_name.equals("null")) {
                            live_header.setText("\u88c1\u5224\uff1a" + referee_cn_name);
                            live_header.startAnimation(animation_txt_down_up);
                        } else if (!referee_name.equals("") && !referee_name.equals("null")) {
                            live_header.setText("\u88c1\u5224\uff1a" + referee_name);
                            live_header.startAnimation(animation_txt_down_up);
                        } else {
                            try {
                                if (date != null && !date.equals("") && !date.equals("null")) {
                                    live_header.setText("\u5f00\u7403\u65f6\u95f4\uff1a" + Constants.Util_LocalTimeToGMT(date));
                                    live_header.startAnimation(animation_txt_down_up);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Only animates; the text is not changed, so the next code 2 still sees the same
                // prefix.
                case 3:
                    live_header.startAnimation(animation_txt_up_down);
                    break;
                // Lottery response from getLotteryData; any failure of that request was already
                // handled as code -1.
                case 4:
                    setLotteryData(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * topquizArray and topquizObject are shared by setData and its layout listeners. The listeners
     * read the array again by index, because setData clears topquizObject before they run.
     */
    JSONObject topquizObject;
    JSONArray topquizArray;

    //具体解析数据操作（）
    public void setData(String strJson) {
        try {
            // Any JSONException here skips the rest of the drawing, but getLotteryData at the end
            // still runs because it sits after the try block.
            JSONObject trendObject = new JSONObject(strJson);
            JSONObject countObject = trendObject.getJSONObject("count");
            // The counts are stored as strings in the JSON and converted with Integer.valueOf.
            zhuPing = Integer.valueOf(countObject.getString("1"));
            zhuShu = Integer.valueOf(countObject.getString("0"));
            zhuSheng = Integer.valueOf(countObject.getString("3"));
            // The section is hidden only when all three counts are zero and the raw text holds
            // exactly the literal shown, with one space after the colon. Any other spacing of an
            // empty topquiz array keeps the section visible.
            if (zhuPing == 0 && zhuShu == 0 && zhuSheng == 0 && strJson.contains("\"topquiz\": []")) {// 没有数值的情况下
                live_ayout.setVisibility(View.GONE);
            } else {
                live_ayout.setVisibility(View.VISIBLE);
                // Widths are read in a global layout listener because getWidth() returns 0 before
                // the view has been laid out.
                ViewTreeObserver vto2 = live_trend_layout.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the bars are sized once per
                        // setData call and not on every later layout pass.
                        live_trend_layout.getViewTreeObserver()//得到ViewTreeObserver
                                .removeGlobalOnLayoutListener(this);//取消GlobalLayoutListener
                        /** 得到layout宽度 **/
                        width = live_trend_layout.getWidth();
                        // The three bars share the width in proportion to their counts, using
                        // integer division. For example, width 600 with counts 3, 1 and 2 gives
                        // 300, 100 and 200 pixels.
                        if (zhuSheng == 0) {

                            live_trend_imgZhuSheng.setVisibility(View.GONE);
                        } else {
                            live_trend_imgZhuSheng.setVisibility(View.VISIBLE);
                            laParams = (LinearLayout.LayoutParams) live_trend_imgZhuSheng
                                    .getLayoutParams();
                            laParams.width = width * zhuSheng
                                    / (zhuSheng + zhuPing + zhuShu);
                            live_trend_imgZhuSheng.setLayoutParams(laParams);
                            // The first and third labels are blanked below 60 pixels and the
                            // middle one below 40. Blanked labels are only cleared, not hidden.
                            if (laParams.width < 60) {
                                live_trend_txtZhuSheng.setText("");
                                live_trend_txtZhuShengstr.setText("");
                            } else {
                                live_trend_txtZhuSheng.setVisibility(View.VISIBLE);
                                live_trend_txtZhuShengstr
                                        .setVisibility(View.VISIBLE);
                                // The percentage uses float division before Constants.getInteger.
                                // For example, 3 of 6 votes gives 3 * 100 / 6.0 = 50.0, which is
                                // then formatted with a "%" appended.
                                live_trend_txtZhuSheng.setText(Constants
                                        .getInteger(zhuSheng * 100
                                                / (float) (zhuPing
                                                + zhuShu + zhuSheng))
                                        + "%");// 取整数模式
                            }
                        }
                        if (zhuPing == 0) {
                            live_trend_imgPing.setVisibility(View.GONE);
                        } else {
                            live_trend_imgPing.setVisibility(View.VISIBLE);
                            laParams = (LinearLayout.LayoutParams) live_trend_imgPing
                                    .getLayoutParams();
                            laParams.width = width
                                    * zhuPing
                                    / (zhuSheng + zhuPing + zhuShu);
                            live_trend_imgPing.setLayoutParams(laParams);
                            if (laParams.width < 40) {
                                live_trend_txtPing.setText("");
                                live_trend_txtPingstr.setText("");
                            } else {
                                live_trend_txtPing.setVisibility(View.VISIBLE);
                                live_trend_txtPingstr
                                        .setVisibility(View.VISIBLE);
                                live_trend_txtPing.setText(Constants
                                        .getInteger(zhuPing * 100
                                                / (float) (zhuPing
                                                + zhuShu + zhuSheng))
                                        + "%");// 取整数模式
                            }
                        }
                        if (zhuShu == 0) {
                            live_trend_imgKeSheng.setVisibility(View.GONE);
                        } else {
                            live_trend_imgKeSheng.setVisibility(View.VISIBLE);
                            laParams = (LinearLayout.LayoutParams) live_trend_imgKeSheng
                                    .getLayoutParams();
                            laParams.width = width * zhuShu
                                    / (zhuSheng + zhuPing + zhuShu);
                            live_trend_imgKeSheng.setLayoutParams(laParams);
                            if (laParams.width < 60) {
                                live_trend_txtKeSheng.setText("");
                                live_trend_txtKeShengstr.setText("");
                            } else {
                                live_trend_txtKeSheng.setVisibility(View.VISIBLE);
                                live_trend_txtKeShengstr
                                        .setVisibility(View.VISIBLE);
                                live_trend_txtKeSheng.setText(Constants
                                        .getInteger(zhuShu * 100
                                                / (float) (zhuPing
                                                + zhuShu + zhuSheng))
                                        + "%");// 取整数模式
                            }
                        }
                    }
                });

                // Up to three entries are shown; any entries past index 2 are ignored.
                topquizArray = trendObject.getJSONArray("topquiz");
                if (topquizArray.length() > 0) {
                    topquizObject = topquizArray.getJSONObject(0);
                    live_trend_layout_scoreone.setVisibility(View.VISIBLE);
                    live_trend_txtScoreOne.setText(topquizObject.getString("score"));
                    // The bar color comes from the entry's home and away values: home greater
                    // gives green_4, equal gives yellow_2, away greater gives red_1.
                    if (topquizObject.getInt("team_home") > topquizObject.getInt("team_away")) {
                        live_trend_imgScoreOne.setBackgroundColor(appContext.getResources().getColor(R.color.green_4));
                    } else if (topquizObject.getInt("team_home") == topquizObject.getInt("team_away")) {
                        live_trend_imgScoreOne.setBackgroundColor(appContext.getResources().getColor(R.color.yellow_2));
                    } else if (topquizObject.getInt("team_home") < topquizObject.getInt("team_away")) {
                        live_trend_imgScoreOne.setBackgroundColor(appContext.getResources().getColor(R.color.red_1));
                    }
                    // The score bar is sized after layout, for the same reason as the outcome
                    // bars.
                    ViewTreeObserver vto2One = live_trend_layout_scoreone.getViewTreeObserver();
                    vto2One.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                // topquizObject is null by the time this listener runs, so entry 0
                                // is fetched again from topquizArray.
                                topquizObject = topquizArray.getJSONObject(0);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            live_trend_layout_scoreone.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            width = live_trend_layout_scoreone.getWidth();
                            laParams = (LinearLayout.LayoutParams) live_trend_imgScoreOne.getLayoutParams();
                            try {
                                // The bar width is this entry's count taken over the total of the
                                // three outcome counts. For example, a 500-pixel row, count 2 and
                                // a total of 10 give 100 pixels.
                                laParams.width = width * topquizObject.getInt("count") / (zhuSheng + zhuPing + zhuShu);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            live_trend_imgScoreOne.setLayoutParams(laParams);
                        }
                    });
                    live_trend_txtCountOne.setText(topquizObject.getInt("count") + "");
                    // Cleared after the synchronous part, which is why each listener reads its
                    // entry again by index.
                    topquizObject = null;
                }

                // The second row repeats the first row's steps for entry 1, but its count text is
                // set before the color.
                if (topquizArray.length() > 1) {
                    topquizObject = topquizArray.getJSONObject(1);
                    live_trend_layout_scoretwo.setVisibility(View.VISIBLE);
                    live_trend_txtScoreTwo.setText(topquizObject.getString("score"));
                    live_trend_txtCountTwo.setText(topquizObject.getInt("count") + "");
                    if (topquizObject.getInt("team_home") > topquizObject.getInt("team_away")) {
                        live_trend_imgScoreTwo.setBackgroundColor(appContext.getResources().getColor(R.color.green_4));
                    } else if (topquizObject.getInt("team_home") == topquizObject.getInt("team_away")) {
                        live_trend_imgScoreTwo.setBackgroundColor(appContext.getResources().getColor(R.color.yellow_2));
                    } else if (topquizObject.getInt("team_home") < topquizObject.getInt("team_away")) {
                        live_trend_imgScoreTwo.setBackgroundColor(appContext.getResources().getColor(R.color.red_1));
                    }
                    ViewTreeObserver vto2Two = live_trend_layout_scoretwo.getViewTreeObserver();
                    vto2Two.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                topquizObject = topquizArray.getJSONObject(1);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            live_trend_layout_scoretwo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            width = live_trend_layout_scoretwo.getWidth();
                            laParams = (LinearLayout.LayoutParams) live_trend_imgScoreTwo.getLayoutParams();
                            try {
                                laParams.width = width * topquizObject.getInt("count") / (zhuSheng + zhuPing + zhuShu);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            live_trend_imgScoreTwo.setLayoutParams(laParams);
                        }
                    });
                    topquizObject = null;
                }
                // The third row repeats the same steps for entry 2.
                if (topquizArray.length() > 2) {
                    topquizObject = topquizArray.getJSONObject(2);
                    live_trend_layout_scorethree.setVisibility(View.VISIBLE);
                    live_trend_txtScoreThree.setText(topquizObject.getString("score"));
                    live_trend_txtCountThree.setText(topquizObject.getInt("count") + "");
                    if (topquizObject.getInt("team_home") > topquizObject.getInt("team_away")) {
                        live_trend_imgScoreThree.setBackgroundColor(appContext.getResources().getColor(R.color.green_4));
                    } else if (topquizObject.getInt("team_home") == topquizObject.getInt("team_away")) {
                        live_trend_imgScoreThree.setBackgroundColor(appContext.getResources().getColor(R.color.yellow_2));
                    } else if (topquizObject.getInt("team_home") < topquizObject.getInt("team_away")) {
                        live_trend_imgScoreThree.setBackgroundColor(appContext.getResources().getColor(R.color.red_1));
                    }
                    ViewTreeObserver vto2Three = live_trend_layout_scorethree.getViewTreeObserver();
                    vto2Three.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                topquizObject = topquizArray.getJSONObject(2);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            live_trend_layout_scorethree.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            width = live_trend_layout_scorethree.getWidth();
                            laParams = (LinearLayout.LayoutParams) live_trend_imgScoreThree.getLayoutParams();
                            try {
                                laParams.width = width * topquizObject.getInt("count") / (zhuSheng + zhuPing + zhuShu);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            live_trend_imgScoreThree.setLayoutParams(laParams);
                        }
                    });
                    topquizObject = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLotteryData();
    }

    /**
     * A second worker thread with the same reply pattern as getData, but it replies with code 4
     * and sends the request URL with no added parameters.
     */
    public void getLotteryData() {
        Thread td = new Thread() {
            public void run() {
                super.run();
                URLWrapper localURLWrapper = new URLWrapper(lottery_URL);
                String strRequestUrl = localURLWrapper.getRequestMapURL();
                /* 获取网络数据 */
                HttpHelper httpHelper = new HttpHelper();
                String strJson = httpHelper.connectGet(strRequestUrl);
                Message msg = new Message();
                if (strJson == null) {
                    msg.what = -1;
                } else {
                    msg.what = 4;
                    msg.obj = strJson;
                }

                liveTrendHandler.sendMessage(msg);
            }
        };

        td.start();
    }

    /**
     * An empty or null body does nothing. A body without an "img" field throws a JSONException,
     * which is caught and only printed, so the image is left unchanged.
     */
    public void setLotteryData(String strJson) {
        if (strJson != null && !strJson.equals("")) {
            try {
                JSONObject trendObject = new JSONObject(strJson);
                lottery_URL_img = trendObject.getString("img");

                // A usable image URL is handed to bitmapManager; an empty value or "null" clears
                // the image view's background instead.
                if (lottery_URL_img != null && !lottery_URL_img.equals("") && !lottery_URL_img.equals("null")) {
                    bitmapManager.loadBitmap(lottery_URL_img, imgage_lottery, null, "", "");
                } else {
                    // setBackground exists only from API 16; older versions use
                    // setBackgroundDrawable for the same effect.
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        imgage_lottery.setBackground(null);
                    } else {
                        imgage_lottery.setBackgroundDrawable(null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the three clickable views bound in initBtnView by their view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens lottery_URL_content with a VIEW intent; the system picks the app that handles
            // it.
            case R.id.selection_detail_live_trend_imageView_lottery:
                Intent intent_lottery = new Intent();
                intent_lottery.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(lottery_URL_content);
                intent_lottery.setData(content_url);
                startActivity(intent_lottery);
                break;
            case R.id.selection_detail_live_trend_btn_guessDetail:
                // Sends the event id and score to the guess-detail screen with a left slide
                // transition.
                intent.setClass(getActivity(), GuessDetailActivity.class);
                intent.putExtra("event_id", event_id);
                intent.putExtra("score", score);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
                break;
            case R.id.selection_detail_live_trend_btn_guess:
                // A missing or empty "auth" preference means the user must log in first, so the
                // dialog is shown instead of the guess screen.
                if (sharedPreferences.getString("auth", "").equals("")) {
                    getDialog();
                } else {
                    // The guess screen gets the event and both team ids and opens with an upward
                    // slide.
                    intent.setClass(getActivity(), GuessActivity.class);
                    intent.putExtra("event_id", event_id);
                    intent.putExtra("home_id", home_id);
                    intent.putExtra("away_id", away_id);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                    getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the support Fragment's private mChildFragmentManager field through reflection after
     * detaching. If the field is missing or not accessible, the failure is rethrown as a
     * RuntimeException and ends the detach with an exception.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Not cancelable, so it closes only through its buttons. Login opens LoginActivity, and cancel
     * only closes the dialog.
     */
    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(appContext.getResources().getString(
                R.string.please_login));
        builder.setTitle(appContext.getResources().getString(R.string.attention));
        builder.setCancelable(false);
        builder.setIcon(null);
        builder.setPositiveButton(appContext.getResources().getString(
                        R.string.login_btn_login),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                    }
                });
        builder.setNegativeButton(appContext.getResources().getString(
                        R.string.cancle),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 进度条
     */
    private void setProgressDialog(String msg) {
        // The dialog is created once for the current activity and reused. Later calls only reset
        // its message, make it cancelable and set the spinner style.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

}
