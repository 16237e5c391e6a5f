package com.selvedor.kanqiula.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.adapter.ChatListAdapter;
import com.selvedor.kanqiula.horizontalscrollview.HorizontalScrollViewAdapter;
import com.selvedor.kanqiula.horizontalscrollview.MyHorizontalScrollView;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.LiveChatInfoResponse;
import com.selvedor.kanqiula.response.LiveRankingResponse;
import com.selvedor.kanqiula.response.ReturnGiftResponse;
import com.selvedor.kanqiula.response.SendgiftResponse;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.response.ViewernumResponse;
import com.selvedor.kanqiula.service.AlertService;
import com.selvedor.kanqiula.task.LiveRankingTask;
import com.selvedor.kanqiula.utils.AppStateUtils;
import com.selvedor.kanqiula.utils.BitmapUtils;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.view.BadgeView;
import com.selvedor.kanqiula.view.CustomFrameLayout;
import com.selvedor.kanqiula.view.GiftAnimitionLayout;
import com.selvedor.kanqiula.view.LiveSurfaceView;
import com.selvedor.kanqiula.view.OnSizeChangedListener;
import com.google.gson.Gson;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.livestreamingFilter.view.CameraSurfaceView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MediaPreviewActivity extends Activity implements View.OnClickListener,lsMessageHandler{
	
	/**
	 * Only one of the two surfaces is made visible: cameraSurfaceView when useFilter is set (it
	 * gets the OpenGL preview), liveSurfaceView otherwise.
	 */
	private LiveSurfaceView liveSurfaceView;
	private CameraSurfaceView cameraSurfaceView;
	
	private Context context;
	/**
	 * Set in onCreate from videoResolution (HD 1280x720, SD 640x480, anything else 320x240) and
	 * passed both to the capture constructor and to the visible surface view.
	 */
	private int previewWidth, previewHeight;
	private Intent serviceIntent;
	private Intent alertIntent;
	/**
	 * Path of the last asset copied by copyWaterMarkAssets; it is handed to setWaterMarkPara just
	 * before streaming starts.
	 */
	private String waterMarkPath;
	
	RelativeLayout chatLayout,controllerLayout;
	
	EditText inputSms;
	private TextView chatButton,switchCameraButton,sendSmsButton,nameView;
	private ImageView headerView;
	ListView chatList;
	TextView totalView;
	ChatListAdapter chatAdapter;
	TextView unreadView;
	LinearLayout unreadLayout;
	GiftAnimitionLayout giftLayout;
	BadgeView badge;
	MyHorizontalScrollView filterScrollView;
	HorizontalScrollViewAdapter filterAdapter;
	UserInfo userInfo;
	
	/**
	 * Guards the single ranking request made from onCreate.
	 */
	boolean requested;
	private TextView exitButton;
	CustomFrameLayout frameLayout;

	/**
	 * The chat adapter's backing list; MsgReceiver appends to it, drops duplicates by unique_id
	 * and trims its head only while autoScroll is on.
	 */
	LinkedList<LiveChatInfoResponse> chatMessages = new LinkedList<LiveChatInfoResponse>();
	/**
	 * Set true by setInputText and by dispatchTouchEvent, set false by SizeChangedListener when
	 * the window grows back.
	 */
	boolean inputShown = false;
	/**
	 * Cleared on a down event that closed the keyboard or switched panels, so the rest of that
	 * gesture skips the window's views and goes straight to onTouchEvent.
	 */
	private boolean windowDispatch=true;
	Rect visibleRect = new Rect();
	int initialX=0;
	int initialY =0;

	private Bitmap defaultHeader = null;
	String liveId = null;
	private int sessionType = 2;
	private int errorCount = 0;
	/**
	 * True while the last chat row is visible; while it is false, new messages raise unreadCount
	 * and the banner instead of scrolling.
	 */
	public boolean autoScroll = true;
	private long elapsedBase = 0;
	private long lastTrigger= 0;
	private long lastTick = 0;
	private boolean chatPaused = false;
	int unreadCount = 0;
	
	/**
	 * Set to null by releaseResources; most callers check for null before use.
	 */
	lsMediaCapture mediaCapture = null;
	private String mediaPath = null;
	private String videoResolution = null;
	/**
	 * Both come from intent extras; when the filter extra is on, either of them turns useFilter
	 * off.
	 */
	private boolean showAlertOne = false;
	private boolean showAlertTwo = false;
	private boolean filterEnabled = false;
    lsMediaCapture.LSLiveStreamingParaCtx liveParams = null;
    private lsMediaCapture.Statistics statistics = null;
    private int logLevel = 4;
	private String logPath = null;
	/**
	 * liveStarted is set once streaming starts (startLiveIfReady or notify type 28) and decides
	 * what releaseResources tears down.
	 */
	private boolean liveStarted = false;
	private boolean initOk = false;
	/**
	 * Records whether initLiveStream succeeded; startLiveIfReady starts streaming only when it
	 * holds.
	 */
	private boolean liveReady = false;
	/**
	 * Set by onBackPressed; once true, notify types 27 and 29 no longer resume encoding and
	 * onPause skips its encode call.
	 */
	boolean inBackground = false;
	/**
	 * Set only once a preview has been started in onCreate, so releaseResources stops and destroys
	 * the preview only in that case.
	 */
	private boolean previewStarted = false;
	/**
	 * One intent reused for every statistics broadcast; each send overwrites its extras.
	 */
	Intent netInfoIntent = new Intent("com.netease.netInfo");
	
	/**
	 * Set whenever an AlertService intent is started, so releaseResources knows to stop that
	 * service.
	 */
	private boolean alertPending = false;
	/**
	 * When true, releaseResources broadcasts zeroed statistics and stops serviceIntent before
	 * clearing it.
	 */
	boolean statsRunning = false;
	/**
	 * Times of the last audio and video error alerts, used to send at most one alert of each kind
	 * per 10 seconds; starting at 0 lets the first error through.
	 */
	private long lastVideoErrorTime = 0;
	private long lastAudioErrorTime = 0;
	//采集特效开关
	private boolean useFilter = false;
	
	//水印开关
	private boolean waterMarkEnabled = false;
	/**
	 * logoName is used only for the fallback path when no app storage directory is found; markX
	 * and markY are the watermark offsets passed to setWaterMarkPara.
	 */
	private String logoName = "logo.png";
	private File storageDir = null;
	private int markX = 10;
	private int markY = 10;
	
	private IntentFilter receiverFilter;
	private MediaPreviewActivity.MsgReceiver msgReceiver;
	
	private String storageRoot = "/sdcard/";
	private String testFileName = "test.jpg";
	private int zoomStep = 0;
	/**
	 * pinchDistance is the current spacing of the first two pointers; lastPinch is the spacing at
	 * the last zoom step, with -1 meaning no baseline yet.
	 */
	private float pinchDistance;
	private float lastPinch = -1;
	private DisplayImageOptions imageOptions;
	private TextView filterButton;
	/**
	 * Cleared in onStop when the whole app has left the foreground, so the next onResume
	 * subscribes to the room again.
	 */
	private boolean resumed = true;
	private Handler handler;
	
	/**
	 * The Handler is built on the thread that calls this (onCreate, the main thread), so
	 * statistics posted from handleMessage are broadcast from the main looper.
	 */
	public void initHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Each value is stored as an int in the bundle but is widened to float here, so
				// receivers of the broadcast must read float extras.
				float frameRate = bundle.getInt("FR");
				float videoBitrate = bundle.getInt("VBR");
				float audioBitrate = bundle.getInt("ABR");
				float totalBitrate = bundle.getInt("TBR");
				
				netInfoIntent.putExtra("frameRate", frameRate);
				netInfoIntent.putExtra("videoBitrate", videoBitrate);
				netInfoIntent.putExtra("audioBitrate", audioBitrate);
				netInfoIntent.putExtra("totalBitrate", totalBitrate);
				sendBroadcast(netInfoIntent);
				return;
			}
		};
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns both.
	 */
	private void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Picks the app's external files directory when external storage is mounted, otherwise the
	 * internal files directory, then copies every file under the waterMark asset folder into it.
	 */
	public void copyWaterMarkAssets(){
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = getExternalFilesDir(null);
		} else {
			storageDir = getFilesDir();
		}
		AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("waterMark");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        File destFile = null;
        File outDir = null;
        // Only when no app directory was found does this fall back to the external storage root
        // and preset waterMarkPath to the logo name there; each successful copy below overwrites
        // it.
        if(storageDir != null){
        	outDir = storageDir;
        }
        else 
        {
        	outDir = Environment.getExternalStorageDirectory();  
        	waterMarkPath = outDir + "/" + logoName;
        }
        // Every copied file overwrites waterMarkPath, so with several assets the path ends as the
        // last one in list order.
        for (String filename : files) {
        	try {
                InputStream in = assetManager.open("waterMark/" + filename);
                // if filename include some folder,plz create it before
                destFile = new File(outDir, filename);
                OutputStream out = new FileOutputStream(destFile);
                copyStream(in, out);
                
                // The path is updated only after copyStream finishes; a copy that throws leaves
                // the previous value.
                waterMarkPath = destFile.toString();
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file", e);
            }
		}
	}
	
	/**
	 * The parameter objects are inner classes created with qualified new, so mediaCapture must
	 * already be constructed; onCreate calls this right after the constructor.
	 */
	public void initLiveParams()
	{
		liveParams = mediaCapture.new LSLiveStreamingParaCtx();
		liveParams.eHaraWareEncType = liveParams.new HardWareEncEnable();
		liveParams.eOutFormatType = liveParams.new OutputFormatType();
		liveParams.eOutStreamType = liveParams.new OutputStreamType();
		liveParams.sLSAudioParaCtx = liveParams.new LSAudioParaCtx();
		liveParams.sLSAudioParaCtx.codec = liveParams.sLSAudioParaCtx.new LSAudioCodecType();
		liveParams.sLSVideoParaCtx = liveParams.new LSVideoParaCtx();
		liveParams.sLSVideoParaCtx.codec = liveParams.sLSVideoParaCtx.new LSVideoCodecType();
		liveParams.sLSVideoParaCtx.cameraPosition = liveParams.sLSVideoParaCtx.new CameraPosition();
		liveParams.sLSVideoParaCtx.interfaceOrientation = liveParams.sLSVideoParaCtx.new CameraOrientation();
		
		//不使用硬编时，或者不使用特效时候，可以设置水印
		if(liveParams.eHaraWareEncType.hardWareEncEnable != true && waterMarkEnabled == true){
			copyWaterMarkAssets();
		}
		
		// These settings are the same for every resolution: audio at 44100 Hz, 64000 bit/s,
		// 2048-sample frames and 16-bit PCM; the numeric type codes go to the SDK as they stand.
		liveParams.sLSVideoParaCtx.cameraPosition.cameraPosition = 1;
		liveParams.eOutStreamType.outputStreamType = 2;
		liveParams.eOutFormatType.outputFormatType = 1;
		liveParams.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation = 0;
		liveParams.sLSAudioParaCtx.samplerate = 44100;
		liveParams.sLSAudioParaCtx.bitrate = 64000;
		liveParams.sLSAudioParaCtx.frameSize = 2048;
		liveParams.sLSAudioParaCtx.audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		liveParams.sLSAudioParaCtx.channelConfig = 16;
		liveParams.sLSAudioParaCtx.codec.audioCODECType = 0;
		// Hardware encoding follows useFilter, so the OpenGL filter path and hardware encoding are
		// switched on together.
		liveParams.eHaraWareEncType.hardWareEncEnable = useFilter;
		
		// Uses the same labels as onCreate, so the encoded size matches the preview size; SD, for
		// example, gives 640x480 at 20 fps and 600000 bit/s, and any other label gives 320x240 at
		// 15 fps and 250000 bit/s.
		if(this.videoResolution.equals("HD")) {
			liveParams.sLSVideoParaCtx.fps = 20;
			liveParams.sLSVideoParaCtx.bitrate = 1500000;
			liveParams.sLSVideoParaCtx.codec.videoCODECType = 0;
			liveParams.sLSVideoParaCtx.width = 1280;
			liveParams.sLSVideoParaCtx.height = 720;
		}else if(this.videoResolution.equals("SD")) {
			liveParams.sLSVideoParaCtx.fps = 20;
			liveParams.sLSVideoParaCtx.bitrate = 600000;
			liveParams.sLSVideoParaCtx.codec.videoCODECType = 0;
			liveParams.sLSVideoParaCtx.width = 640;
			liveParams.sLSVideoParaCtx.height = 480;
		}else {
			liveParams.sLSVideoParaCtx.fps = 15;
			liveParams.sLSVideoParaCtx.bitrate = 250000;
			liveParams.sLSVideoParaCtx.codec.videoCODECType = 0;
			liveParams.sLSVideoParaCtx.width = 320;
			liveParams.sLSVideoParaCtx.height = 240;
		}
	}
	
	/**
	 * Needs userInfo and imageOptions set first, which onCreate does; the filter button is looked
	 * up and wired only when useFilter is on.
	 */
	public void initViews() {
		if( useFilter){
			filterButton = (TextView) findViewById(R.id.filterBtn);
			filterButton.setOnClickListener(this);
		}
		chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
		controllerLayout = (RelativeLayout) findViewById(R.id.controller);
		inputSms = (EditText) findViewById(R.id.input_sms);
		chatButton = (TextView) findViewById(R.id.chat_but);
		switchCameraButton = (TextView) findViewById(R.id.switch_camera);
		totalView = (TextView) findViewById(R.id.totle);
		sendSmsButton = (TextView) findViewById(R.id.send_sms);
		nameView = (TextView) findViewById(R.id.name);
		headerView = (ImageView) findViewById(R.id.header);
		frameLayout = (CustomFrameLayout) findViewById(R.id.frame);
		chatList = (ListView) findViewById(R.id.chat_list);
		exitButton = (TextView) findViewById(R.id.player_exit);
		unreadView = (TextView) findViewById(R.id.unread);
		unreadLayout = (LinearLayout) findViewById(R.id.unread_ll);
		giftLayout = (GiftAnimitionLayout) findViewById(R.id.gift_animotion);
		// The viewer count shows zero until a viewernum broadcast replaces it.
		totalView.setText("0人");
		filterScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		// The adapter stays empty until LiveInfoTask succeeds and fills it.
		filterAdapter = new HorizontalScrollViewAdapter(this);
		filterScrollView.setCurrentImageChangeListener(new ImageChangeListener(this));
		filterScrollView.setOnItemClickListener(new FilterItemClickListener(this));
		badge = new BadgeView(this, chatButton);
		badge.badgeSize = 15;
		badge.setBadgeMargin(badge.dipToPx(4.0F),badge.dipToPx(5.0F));
		badge.setTextColor(getResources().getColor(R.color.white));
		badge.setGravity(Gravity.CENTER);
		badge.setTextSize(10.0F);

		nameView.setText(userInfo.nickname);

		// A non-empty avatar URL is loaded through ImageLoader with the rounded options; otherwise
		// the rounded default bitmap from onCreate is shown.
		if(!TextUtils.isEmpty(userInfo.avatar))
			ImageLoader.getInstance().displayImage(userInfo.avatar, headerView, imageOptions);
		else
			headerView.setImageBitmap(defaultHeader);

		// The adapter is given the same chatMessages list that MsgReceiver appends to.
		chatAdapter = new ChatListAdapter(this, this, chatMessages);
		chatList.setAdapter(chatAdapter);
		chatList.setOnScrollListener(new ChatScrollListener(this));
		// The list is empty here, so last is -1 and nothing is selected.
		scrollChatToEnd();
		frameLayout.setOnSizeChangedListener(new SizeChangedListener(this));
		
		chatButton.setOnClickListener(clickListener);
		switchCameraButton.setOnClickListener(clickListener);
		sendSmsButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		unreadLayout.setOnClickListener(clickListener);
	}

	/**
	 * Every placeholder (loading, empty URI, failure, stub) is transparent; images decode as
	 * RGB_565, are cached in memory and on disk, and are drawn through RoundedBitmapDisplayer with
	 * a 360-pixel corner radius.
	 */
	private void initImageOptions()
	{
		 imageOptions =  new DisplayImageOptions.Builder()
		 .showImageOnFail(R.color.transparent)
		 .showImageForEmptyUri(R.color.transparent)
		 .showImageOnFail(R.color.transparent)
		 .showImageOnLoading(R.color.transparent)
		 .showStubImage(R.color.transparent)     
		 .bitmapConfig(Bitmap.Config.RGB_565)      // 设置图片的解码类型
		 .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)//通过Options缩放
		 .cacheInMemory(true)                                                                                   
		 .cacheOnDisk(true)                                                                               
		 .considerExifParams(true)
		 .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
		 .delayBeforeLoading(0)                               
		 .build();  //构建完成	
	}

	/**
	 * With autoScroll on, selects the last row, but only when there are at least two rows: with
	 * one message last is 0 and no selection is made. With autoScroll off it only shows the
	 * banner, for example "3条新弹幕" when unreadCount is 3.
	 */
	final void scrollChatToEnd()
	{
		if (autoScroll) {
			int last = chatAdapter.getCount() - 1;
			if (last > 0) {
				chatList.setSelection(last);
			}
		}else {
			if (unreadCount > 0) {
				unreadView.setText(unreadCount+"条新弹幕");
				unreadLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Built during field initialisation, before onCreate; one ViewClickListener serves the chat,
	 * switch-camera, send, unread-banner and exit views.
	 */
	View.OnClickListener clickListener = new ViewClickListener(this);

	private void setupAlertOne() {
	}
	
	private void setupAlertTwo() {
	}

	/**
	 * Maps each FilterType to the integer code passed to setFilterType; the codes are not the enum
	 * ordinals. All six constants have a case, so the default throws only if a constant is added
	 * without one.
	 */
	static int filterToCode(Context context,FilterType type){
		int filterNum = 0;
		switch (type) {
		case NORMAL:
			filterNum = 0;
			break;
		case BLACK_WHITE:
			filterNum = 1;
			break;
		case SEPIA:
			filterNum = 18;
			break;
		case BLUR:
			filterNum = 4;
			break;
		case FACE_WHITEN:
			filterNum = 0x10;
			break;
		case NIGHT_MODE:
			filterNum = 2;
			break;
		default:
			throw new IllegalStateException("No filter of that type!");
		}
		return filterNum;
	}
	/**
	 * Names and types go into the menu in pairs, so the dialog's item index selects the matching
	 * type; the order here is the order shown to the user.
	 */
	public static void showFilterDialog(final Context context,FilterSelectListener selectListener) {
		FilterMenu menu = new FilterMenu();
		menu.add("普通", FilterType.NORMAL);
		menu.add("黑白", FilterType.BLACK_WHITE);
		menu.add("夜景", FilterType.NIGHT_MODE);
		menu.add("模糊", FilterType.BLUR);
		menu.add("美白", FilterType.FACE_WHITEN);
		menu.add("黄昏", FilterType.SEPIA);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(
				menu.names.toArray(new String[menu.names.size()]),
				new FilterDialogClickListener(selectListener,context, menu));
		builder.create().show();
	}
	/**
	 * The activity itself is registered only on the filter button; every other button goes through
	 * clickListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterBtn:
			MediaPreviewActivity.showFilterDialog(this,new FilterChoiceListener(this));
			break;

		default:
			break;
		}
	}
	
	/**
	 * logPath stays null when external storage is not mounted, and setTraceLevel is then called
	 * with null.
	 */
	public void initLogPath(){
		try {
			if (Environment.getExternalStorageState().equals(
		            android.os.Environment.MEDIA_MOUNTED)) {
				logPath = Environment.getExternalStorageDirectory() + "/log/";
		    }
		} catch (Exception err) {
			Log.e("NeteaseLiveStream","an error occured while writing file...",err);
		}
	}
	
	final void toggleCamera(){
		if(mediaCapture != null){
			mediaCapture.switchCamera();
		}	
	}
	
	/**
	 * Runs on notify type 24; streaming starts only when the capture exists and initLiveStream
	 * succeeded in onCreate.
	 */
	private void startLiveIfReady(){
		if(mediaCapture != null) {
			if(liveReady)
			{
				// && binds tighter than ||, so this reads (!useFilter && type 2) || type 1; with
				// the stream type fixed at 2 in initLiveParams, the watermark parameters are set
				// only when useFilter is off.
				if (!useFilter && liveParams.eOutStreamType.outputStreamType == 2 || liveParams.eOutStreamType.outputStreamType == 1) {
					mediaCapture.setWaterMarkPara(waterMarkEnabled, waterMarkPath, markX, markY);
				}
				
				mediaCapture.startLiveStreaming();
				liveStarted = true;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		this.initImageOptions();
		// Decoded and rounded once, then used whenever the user has no avatar URL.
		defaultHeader = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.user_icon));
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		liveSurfaceView = (LiveSurfaceView) findViewById(R.id.videoview);
		showAlertOne = getIntent().getBooleanExtra("alert1", false);
		showAlertTwo = getIntent().getBooleanExtra("alert2", false);
		filterEnabled = getIntent().getBooleanExtra("filter", false);
		
		// The filter is used only when the filter extra is on and neither alert extra is; for
		// example filter=true with alert1=true leaves useFilter false.
		if(filterEnabled){
			if(showAlertOne){
				useFilter = false;
				setupAlertOne();
			}
			else if(showAlertTwo){
				useFilter = false;
				setupAlertTwo();
			}
			else {
				useFilter = true;
			}
		}
		else {
			useFilter = false;
		}
		
		if(useFilter){
			cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camerasurfaceview);
			cameraSurfaceView.setVisibility(View.VISIBLE);
		}
		else {
			liveSurfaceView = (LiveSurfaceView) findViewById(R.id.videoview);
			liveSurfaceView.setVisibility(View.VISIBLE);
		}
		liveStarted = false;
		inBackground = false;
		mediaPath = getIntent().getStringExtra("mediaPath");
		videoResolution = getIntent().getStringExtra("videoResolution");
		liveId = getIntent().getStringExtra("id");

		userInfo = UserSession.getUserInfo();
		// Picks the preview size from the label; getStringExtra returns null when the extra is
		// missing, and equals on null then throws NullPointerException.
		if(videoResolution.equals("HD")) {
			previewWidth = 1280;
			previewHeight = 720;
		}else if(videoResolution.equals("SD")){
			previewWidth = 640;
			previewHeight = 480;
		}else {
			previewWidth = 320;
			previewHeight = 240;
		}

		context = this;
		
		//Initiate the Handler
		this.initHandler();
		//Instantiate the lsMediaCapture instance.
    	mediaCapture = new lsMediaCapture(this,context,previewWidth,previewHeight);
    	//Initiate the LiveStreaming parameters
    	initLiveParams();
    	// Must run before setTraceLevel below, which receives logPath.
    	initLogPath();
		if(mediaCapture != null){
			mediaCapture.setTraceLevel(logLevel,logPath);
		}
    	
    	// The view is sized to the preview dimensions before the preview is started on it.
    	if(liveParams.eOutStreamType.outputStreamType == 2 
				|| liveParams.eOutStreamType.outputStreamType == 1){
			if(useFilter)
				cameraSurfaceView.setPreviewSize(previewWidth, previewHeight);
			else {
				liveSurfaceView.setVideoSize(previewWidth, previewHeight);
			}
		}
    	
    	if(mediaCapture != null){
    		if(liveParams.eOutStreamType.outputStreamType == 2 
    				|| liveParams.eOutStreamType.outputStreamType == 1){
    			if(useFilter)
					mediaCapture.startVideoPreviewOpenGL(cameraSurfaceView,liveParams.sLSVideoParaCtx.cameraPosition.cameraPosition);
				else
					mediaCapture.startVideoPreview(liveSurfaceView,liveParams.sLSVideoParaCtx.cameraPosition.cameraPosition);	
    			previewStarted = true;
    		}
    		// initOk becomes true whether or not initialisation succeeds, so the SDK's error
    		// notifications can raise alerts; liveReady records the result, and streaming itself
    		// waits for notify type 24.
    		if(mediaCapture.initLiveStream(mediaPath, liveParams)){
    			initOk = true;
        		liveReady = true;
        	}
        	else {
        		initOk = true;
        		liveReady = false;
        	}
        	
        }

        // Runs after the capture is set up; it needs userInfo, read above.
        initViews();

		if (!requested) {
			requested = true;
			fetchLiveInfo(false, userInfo.uid, "0");
		}

		// Listens for the room broadcast action; onDestroy unregisters this same receiver.
		msgReceiver = new MediaPreviewActivity.MsgReceiver(this);
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.selvedor.kanqiula.LIVEROOMBROADCAST");
		Constants.registerAppReceiver(this, msgReceiver, receiverFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering first stops room broadcasts from touching views while the capture is being
		// released.
		unregisterReceiver(msgReceiver);
		releaseResources();
		super.onDestroy();
	}
	
    @Override
    protected void onPause() {
    	// Runs only while streaming and before onBackPressed has set inBackground.
    	if(mediaCapture != null && inBackground != true){
    		if(liveStarted){
    			mediaCapture.resumeVideoEncode();
    		}
    	}
    	super.onPause();
    }
    
    @Override
    protected void onRestart() {
    	// Each restart from the stopped state calls stopVideoEncode on the capture.
    	if(mediaCapture != null){
    		mediaCapture.stopVideoEncode();
    	}
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // The first onResume finds resumed true and does not subscribe; the subscription then
        // comes from notify type 25, and later ones only follow an onStop that saw the app leave
        // the foreground.
        if(!resumed) {
    		Pushservice.subscribeLive(this, liveId);
    	}
    	resumed = true;
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Only leaving the app, not opening another activity of it, marks the room for
		// resubscription.
		if(!AppStateUtils.isAppOnForeground(this)) {
			resumed = false;
		}
	}

	
	/**
	 * Tears down in order: zeroed statistics and the statistics service, then any AlertService,
	 * then the capture, stopping the stream before the preview; mediaCapture is dropped in both
	 * capture branches.
	 */
	private void releaseResources(){
		if(initOk){
			initOk = false;
		}
		if(statsRunning){
			// These are int extras under frameRate, bitRate and resolution, unlike the float
			// extras the handler sends.
			netInfoIntent.putExtra("frameRate", 0);
			netInfoIntent.putExtra("bitRate", 0);
			netInfoIntent.putExtra("resolution", 2);
			sendBroadcast(netInfoIntent);
			stopService(serviceIntent);
			statsRunning = false;
		}
		if(alertPending)
		{
			alertIntent = new Intent(MediaPreviewActivity.this,AlertService.class);
			stopService(alertIntent);
			alertPending = false;
		}
		if(mediaCapture != null && liveStarted){
			mediaCapture.stopLiveStreaming();
			if(previewStarted){
				mediaCapture.stopVideoPreview();
				mediaCapture.destroyVideoPreview();
			}
			mediaCapture = null;
		}
		else if (mediaCapture != null && previewStarted){
			mediaCapture.stopVideoPreview();
			mediaCapture.destroyVideoPreview();
			mediaCapture = null;
		}
		if(liveStarted){
			liveStarted = false;
		}
	}
	
	/**
	 * SDK callback; the notify types are matched as bare integers, and each case only reacts when
	 * the relevant state flag allows it.
	 */
	@Override
	public void handleMessage(int notifyType,Object obj) {
		switch(notifyType){
		
		// Types 0, 1 and 2 all raise the MSG_INIT_LIVESTREAMING_ERROR alert, once initOk is set.
		case 0:
		case 1:
		case 2:
			if(initOk){
				Bundle bundle = new Bundle();
				bundle.putString("alert", "MSG_INIT_LIVESTREAMING_ERROR");
				Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
				intent.putExtras(bundle);
				startService(intent);
				alertPending = true;
			}
			break;
		// Type 3 leaves the room's push channel.
		case 3: 
			Pushservice.unsubscribeLive(this, liveId);
			break;	
		// Type 4 raises the stop-streaming error alert only while live.
		case 4:
			if(liveStarted){
				Bundle bundle = new Bundle();
				bundle.putString("alert", "MSG_STOP_LIVESTREAMING_ERROR");
				Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
				intent.putExtras(bundle);
				startService(intent);
				alertPending = true;
			}
			break;
		// Audio errors alert at most once per 10 seconds: errors at 0 s, 4 s and 12 s alert at 0 s
		// and 12 s, because a skipped error leaves lastAudioErrorTime unchanged.
		case 5:
			if(liveStarted){
				long currentTime = System.currentTimeMillis();
				long timeDiff = currentTime - lastAudioErrorTime;
				if (timeDiff < 10000) {

				}
				else {
					Bundle bundle = new Bundle();
					bundle.putString("alert", "MSG_AUDIO_PROCESS_ERROR");
					Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
					intent.putExtras(bundle);
					startService(intent);
					alertPending = true;
					lastAudioErrorTime = currentTime;
				}
			}
			break;
		// Video errors use the same 10-second throttle with their own timestamp.
		case 6:
			if(liveStarted){
				long currentTime = System.currentTimeMillis();
				long timeDiff = currentTime - lastVideoErrorTime;
				if (timeDiff < 10000) {

				}
				else {
					Bundle bundle = new Bundle();
					bundle.putString("alert", "MSG_VIDEO_PROCESS_ERROR");
					Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
					intent.putExtras(bundle);
					startService(intent);
					alertPending = true;
					lastVideoErrorTime = currentTime;
				}
			}
			break;
		// Type 19 raises the hardware video packet error alert while live.
		case 19:
			if(liveStarted){
				Bundle bundle = new Bundle();
				bundle.putString("alert", "MSG_HW_VIDEO_PACKET_ERROR");

				Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
				intent.putExtras(bundle);
				startService(intent);
				alertPending = true;
			}
			break;
		// Types 27 and 29 resume video and audio encoding unless the user has backed out.
		case 27:
			if (!inBackground) {
				if(mediaCapture != null){
					mediaCapture.resumeVideoEncode();
				}
			}
			
			break;
		// Type 24 is what starts streaming after a successful initialisation.
		case 24:
			startLiveIfReady();
			break;
		// Type 25 joins the room's push channel.
		case 25:
			Pushservice.subscribeLive(this, liveId);
			break;
		case 29:
			if (!inBackground) {
				if(mediaCapture != null){
					mediaCapture.resumeAudioEncode();
				}
			}
			
			break;
		// Type 28 resumes the preview and starts the video stream, marking the session live.
		case 28:
			if(mediaCapture != null){
				mediaCapture.resumeVideoPreview();
				liveStarted = true;
				mediaCapture.startVideoLiveStream();
			}
			break;
		case 30:
			mediaCapture.startAudioLiveStream();
			break;
		case 31:
	    	int curFramRate=((Integer)obj).intValue();
	    	break;
		// The SDK statistics are copied into a bundle and posted to the handler from onCreate,
		// which turns them into the com.netease.netInfo broadcast.
		case 36:
			Message msg = new Message();
			statistics = (lsMediaCapture.Statistics)obj;
			
			Bundle bundle = new Bundle();
			bundle.putInt("FR", statistics.videoSendFrameRate);
			bundle.putInt("VBR", statistics.videoSendBitRate);
			bundle.putInt("ABR", statistics.audioSendBitRate);
			bundle.putInt("TBR", statistics.totalRealSendBitRate);

			msg.setData(bundle);
			handler.sendMessage(msg);
			break;
		// Type 9 raises the URL-not-authorised alert once initOk is set, then falls through to
		// default, which only breaks.
		case 9:
			if(initOk){
				Bundle bundle4 = new Bundle();
				bundle4.putString("alert", "MSG_URL_NOT_AUTH");
				Intent intent = new Intent(MediaPreviewActivity.this,AlertService.class);
				intent.putExtras(bundle4);
				startService(intent);
				alertPending = true;
			}
    	default:
    			break;
		}	
	}
	
    /**
     * Pinch zoom: each change of more than 5 pixels in the spacing of the first two pointers makes
     * one zoom step and moves the baseline. From a baseline of 200, 206 zooms in and becomes the
     * baseline, then 203 does nothing. lastPinch is not reset between gestures, and every event is
     * reported as consumed.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
    	case MotionEvent.ACTION_MOVE:
    		if (event.getPointerCount() >= 2) {
    			float x = event.getX(0) - event.getX(1);
    			float y = event.getY(0) - event.getY(1);
    			pinchDistance = (float)Math.sqrt(x * x + y * y);
    			
    			if (lastPinch < 0) {
    				lastPinch = pinchDistance;
    			}
    			else {
    				if (pinchDistance - lastPinch > 5) {
    					if(mediaCapture != null){
    						mediaCapture.setCameraZoomPara(true);
    					}
    					lastPinch = pinchDistance;
    				}
    				else if (lastPinch - pinchDistance > 5) {
    					if(mediaCapture != null){
    						mediaCapture.setCameraZoomPara(false);
    					}
    					lastPinch = pinchDistance;
    				}
    			}
    		}
    		break;
		}
    	return true;
	}
    
    @Override
    public void onBackPressed(){
        // super first finishes the activity; the room is then left and inBackground set so later
        // encode-resume notifications are ignored. The exit button comes here too.
        super.onBackPressed();
        Pushservice.unsubscribeLive(this, liveId);
		inBackground = true;
    }

	/**
	 * Focuses the input, opens the keyboard and marks it shown; non-empty text is placed with the
	 * cursor at its end, anything else clears the field.
	 */
	public void setInputText(String text)
	{
		inputSms.setFocusableInTouchMode(true);
		inputSms.requestFocus();
		KeyboardUtils.setKeyboardVisible(inputSms, true);
		inputShown = true;

		if(!TextUtils.isEmpty(text) && !"".equals(text))
		{
			inputSms.setText(text);
			inputSms.setSelection(text.length());
		}
		else
			inputSms.setText("");
	}

	/**
	 * On a down event outside the focused text field it hides the keyboard, and if the keyboard
	 * had already closed it swaps the chat panel back for the controls; either way windowDispatch
	 * is cleared for the gesture. Down events always reach the views; later events go to the
	 * window only while windowDispatch holds and a view consumes them, otherwise to onTouchEvent
	 * for pinch zoom.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			windowDispatch = true;
			// A null focus returns false here, so getWindowToken below is only reached with a
			// focused EditText.
			if (isTouchOutsideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					windowDispatch = false;
				}

				if(!inputShown)
				{
					controllerLayout.setVisibility(View.VISIBLE);
					chatLayout.setVisibility(View.INVISIBLE);
					inputShown = true;
					windowDispatch = false;
				}
			}
			ret = super.dispatchTouchEvent(event);
		} else {
			if (windowDispatch && getWindow().superDispatchTouchEvent(event))
				ret = true;
			else
				ret = onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Returns whether the touch lies outside the vertical bounds of the given input view.
	 */
	private boolean isTouchOutsideInput(View view, MotionEvent ev) {
		// Only the vertical band is checked and the bounds are exclusive: with top 1000 and height
		// 100, y 1050 is inside while y 1000 and y 1100 count as outside. Focus on anything but an
		// EditText, or no focus, returns false.
		if (view != null && (view instanceof EditText)) {
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int top = location[1], bottom = top
					+ view.getHeight();
			if (ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the whole list even after a match; on a LinkedList each get(i) walks from an end, so
	 * the cost grows quadratically with the list size.
	 */
	final boolean hasMessage(String message_id)
	{
		boolean ret=false;
		for (int i = 0; i < chatMessages.size(); i++) {
			if (message_id.equals(chatMessages.get(i).unique_id))
				ret=true;
		}
		return ret;
	}

	/**
	 * more becomes the task's loading flag, nodeId the anchor id and offset the last id; every
	 * caller here asks for the first page with false, the user's uid and "0".
	 */
	final void fetchLiveInfo(boolean more, String nodeId, String offset) {
		LiveInfoTask task = new LiveInfoTask(this, this, more, nodeId, offset);
		task.execute(new Void[0]);
	}

	/**
	 * Dispatches on the "type" extra of room broadcasts; a type it does not know is ignored.
	 */
	public static class MsgReceiver extends BroadcastReceiver {

		final MediaPreviewActivity activity;

		public MsgReceiver(MediaPreviewActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context c, Intent i)
		{
			if("message".equals(i.getStringExtra("type"))) {
				LiveChatInfoResponse response =  (LiveChatInfoResponse) i.getSerializableExtra("liveChatInfoResponse");
				// A message whose unique_id is already in the list is dropped, so repeated
				// deliveries show once.
				if(!activity.hasMessage(response.unique_id)) {
					// Counted only while autoScroll is off, when the message is not shown.
					if(!activity.autoScroll)
						activity.unreadCount++;
					if(activity.autoScroll)
					{
						// The size is checked before adding, so while autoScroll is on the list
						// settles at 101 rows: at 101 it drops the head to 100 and the add brings
						// it back to 101. With autoScroll off nothing is trimmed.
						final int maxMessageCount = 100;
						if(activity.chatMessages.size() > maxMessageCount) {
							activity.chatMessages.remove(0);
							// Shifting the selection back by one keeps it on the same row after
							// the head row is removed.
							if(activity.chatList.getSelectedItemPosition() > 0) {
								activity.chatList.setSelection(activity.chatList.getSelectedItemPosition() - 1);
							}
						}
					}
					activity.chatMessages.add(response);
					// The adapter is given the same list again and refreshed before scrolling, so
					// the new last row exists when it is selected.
					activity.chatAdapter.setMessages(activity.chatMessages);
					activity.chatAdapter.notifyDataSetChanged();
					activity.scrollChatToEnd();
				}
			}
			else if("sendgift".equals(i.getStringExtra("type"))) {
				// Gifts are queued to the gift layout, which plays them in turn.
				SendgiftResponse giftResponse = (SendgiftResponse) i.getSerializableExtra("gift");

				activity.giftLayout.enqueueGift(giftResponse,false);
			}
			else if("viewernum".equals(i.getStringExtra("type"))){
				ViewernumResponse viewernumResponse = (ViewernumResponse)i.getSerializableExtra("viewernum");
				activity.totalView.setText("" + viewernumResponse.viewer_num + "人");
			}
			else if("close".equals(i.getStringExtra("type"))){
				// Finishing leads to onDestroy, which releases the capture.
				activity.finish();
			}
			else if("returngift".equals(i.getStringExtra("type"))){
				ReturnGiftResponse returnGiftResponse = (ReturnGiftResponse) i.getSerializableExtra("returngift");
			}
			else if("rankingchange".equals(i.getStringExtra("type"))){
				// A ranking change re-requests the first page, which refills the avatar strip.
				activity.fetchLiveInfo(false, activity.userInfo.uid, "0");
			}
		}
	}

	static class ImageChangeListener implements MyHorizontalScrollView.CurrentImageChangeListener {

		final MediaPreviewActivity activity;

		ImageChangeListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		/** The tapped avatar is scrolled into view. */
		@Override
		public void onCurrentImgChanged(int position, View view) {
			activity.filterScrollView.smoothScrollTo(view.getLeft(), 0);
		}
	}

	/** A ranking avatar opens the anchor's own fan ranking. */
	static class FilterItemClickListener implements MyHorizontalScrollView.OnItemClickListener {

		final MediaPreviewActivity activity;

		FilterItemClickListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view, int position) {
			Intent intent = new Intent(activity, LiveRankingActivity.class);
			intent.putExtra("anchor_id", activity.userInfo.uid);
			activity.startActivity(intent);
		}
	}

	/**
	 * Auto-scroll is on while the last row shows; scrolling back to it clears the unread count and
	 * hides the banner.
	 */
	static class ChatScrollListener implements AbsListView.OnScrollListener {

		final MediaPreviewActivity activity;

		ChatScrollListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Auto-scroll holds when the last visible index reaches the last row: with 20
				// rows, 19 visible turns it on and 15 turns it off.
				activity.autoScroll = view.getLastVisiblePosition() >= view.getCount() - 1;
				if (activity.autoScroll) {
					activity.unreadCount = 0;
					activity.unreadLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** The window grows back when the keyboard closes: the next tap outside returns to the controls. */
	static class SizeChangedListener implements OnSizeChangedListener {

		final MediaPreviewActivity activity;

		SizeChangedListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// oldh 0 is the first layout and a shrink is ignored; only growth clears inputShown.
			if (oldh != 0 && h > oldh) {
				activity.inputShown = false;
			}
		}
	}

	/** The anchor's buttons: chat, switch camera, send, the unread banner and exit. */
	static class ViewClickListener implements View.OnClickListener {

		final MediaPreviewActivity activity;

		ViewClickListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat_but:
				// Swaps the controls for the chat panel and opens the keyboard on an empty field.
				activity.controllerLayout.setVisibility(View.INVISIBLE);
				activity.chatLayout.setVisibility(View.VISIBLE);
				activity.setInputText("");
				break;
			case R.id.switch_camera:
				activity.toggleCamera();
				break;
			case R.id.send_sms:
				// Blank or whitespace-only text is ignored; otherwise a type 1 message with a
				// random UUID as unique_id is serialised with Gson and published on the "message"
				// channel. It is not added to chatMessages here; the list changes only through
				// MsgReceiver.
				String text = activity.inputSms.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				LiveChatInfoResponse message = new LiveChatInfoResponse();
				message.body = text;
				message.type = 1;
				message.unique_id = UUID.randomUUID().toString();
				Pushservice.publishMessage(activity, new Gson().toJson(message), "message");
				activity.inputSms.setText("");
				break;
			case R.id.unread_ll:
				// Tapping the banner turns auto-scroll back on, clears the count and jumps to the
				// last row.
				activity.autoScroll = true;
				activity.unreadCount = 0;
				activity.unreadLayout.setVisibility(View.GONE);
				activity.scrollChatToEnd();
				break;
			case R.id.player_exit:
				activity.onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	/** The capture's filters, by the codes filterToCode gives them. */
	enum FilterType {
		/**
		 * The declaration order differs from the dialog order; the SDK codes come from
		 * filterToCode, not from ordinals.
		 */
		NORMAL, BLACK_WHITE, SEPIA, BLUR, FACE_WHITEN, NIGHT_MODE
	}

	/** The rows of the filter dialog: names and their types, in order. */
	static class FilterMenu {

		/**
		 * Parallel lists kept in step by add, so index i of names labels index i of types.
		 */
		final List<String> names = new ArrayList<String>();
		final List<FilterType> types = new ArrayList<FilterType>();

		void add(String name, FilterType type) {
			names.add(name);
			types.add(type);
		}
	}

	interface FilterSelectListener {
		void onFilterSelected(FilterType type);
	}

	static class FilterDialogClickListener implements DialogInterface.OnClickListener {

		final FilterSelectListener listener;
		final Context context;
		final FilterMenu menu;

		FilterDialogClickListener(FilterSelectListener listener, Context context, FilterMenu menu) {
			this.listener = listener;
			this.context = context;
			this.menu = menu;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped row, used as an index into the types added alongside the names.
			listener.onFilterSelected(menu.types.get(which));
		}
	}

	/** The chosen filter goes to the capture. */
	static class FilterChoiceListener implements FilterSelectListener {

		final MediaPreviewActivity activity;

		FilterChoiceListener(MediaPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFilterSelected(FilterType type) {
			if (activity.mediaCapture != null) {
				// Once releaseResources has cleared mediaCapture, a choice is ignored.
				activity.mediaCapture.setFilterType(filterToCode(activity, type));
			}
		}
	}

	/** The anchor's fan ranking (live/my_ranking), shown as the avatar strip. */
	static class LiveInfoTask extends LiveRankingTask {

		final MediaPreviewActivity activity;

		LiveInfoTask(MediaPreviewActivity activity, Context context, boolean showLoading, String anchorId, String lastId) {
			super(context, showLoading, anchorId, lastId);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			LiveRankingResponse response = (LiveRankingResponse) result;
			// A response without data leaves the strip as it was; otherwise the adapter is
			// refilled and handed to the scroll view again.
			if (response.data != null) {
				activity.filterAdapter.processData(response.data);
				activity.filterScrollView.initDatas(activity.filterAdapter);
			}
		}
	}
}
