/*
 * Builds the signed-in user's page: avatar, name, rows for profile, live streaming, gold, update
 * check, feedback, about and log out, and a push switch. When the activity is created, and each
 * time the page is shown again, LiveInfoLoadTask fetches the user, stores it in the session and in
 * userInfo, and refreshUserInfo redraws the page. The live stream row publishes a request, and
 * MsgReceiver takes the broadcast answer and opens MediaPreviewActivity with options chosen by
 * Android version and device list. The switch and PushStatusTask keep userInfo.push_status, the
 * stored setting and the switch in step.
 */
package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvedor.kanqiula.AppSettings;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.BasicResponse;
import com.selvedor.kanqiula.response.LoginnResponse;
import com.selvedor.kanqiula.task.LogoutTask;
import com.selvedor.kanqiula.task.PushSetTask;
import com.selvedor.kanqiula.task.UserInfoTask;
import com.selvedor.kanqiula.update.UpdateAppManager;
import com.selvedor.kanqiula.response.StartLiveResponse;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.utils.AppStateUtils;
import com.selvedor.kanqiula.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainFragmentFive extends Fragment {

    /**
     * Taken in onCreate; used as the context for tasks, intents and the receiver registration.
     */
    MainActivity activity = null;
    private LinearLayout logoutLayout;
    private LinearLayout changeUserInfoLayout;
    private LinearLayout liveStreamLayout;
    private LinearLayout liveLineLayout;
    private LinearLayout integralLayout;
    private LinearLayout checkVersionLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private ImageView userIcon;
    private TextView nameView;
    private TextView versionView;
    private ToggleButton pushButton;
    private DisplayImageOptions imageOptions;
    /**
     * Null until the first LiveInfoLoadTask succeeds; while it is null, the push switch sends
     * nothing.
     */
    UserInfo userInfo;
    /**
     * A round copy of the built-in user icon, shown when the user has no avatar address; recycled
     * in onDestroy.
     */
    private Bitmap defaultIcon = null;
    private MsgReceiver msgReceiver;

    /**
     * Model and SDK pairs that isLiveDevice must match exactly; the same model on any other
     * version does not match.
     */
    DeviceFilter[] deviceFilters = { new DeviceFilter(this, "L39h", 19),

    new DeviceFilter(this, "N1", 22),

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws outside MainActivity, so this fragment only works inside it.
        activity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_fragment_five, container, false);

        logoutLayout = (LinearLayout) view.findViewById(R.id.logout);
        changeUserInfoLayout = (LinearLayout) view.findViewById(R.id.change_userinfo);
        liveStreamLayout = (LinearLayout) view.findViewById(R.id.live_stream);
        liveLineLayout = (LinearLayout) view.findViewById(R.id.live_line);
        integralLayout = (LinearLayout) view.findViewById(R.id.integral);
        checkVersionLayout = (LinearLayout) view.findViewById(R.id.check_vension);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.feedback);
        aboutLayout = (LinearLayout) view.findViewById(R.id.about_me);
        userIcon = (ImageView) view.findViewById(R.id.user_icon);
        nameView = (TextView) view.findViewById(R.id.name);
        versionView = (TextView) view.findViewById(R.id.vension);

        pushButton = (ToggleButton) view.findViewById(R.id.push_button);

        versionView.setText(AppStateUtils.getVersionName());

        userIcon.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
        changeUserInfoLayout.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        liveStreamLayout.setOnClickListener(clickListener);
        integralLayout.setOnClickListener(clickListener);
        checkVersionLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        pushButton.setOnCheckedChangeListener(new PushCheckedChangeListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImageOptions();
        // Made once when the activity is created and reused by every redraw without an avatar.
        defaultIcon = toCircleBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_icon));

        // Loads the user together with the live and push fields, without a progress display.
        loadLiveInfo(false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvedor.kanqiula.LIVERECEIVER");
        msgReceiver = new MsgReceiver(this);
        // MsgReceiver gets only the LIVERECEIVER action and stays registered until onDestroy.
        Constants.registerAppReceiver(activity, msgReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is shown again, the user is reloaded, so the live rows and the switch
        // follow the server's latest answer.
        if (!hidden) {
            loadLiveInfo(false);
        }
    }

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the rows.
     */
    View.OnClickListener clickListener = new MainFragmentFiveClickListener(this);

    final void refreshUserInfo() {
        // Name and avatar come from AppSettings' stored user, while the live rows and the switch
        // read the fragment's userInfo, which callers make sure is non-null.
        UserInfo userInfo = AppSettings.getUserInfo();
        nameView.setText(userInfo.nickname);
        // An empty or null avatar address shows defaultIcon instead of starting a download.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            ImageLoader.getInstance().displayImage(userInfo.avatar, userIcon, imageOptions);
        } else {
            userIcon.setImageBitmap(defaultIcon);
        }
        // show_button 1 shows both the live_stream and live_line views; any other value hides
        // both.
        if (this.userInfo.live.show_button == 1) {
            liveStreamLayout.setVisibility(View.VISIBLE);
            liveLineLayout.setVisibility(View.VISIBLE);
        } else {
            liveStreamLayout.setVisibility(View.GONE);
            liveLineLayout.setVisibility(View.GONE);
        }
        if (this.userInfo.push_status == 1) {
            // setChecked fires PushCheckedChangeListener, but the status then equals
            // userInfo.push_status, so no request is sent; the stored setting is synced here as
            // well.
            pushButton.setChecked(true);
            AppSettings.setPushEnabled(true);
        } else {
            pushButton.setChecked(false);
            AppSettings.setPushEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initImageOptions() {

        // Transparent placeholders for loading, failure and empty addresses; the 360 px radius
        // displayer rounds the downloaded avatar, which is decoded as RGB_565 and cached in memory
        // and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).showImageOnLoading(R.color.transparent).showStubImage(R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360)).delayBeforeLoading(0).build();
    }

    public void loadUserInfo(final boolean showLoading) {
        // Updates only the session's user; userInfo keeps its old value, and the page redraws only
        // if userInfo was already loaded.
        new UserInfoLoadTask(this, activity, showLoading).execute(new Void[0]);
    }

    public void loadLiveInfo(final boolean showLoading) {
        // The same request, but its result also replaces userInfo, which drives the live rows and
        // the switch.
        new LiveInfoLoadTask(this, activity, showLoading).execute(new Void[0]);
    }

    final void sendPushStatus(final boolean checked, int status) {
        // checked is the switch's new state, and status is its 1/0 form sent to the server.
        new PushStatusTask(this, activity, checked, status).execute(new Void[0]);
    }

    public Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        // The shorter side sets both the square output and the radius, and the source is cropped
        // from its top-left corner. Example: 200×120 gives a 120×120 output with radius 60, and
        // 120×200 gives the same size.
        if (width > height) {
            // Integer division happens before the float assignment: a side of 121 gives radius 60,
            // not 60.5.
            roundPx = height / 2;
        } else {
            roundPx = width / 2;
            height = width;
        }

        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, height, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);// 设置画笔无锯齿

        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        // SRC_IN keeps the source pixels only where the circle was drawn, so the bitmap's corners
        // are cut away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两图相交模式
        canvas.drawBitmap(bitmap, rect, rect, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    public boolean isLiveDevice() {
        String serialNumber = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean hardwares = false;

        for (int i = 0, l = deviceFilters.length; i < l; i++) {
            // Every entry is checked, and any match makes the result true. Example: model "N1" on
            // SDK 22 matches; on SDK 23 it doesn't.
            if (serialNumber.equals(deviceFilters[i].getModel()) && sdkInt == deviceFilters[i].getSdkInt()) {
                hardwares = true;
            }
        }
        return hardwares;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (defaultIcon != null) {
            // Frees the pixels at once; nulling the field stops later code from drawing the
            // recycled bitmap.
            defaultIcon.recycle();
            defaultIcon = null;
        }
        // Ends the broadcast registration made in onActivityCreated.
        activity.unregisterReceiver(msgReceiver);
    }

    public static class MsgReceiver extends BroadcastReceiver {

        final MainFragmentFive fragment;

        public MsgReceiver(MainFragmentFive fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose type extra is "live_info" are handled; all others are ignored.
            String type = intent.getStringExtra("type");
            if ("live_info".equals(type)) {
                StartLiveResponse info = (StartLiveResponse) intent.getSerializableExtra("live_info");
                // A non-zero code or null data ends handling without opening the preview.
                if (info.code != 0 || info.data == null) {
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(fragment.activity, MediaPreviewActivity.class);
                // Below SDK 19 alert1 is set; from 19 on, alert2 is set only on a device in
                // deviceFilters; filter is true in every branch. Example: model "L39h" on SDK 19
                // gets alert1 false and alert2 true.
                if (Build.VERSION.SDK_INT < 19) {
                    intent1.putExtra("filter", true);
                    intent1.putExtra("alert1", true);
                    intent1.putExtra("alert2", false);
                } else {
                    if (fragment.isLiveDevice()) {
                        intent1.putExtra("filter", true);
                        intent1.putExtra("alert1", false);
                        intent1.putExtra("alert2", true);
                    } else {
                        intent1.putExtra("filter", true);
                        intent1.putExtra("alert1", false);
                        intent1.putExtra("alert2", false);
                    }
                }
                // Quality "high" maps to HD, "medium" to SD, and anything else to an empty
                // resolution.
                if ("high".equals(info.data.quality)) {
                    intent1.putExtra("videoResolution", "HD");
                } else if ("medium".equals(info.data.quality)) {
                    intent1.putExtra("videoResolution", "SD");
                } else {
                    intent1.putExtra("videoResolution", "");
                }
                // The preview opens only when the push address isn't the empty string; the room id
                // goes with it as "id".
                if (!"".equals(info.data.push_url)) {
                    intent1.putExtra("mediaPath", info.data.push_url);
                    intent1.putExtra("id", info.data.room_id);
                    fragment.startActivity(intent1);
                }
            }
        }

    }

    /** A phone model and Android version on which the live preview needs its second alert. */
    static class DeviceFilter {
        final MainFragmentFive fragment;
        private final String model;
        private final int sdkInt;

        DeviceFilter(MainFragmentFive fragment, String model, int sdkInt) {
            this.fragment = fragment;
            this.model = model;
            this.sdkInt = sdkInt;
        }

        public String getModel() {
            return model;
        }

        public int getSdkInt() {
            return sdkInt;
        }
    }

    /**
     * The rows: avatar, name and the header open the profile editor; live stream asks the server (MQTT
     * live/cmd/live_info) for the push address, answered through MsgReceiver; gold, update check,
     * feedback, about; log out.
     */
    static class MainFragmentFiveClickListener implements View.OnClickListener {
        final MainFragmentFive fragment;

        MainFragmentFiveClickListener(MainFragmentFive fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The rows act through the fragment's MainActivity, read at click time.
            MainActivity activity = fragment.activity;
            switch (v.getId()) {
            case R.id.user_icon:
            case R.id.name:
            case R.id.change_userinfo:
                fragment.startActivity(new Intent(activity, ChangePersonalInformationActivity.class));
                break;
            case R.id.live_stream:
                // The published payload is empty, and the row changes nothing on screen until the
                // answer arrives.
                Pushservice.publishWithFlag(activity, "", "live/cmd/live_info", 1);
                break;
            case R.id.integral:
                fragment.startActivity(new Intent(activity, GoldListActivity.class));
                break;
            case R.id.check_vension:
                UpdateAppManager.checkUpdate(activity, true);
                break;
            case R.id.feedback:
                fragment.startActivity(new Intent(activity, FeedBackActivitiy.class));
                break;
            case R.id.about_me:
                fragment.startActivity(new Intent(activity, SetUpAboutActivity.class));
                break;
            case R.id.logout:
                // The session is cleared only when the server answers with code 0, so a failed
                // call leaves the user signed in.
                new LogoutTask(activity, true) {
                    @Override
                    protected void onSuccess(Object result) {
                        BasicResponse response = (BasicResponse) result;
                        if (response != null && response.code == 0) {
                            UserSession.logout();
                            Toast.makeText(fragment.activity, "已退出登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(new Void[0]);
                break;
            }
        }
    }

    /** The push switch sends a change (1 on, 0 off) to the server; the redraw setting it to the stored state sends nothing. */
    static class PushCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final MainFragmentFive fragment;

        PushCheckedChangeListener(MainFragmentFive fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Example: push_status is 1 and the user turns the switch off, so status 0 differs and
            // the change is sent. Before userInfo has loaded, switching sends nothing.
            int status = isChecked ? 1 : 0;
            if (fragment.userInfo != null && fragment.userInfo.push_status != status) {
                fragment.sendPushStatus(isChecked, status);
            }
        }
    }

    /** The signed-in user's information (user): kept as the session's user, then the page is redrawn. */
    static class UserInfoLoadTask extends UserInfoTask {
        final MainFragmentFive fragment;

        UserInfoLoadTask(MainFragmentFive fragment, MainActivity activity, boolean showLoading) {
            // Asks for the signed-in user's uid, or an empty uid when no one is signed in.
            super(activity, showLoading, UserSession.isLoggedIn() ? UserSession.getUserInfo().uid : "");
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(Object result) {
            LoginnResponse response = (LoginnResponse) result;
            if (response != null && response.code == 0 && response.data != null) {
                // LiveInfoLoadTask overrides keep, so the same success path also sets userInfo.
                keep(response.data);
                // Redraws only with a loaded userInfo and a live view, because refreshUserInfo
                // reads both.
                if (fragment.userInfo != null && fragment.getView() != null) {
                    fragment.refreshUserInfo();
                }
            }
        }

        void keep(UserInfo info) {
            UserSession.setUserInfo(info);
        }
    }

    /** The same request, whose answer also becomes the page's userInfo (live button, push state). */
    static class LiveInfoLoadTask extends UserInfoLoadTask {

        LiveInfoLoadTask(MainFragmentFive fragment, MainActivity activity, boolean showLoading) {
            super(fragment, activity, showLoading);
        }

        @Override
        void keep(UserInfo info) {
            super.keep(info);
            // Set before onSuccess checks userInfo, so even the first successful load redraws the
            // page.
            fragment.userInfo = info;
        }
    }

    /** Sends the push setting (push/set); when the server refuses, the switch goes back. */
    static class PushStatusTask extends PushSetTask {
        final MainFragmentFive fragment;
        final boolean checked;
        final int status;

        PushStatusTask(MainFragmentFive fragment, MainActivity activity, boolean checked, int status) {
            super(activity, false, status);
            this.fragment = fragment;
            this.checked = checked;
            this.status = status;
        }

        @Override
        protected void onSuccess(Object result) {
            BasicResponse response = (BasicResponse) result;
            if (response != null && response.code == 0) {
                // Recording the accepted status makes later switch callbacks compare against the
                // new value.
                fragment.userInfo.push_status = status;
                AppSettings.setPushEnabled(checked);
            } else if (fragment.getView() != null) {
                // On refusal the switch flips back, and the listener then finds status equal to
                // the unchanged push_status and sends nothing. Example: push_status 1, the user
                // turns it off, the server refuses, the switch returns to on, and 1 = 1.
                fragment.pushButton.setChecked(!checked);
            }
        }

        @Override
        protected void onException(Throwable ex) {
            super.onException(ex);
            // When the request fails, the switch returns to its previous state the same way, as
            // long as the view still exists.
            if (fragment.getView() != null) {
                fragment.pushButton.setChecked(!checked);
            }
        }
    }
}
