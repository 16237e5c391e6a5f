/*
 * Plays a live room's stream and overlays a chat list, gift animations, a gift panel and a
 * fan-ranking avatar strip. onCreate starts the gift list request and reads the intent extras. It
 * then builds the views and hands the room_info extra to applyRoomInfo, which stores the stream
 * URL and anchor and either configures and starts videoView or locks the room. Live updates arrive
 * as broadcasts on the room's action: chat, gifts, viewer counts, close, gift returns and ranking
 * changes. MsgReceiver writes them into shared fields such as chatMessages, newMessageCount and
 * viewerCount. Static nested listeners each hold the activity and call back into its
 * package-private members. The room's push topic is subscribed in onResume and left in
 * onBackPressed.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.ChatListAdapter;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.horizontalscrollview.HorizontalScrollViewAdapter;
import com.selvedor.kanqiula.horizontalscrollview.MyHorizontalScrollView;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.GiftListResponse;
import com.selvedor.kanqiula.response.LiveChatInfoResponse;
import com.selvedor.kanqiula.response.LiveRankingResponse;
import com.selvedor.kanqiula.response.LiveRoomInfoResponse;
import com.selvedor.kanqiula.response.ReturnGiftResponse;
import com.selvedor.kanqiula.response.SendgiftResponse;
import com.selvedor.kanqiula.response.ViewernumResponse;
import com.selvedor.kanqiula.task.GiftListTask;
import com.selvedor.kanqiula.task.LiveRankingTask;
import com.selvedor.kanqiula.utils.ActivityUtils;
import com.selvedor.kanqiula.utils.AppStateUtils;
import com.selvedor.kanqiula.utils.BitmapUtils;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.KeyboardUtils;
import com.selvedor.kanqiula.view.BadgeView;
import com.selvedor.kanqiula.view.ControllerHideListener;
import com.selvedor.kanqiula.view.ControllerShowListener;
import com.selvedor.kanqiula.view.CustomFrameLayout;
import com.selvedor.kanqiula.view.GiftAnimitionLayout;
import com.selvedor.kanqiula.view.GiftPanel;
import com.selvedor.kanqiula.view.NEVideoView;
import com.selvedor.kanqiula.view.OnSizeChangedListener;
import com.selvedor.kanqiula.view.PlayerEventListener;
import com.selvedor.kanqiula.view.PlayerMediaController;
import com.selvedor.kanqiula.view.PlayerOverlay;
import com.selvedor.kanqiula.view.PlayerPanelListener;
import com.google.gson.Gson;
import com.netease.neliveplayer.NEMediaPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own PlayerPanelListener, turning panel visibility into setPlayingState and
 * showChatPanel calls, and its own PlayerEventListener, handed to videoView.setCallback when
 * playback starts.
 */
@SuppressLint("UseSparseArrays")
public class NEVideoPlayerActivity extends Activity implements PlayerPanelListener, PlayerEventListener
{
	// pause in background
	private boolean pauseInBackground = false;
	
    // decode type
    private boolean hardwareDecode = true;
	
	// panel
    public RelativeLayout fullScreenLayout;
	private RelativeLayout toolbarLayout;
	RelativeLayout chatLayout;
    RelativeLayout controllerLayout;
    private RelativeLayout bottomLayout;
    EditText inputBox;
    private View loadingView;
    private ImageView loadingIcon;
    TextView viewerCountView;
    private ImageView audioRemindIcon;
    private TextView exitView;
    private TextView exitViewAlt;
    private TextView chatButton;
    private TextView giftButton;
    private TextView shareButton;
    private TextView sendButton;
    int pendingCount;
    /**
     * Draft handed to showInput when the chat button opens the input box; the send button resets
     * it to null, which showInput treats as empty.
     */
    String pendingText;
    /**
     * Set by showInput and by dispatchTouchEvent after it restores the controls;
     * SizeChangedListener clears it when the window grows back, so the next outside tap swaps
     * chatLayout out for controllerLayout again.
     */
    boolean inputShown = false;
    /**
     * True between hideChatPanel and showChatPanel; while set, updateChatScroll refreshes the
     * unread text but does not reveal the banner.
     */
    private boolean chatHidden;
    LinearLayout unreadLayout;
    TextView unreadView;
    /**
     * True while the chat list's last row is in view; ChatScrollListener recomputes it when
     * scrolling stops and the unread banner sets it back. It decides whether a new push scrolls
     * the list or counts as unread.
     */
    public boolean autoScroll = true;
	/**
	 * Guards applyRoomInfo so the ranking strip's first page is requested only once; later reloads
	 * come from rankingchange pushes.
	 */
	boolean hasLoadedChat;
    // media controller & player overlay
	PlayerMediaController mediaController;
    public PlayerOverlay playerOverlay;
    // player
    public NEVideoView videoView;
    // sendgift
    GiftAnimitionLayout giftAnimationLayout;
    public GiftPanel giftPanel;
    List<GiftListResponse.GiftList> giftList;
    /**
     * Backs chatAdapter directly. While auto-scrolling, MsgReceiver drops the oldest entry once
     * the size exceeds 100 before appending, so it levels off at 101; while scrolled back it keeps
     * growing.
     */
    LinkedList<LiveChatInfoResponse> chatMessages = new LinkedList<LiveChatInfoResponse> ();
    /**
     * Incremented for every accepted chat push that arrives while not auto-scrolling; drives the
     * unread banner.
     */
    int newMessageCount = 0;
    
    // response
    private LiveRoomInfoResponse roomInfo;
    // args
    private String mediaType, decodeType, videoUrl;
    /**
     * Room id from the "id" extra: the push topic for subscribe and unsubscribe, and the first
     * argument of the share text.
     */
    String roomId;
    /**
     * Viewer count from room info, overwritten by viewernum pushes and redrawn as "N人" on every
     * onResume.
     */
    int viewerCount;
    /**
     * Anchor id from room info; it keys the ranking task and the LiveRankingActivity launch.
     */
    String anchorId;
    
    ChatListAdapter chatAdapter;
    
    BadgeView badgeView;
    
    Rect visibleRect = new Rect ();
    int lastTouchX = 0;
    int lastTouchY = 0;
        
    // media player
    NEMediaPlayer mediaPlayer = new NEMediaPlayer();
    
    // broadcast
    private NEVideoPlayerActivity.MsgReceiver msgReceiver;
    private IntentFilter intentFilter;
    
    // header
    private TextView anchorNameView;
    private ImageView headerImage;
    private DisplayImageOptions displayOptions;
    /**
     * Fallback avatar, built once in onCreate and shown when room info carries an empty avatar
     * URL.
     */
    private Bitmap defaultAvatar = null;

    MyHorizontalScrollView horizontalScrollView;
    /**
     * Receives ranking data in LoadChatTask.onSuccess and is then handed to
     * horizontalScrollView.initDatas.
     */
    HorizontalScrollViewAdapter horizontalAdapter;
    
    CustomFrameLayout frameLayout;
    
    // push
    private boolean pushRegistered = false;
    
    /**
     * The steps are ordered: mediaType must be read before initViews, which calls equals on it,
     * and initViews must finish before applyRoomInfo writes to the views it looks up. The
     * room_info extra is dereferenced without a null check, so the caller must supply it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.d("NELivePlayer/NEVideoPlayerActivity", "on create");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        
        // giftList is still null on a fresh instance, so the gift list request always starts here;
        // its result arrives asynchronously into giftList.
        if (null == giftList) {
        	loadRoomInfo(false);
        }
        
        ActivityUtils.setup(this);
        
        initImageOptions();
        // default pic
        defaultAvatar  = BitmapUtils.process(BitmapFactory.decodeResource(this.getResources(), R.drawable.user_icon)); 
        
        // get input info
        mediaType = this.getIntent().getStringExtra("media_type");
        decodeType = this.getIntent().getStringExtra("decode_type");
        roomId = this.getIntent().getStringExtra("id");
        roomInfo = (LiveRoomInfoResponse) this.getIntent().getSerializableExtra("room_info");
        
        // init
        initViews(); 	
        // update ui
        applyRoomInfo(roomInfo);
        
        // broadcast
        msgReceiver = new NEVideoPlayerActivity.MsgReceiver(this);
        // Pushes arrive as broadcasts on this one action; MsgReceiver sorts them by their "type"
        // extra.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvedor.kanqiula" + ".LIVEROOMBROADCAST");
        Constants.registerAppReceiver(this, msgReceiver, intentFilter);
    }

	/**
	 * Looks up every view and wires the listeners held in fields, which already exist because they
	 * are field initializers. The room is left in the unlocked state until applyRoomInfo decides.
	 */
	private void initViews() {
		
        exitView = (TextView) this.findViewById(R.id.player_exit);
        exitViewAlt = (TextView) this.findViewById(R.id.player_exit1);
		audioRemindIcon = (ImageView) this.findViewById(R.id.audio_remind);
		// A localaudio stream shows the audio reminder icon; mediaType must be non-null here.
		if (this.mediaType.equals("localaudio")) {
			audioRemindIcon.setVisibility(View.VISIBLE);
		} else {
			audioRemindIcon.setVisibility(View.INVISIBLE);
		}
		
		toolbarLayout = (RelativeLayout) this.findViewById(R.id.play_toolbar);
		loadingView = this.findViewById(R.id.buffering_prompt);

        loadingIcon = (ImageView) this.findViewById(R.id.loading_2);
        // The buffering spinner's rotation starts at once and keeps running; the loading view
        // itself is later given to videoView as its buffer prompt.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.load_animation);
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(operatingAnim);
        
        mediaController = new PlayerMediaController(this, this );
        // init player views
		fullScreenLayout = (RelativeLayout) this.findViewById(R.id.full);
        videoView = (NEVideoView) this.findViewById(R.id.video_view);
        
        chatLayout = (RelativeLayout) this.findViewById(R.id.chat_layout);
        controllerLayout = (RelativeLayout) this.findViewById(R.id.controller);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom);
        inputBox = (EditText) this.findViewById(R.id.input_sms);
        viewerCountView = (TextView) this.findViewById(R.id.totle);
        chatButton = (TextView) this.findViewById(R.id.chat_but);
        giftButton = (TextView) this.findViewById(R.id.gift);
        shareButton = (TextView) this.findViewById(R.id.share);
        sendButton = (TextView) this.findViewById(R.id.send_sms);
        anchorNameView = (TextView) this.findViewById(R.id.name);
        unreadView = (TextView) this.findViewById(R.id.unread);
        unreadLayout = (LinearLayout) this.findViewById(R.id.unread_ll);
        giftAnimationLayout = (GiftAnimitionLayout) this.findViewById(R.id.gift_animotion);
        headerImage = (ImageView) this.findViewById(R.id.header);
        frameLayout = (CustomFrameLayout) this.findViewById(R.id.frame);
        this.chatListView = (ListView) this.findViewById(R.id.chat_list);
        this.horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
        this.horizontalAdapter = new HorizontalScrollViewAdapter(this);
        this.horizontalScrollView.setCurrentImageChangeListener(new ImageChangeListener(this));
        this.horizontalScrollView.setOnItemClickListener(new HorizontalItemClickListener(this));
        // The badge is attached to the chat button, with its margins converted from dp through
        // dipToPixels.
        badgeView = new BadgeView(this, chatButton);
        badgeView.badgePosition = 15;
        badgeView.setBadgeMargin(badgeView.dipToPixels(4.0f), badgeView.dipToPixels(5.0f));
        badgeView.setTextColor(getResources().getColor(R.color.white));
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);
        // The adapter is built over chatMessages itself, so MsgReceiver's edits of that list show
        // up after notifyDataSetChanged.
        chatAdapter = new ChatListAdapter( this, this, this.chatMessages );
        this.chatListView.setAdapter(chatAdapter);
        this.chatListView.setOnScrollListener(new ChatScrollListener(this));
        // With the list still empty, getCount() - 1 is -1, so this call selects nothing.
        updateChatScroll();
        frameLayout.setOnSizeChangedListener(new SizeChangedListener(this));
        
        // init listener
        chatButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        unreadLayout.setOnClickListener(clickListener);
        
        updateFullscreenLayout(false);
        
        exitView.setOnClickListener(clickListener);
        exitViewAlt.setOnClickListener(clickListener);
        // Starts unlocked with the toolbar shown; applyRoomInfo switches to the locked state when
        // the room's status is not 1.
        setPlayingState(false);

        // Controller shown and hidden events show and hide the chat panel, keeping the two in
        // step.
        mediaController.setOnShownListener(shownListener);
        mediaController.setOnHiddenListener(hiddenListener);
	}
	
	private void initImageOptions() {
        // Avatars load as RGB_565, sampled down, cached in memory and on disk, and are drawn
        // through RoundedBitmapDisplayer with a 360-pixel corner radius, which rounds them. Every
        // failure or placeholder state shows a transparent color.
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnFail(R.color.transparent)
        .showImageForEmptyUri(R.color.transparent)
        .showImageOnFail(R.color.transparent)
        .showImageOnLoading(R.color.transparent)
        .showStubImage(R.color.transparent)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer( 360 ))
        .delayBeforeLoading( 0 )
        .build();
	}

	/**
	 * Called after each chat change. When scrolled back with N unread, e.g. 3, the banner reads
	 * "3条新弹幕" and is shown unless the chat panel is hidden. When auto-scrolling, it selects the
	 * last row, but only when the adapter holds at least two rows, since the test is count - 1 >
	 * 0.
	 */
	final void updateChatScroll() {
		if (!autoScroll) {
			if (newMessageCount > 0) {
				this.unreadView.setText(new StringBuilder(String.valueOf(newMessageCount)).append("条新弹幕").toString());
				if (!chatHidden) {
					this.unreadLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if ((chatAdapter.getCount() - 1) > 0) {
				chatListView.setSelection(chatAdapter.getCount() - 1);
			}
		}
	}

	public void onVisibilityChanged(boolean visible) {
		
	}

	/**
	 * Hides the navigation and status bars and sets the layout flags that let content extend under
	 * them.
	 */
	@SuppressLint("NewApi")
	public static void hideSystemUI(View v) {
		// 0x00001000: immersive sticky
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_FULLSCREEN
		        | 0x00001000
		        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		v.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Keeps only the three layout flags, so the bars come back while the content keeps its
	 * full-screen layout.
	 */
	@SuppressLint("NewApi")
	public static void showSystemUI(View v) {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				 |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				 |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		v.setSystemUiVisibility(uiOptions);
	 }
	
	 private void updateFullscreenLayout(boolean fullscreen) {
		   if (fullscreen) {
			   DisplayMetrics dm = new DisplayMetrics();
			   ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	   
		         FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		        
		   } else {
			   DisplayMetrics dm = new DisplayMetrics();
			   ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		         
		        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		   }
	 }
	 
	/**
	 * Makes the box focusable, focuses it and raises the keyboard. Null or empty text clears the
	 * box; otherwise the text is set and the cursor moved past its end, e.g. "abc" leaves it at 3.
	 */
	public void showInput(String text) {
		inputBox.setFocusableInTouchMode(true);
		inputBox.requestFocus();
		KeyboardUtils.setKeyboardVisible(inputBox, true);
		inputShown = true;
		if (text == null || "".equals(text)) {
			inputBox.setText("");
		} else {
			inputBox.setText(text);
			inputBox.setSelection(text.length());
		}
	}

	/**
	 * When the whole app has left the foreground, pushRegistered is cleared so the next onResume
	 * subscribes to the room again. Stopping behind another screen of the app keeps the flag.
	 */
	@Override
	protected void onStop(){
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onStop");
		super.onStop();
		if (!AppStateUtils.isForeground(this)) {
			pushRegistered = false;
		}
	}

	@Override
	protected void onPause() {
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onPause");
        // pauseInBackground is false as declared, so the player keeps running here; onResume
        // restarts it under the same flag.
        if (pauseInBackground) {
            videoView.pause();
        }
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onDestroy");
        // Releases the player and drops the receiver registered in onCreate before the base
        // teardown.
        videoView.release();
        unregisterReceiver(msgReceiver);
       
		super.onDestroy();
	}
	
	@Override
    protected void onStart() {
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onStart");
        super.onStart();
    }
   
	@Override
    protected void onResume() {
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onResume");
		
		// Subscribes to the room's push topic on the first resume and again after onStop cleared
		// the flag; the flag is then set so plain resumes don't subscribe twice.
		if (false == pushRegistered) {
			//start push
			Pushservice.subscribeLive(NEVideoPlayerActivity.this, roomId);
		}
		pushRegistered = true;
		
        if (pauseInBackground && !videoView.isPlaying())
        {
            videoView.start();
        }

        // Redraws the viewer count, which may have changed through pushes while the screen was
        // away.
        viewerCountView.setText(viewerCount + "人");
		super.onResume();
    }

	@Override
    protected void onRestart() {
		Log.d("NELivePlayer/NEVideoPlayerActivity", "NEVideoPlayerActivity onRestart");
        super.onRestart();
    }
	
    /**
     * Returns the top of the window's visible frame, which is the status bar height when one
     * shows; GiftPanel gets it as an offset.
     */
    final int getVisibleTop() {
   	 
    	Rect rect= new Rect();      
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);   
    	int statusBarHeight = rect.top;
	   
    	return statusBarHeight;
    }

	private boolean consumeTouch = true;
	
    /**
     * On ACTION_DOWN outside the focused EditText, the keyboard is closed, and if inputShown is
     * false the controls replace the chat bar; each branch clears consumeTouch. The down event
     * always reaches the views. The rest of that gesture then bypasses the window and goes to
     * onTouchEvent, so views that saw the down never get the matching up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	   boolean ret = false;
	   if (event.getAction() == MotionEvent.ACTION_DOWN) {
		   View v = getCurrentFocus();
		   consumeTouch = true;
		   if (isTouchOutsideInput(v, event)) {
			   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
               if (imm != null) {
            	   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            	   consumeTouch = false;
               }
               if (!inputShown) {
            	   controllerLayout.setVisibility(View.VISIBLE);
                   chatLayout.setVisibility(View.INVISIBLE);
                   // Marks the controls as restored, so later outside taps only close the keyboard
                   // until SizeChangedListener resets the flag.
                   inputShown = true;
                   consumeTouch = false;
               }
		   }
		   
		   ret = super.dispatchTouchEvent(event);
	   } else {
		   // Move and up events reach the views only when the gesture's down neither closed the
		   // keyboard nor restored the controls.
		   if (consumeTouch && getWindow().superDispatchTouchEvent(event)) {
			   ret = true;
		   } else {
			   ret = onTouchEvent(event);
		   }
	   }
	   
	   return ret;
    }
    
    /**
     * Only the vertical band matters: the focused view must be an EditText, and the touch Y is
     * compared with its window-relative top and bottom. The comparisons are strict, so a touch
     * exactly on either edge counts as outside, and x is ignored. A null or non-EditText focus
     * yields false.
     */
    private boolean isTouchOutsideInput(View v,MotionEvent event) {
    	boolean bret = false;
	   if (v != null) {
		   if ((v instanceof EditText)) {
			   int[] coordinate=new int[2];
			   v.getLocationInWindow(coordinate);
			   int top = coordinate[1];
			   int bottom = top + v.getHeight();
			   if ( (event.getY()>top&&event.getY()<bottom)) {
				   bret = false;
				} else {
		    	   bret = true;
		       }
	       }
	   }
	   
	   return bret;
    }
    
    /**
     * Closes an open gift panel, leaves the room's push topic and releases the player and
     * controller before finishing. The base onBackPressed is not called, and both exit buttons
     * route here too.
     */
    @Override
    public void onBackPressed() {
	if (null != giftPanel && giftPanel.isShowing()) {
		giftPanel.dismiss();
	}
    Pushservice.unsubscribeLive(NEVideoPlayerActivity.this, roomId);
	
	videoView.release();
    mediaController.release();
    finish();
    }
    
    boolean flag = false;
    
    /**
     * Scans chatMessages linearly for a matching unique_id, continuing past a match; uidStr must
     * be non-null since equals is called on it.
     */
    boolean hasMessage(String uidStr){
    	boolean hasMessage = false;
    	LiveChatInfoResponse li;
    	for (int  i= 0 ; i < chatMessages.size() ;i ++){
    		 li = chatMessages.get(i);
    		 
    		 if (uidStr.equals(li.unique_id)) {
    			 hasMessage = true;
    		 }
    	}
    	
    	return hasMessage;
    }

	/**
	 * true locks the chat, gift, share, send and unread controls and swaps the toolbar for
	 * fullScreenLayout; false undoes both. It is called from room status, close pushes and panel
	 * visibility, and any open gift panel is dismissed first.
	 */
	public void setPlayingState(boolean isPlaying) {
		
		if (null != giftPanel && giftPanel.isShowing()) {
			giftPanel.dismiss();
		}
		
		if (isPlaying) {
			this.chatButton.setClickable(false);
			this.giftButton.setClickable(false);
			this.shareButton.setClickable(false);
			this.sendButton.setClickable(false);
			this.unreadLayout.setClickable(false);
			this.toolbarLayout.setVisibility(View.GONE);
			this.fullScreenLayout.setVisibility(View.VISIBLE);
		} else {
			this.chatButton.setClickable(true);
			this.giftButton.setClickable(true);
			this.shareButton.setClickable(true);
			this.sendButton.setClickable(true);
			this.unreadLayout.setClickable(true);
			this.toolbarLayout.setVisibility(View.VISIBLE);
			this.fullScreenLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * These listeners are field initializers, so they exist before onCreate calls initViews, which
	 * registers them.
	 */
	ControllerShowListener shownListener = new MediaControllerShownListener(this);
	
	ControllerHideListener hiddenListener = new MediaControllerHiddenListener(this);

	View.OnClickListener clickListener = new ControlClickListener(this);
	
	@Override
	public void onPanelStateChanged(boolean isVisible) {
		setPlayingState(isVisible);
	}

	@Override
	public void onShowPanel() {
		showChatPanel();
	}
	
	ListView chatListView;

	/**
	 * Runs LoadChatTask, a LiveRankingTask whose result fills the avatar strip; index is the
	 * paging cursor, "0" for the first page.
	 */
	final void loadChatPage(boolean showNullView, String id, String index) {
		LoadChatTask loadChat = new LoadChatTask(this, this, showNullView, id, index);
		loadChat.execute(new Void[0]);
	}
	
	/**
	 * Code -150 opens a dialog with the server's message and recharge/cancel buttons. Code 0
	 * pushes the new gold balance into GiftPanel through its static updateGold. Any other code is
	 * ignored.
	 */
	void handleGiftReturn(ReturnGiftResponse returnGiftResponse) {
		if (returnGiftResponse.code == -150) {
			XSHAlertDialog.Builder builder = new XSHAlertDialog.Builder(this);
			
			builder.setMessage(returnGiftResponse.message)
            .setPositiveButton(R.string.go_recharge, new RechargeClickListener(this))
            .setNegativeButton(R.string.cancel, new CancelClickListener(this))
            .show();
		} else if (returnGiftResponse.code == 0) {
			GiftPanel.updateGold(returnGiftResponse.data.account.gold);
		}
	}
    
	Handler playerHandler = new PlayerHandler(this);

    /**
     * Does nothing unless the response has code 0 and data. It stores the stream URL, viewer count
     * and anchor id, settles the decoder and buffering mode, shows the anchor and requests the
     * ranking strip once. It then either configures and starts videoView (status 1) or locks the
     * room (any other status).
     */
    private void applyRoomInfo(LiveRoomInfoResponse liveRoomInfoResponse) {
    	
		if ((liveRoomInfoResponse.code == 0) && (null != liveRoomInfoResponse.data)) {
		    Log.d("NELivePlayer/NEVideoPlayerActivity", "playType = " + mediaType);
		    Log.d("NELivePlayer/NEVideoPlayerActivity", "decodeType = " + decodeType);
		    
		    Log.d("NELivePlayer/NEVideoPlayerActivity", "videoPath = " + videoUrl);
		    videoUrl = liveRoomInfoResponse.data.channel.pull_url;
			
		    this.viewerCount = liveRoomInfoResponse.data.viewer_num;
		    this.anchorId = liveRoomInfoResponse.data.anchor.id;
		    
		    // audio stream, so set decodeType to software if media type is audio
		    if (mediaType.equals("localaudio")) {
		    	// Audio-only input is always decoded in software. Otherwise decodeType must be
		    	// non-null, and a value other than hardware or software leaves hardwareDecode as
		    	// it was, which is true at first.
		    	decodeType = "software";
		    }
		    
		    // decode type
		    if (decodeType.equals("hardware"))   {
		    	hardwareDecode = true;
		    } else if (decodeType.equals("software")) {
		    	hardwareDecode = false;
		    }
		    
		    // Live streams get buffer strategy 0, and every other media type gets 1.
		    if (mediaType.equals("livestream")) {
		    	videoView.setBufferStrategy(0);
		    } else {
				videoView.setBufferStrategy(1);
		    }
		    
	    	// get ne liveplayer version
		    Log.d("NELivePlayer/NEVideoPlayerActivity", "Version = " + mediaPlayer.getVersion());
		    
		    anchorNameView.setText(liveRoomInfoResponse.data.anchor.nickname);
		    
		    // load image
			if (!TextUtils.isEmpty(liveRoomInfoResponse.data.anchor.avatar)) {
				ImageLoader.getInstance().displayImage(liveRoomInfoResponse.data.anchor.avatar, headerImage, displayOptions );
			} else {
				// An empty or null avatar URL shows the pre-rounded default bitmap instead of
				// going through ImageLoader.
				this.headerImage.setImageBitmap(defaultAvatar);
			}
			
			// load first page
			if (!hasLoadedChat) {
				hasLoadedChat = true;
				loadChatPage(false, anchorId, "0");
			}
			
			if (liveRoomInfoResponse.data.status == 1) {
			    setPlayingState(false);
			    
			    // Set the media controller buttons
	            mediaController.controllerMode = 1;
	            // The view is configured before setVideoPath and start, so the controller, buffer
	            // prompt, media type, decoder choice and background pause mode are in place when
	            // playback begins.
	            videoView.setMediaController(mediaController);
		        
                videoView.setBufferPrompt(loadingView);
                videoView.setMediaType(mediaType);
                videoView.setHardwareDecoder(hardwareDecode);
                videoView.setPauseInBackground(pauseInBackground);
                videoView.setVideoPath(videoUrl);
                mediaPlayer.setLogLevel(8);
                
                
                videoView.setCallback( this );
                videoView.setFocusableInTouchMode(true);
                videoView.requestFocus();
                videoView.start();
			} else {
			    setPlayingState(true);
			}
		}
    }
    
	/**
	 * Runs LoadRoomInfoTask, a GiftListTask whose onSuccess stores the gifts in giftList for
	 * showGiftPanel.
	 */
	private void loadRoomInfo(boolean showNullView) {
		LoadRoomInfoTask loadRoom = new LoadRoomInfoTask(this, this, showNullView);
		loadRoom.execute(new Void[0]);
	}

	/**
	 * The panel is built on first use with the status-bar offset and whatever giftList holds at
	 * that moment, then reused; each open rebinds it to the input box before showing.
	 */
	final void showGiftPanel() {
		if (null == giftPanel) {
			giftPanel = new GiftPanel(this, new Handler(), getVisibleTop(), giftList);
		}
		
		giftPanel.setInputView(this, inputBox);
		giftPanel.isShowing();
		giftPanel.show(this);
	}
	
	/**
	 * chatHidden records the state so updateChatScroll won't reveal the unread banner while the
	 * panel is hidden.
	 */
	final void hideChatPanel() {
		chatHidden = true;
		bottomLayout.setVisibility(View.INVISIBLE);
		chatListView.setVisibility(View.INVISIBLE);
		unreadLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The unread banner comes back only when messages are still counted as unread.
	 */
	private void showChatPanel() {
		chatHidden = false;
		bottomLayout.setVisibility(View.VISIBLE);
		chatListView.setVisibility(View.VISIBLE);
		if (newMessageCount > 0) {
			unreadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes each live-room broadcast by its "type" extra, with the payload under a type-specific
	 * extra key; unknown types are ignored.
	 */
	public static class MsgReceiver extends BroadcastReceiver
	{
	    private static final String PUSH_TYPE = "type";
	    private static final String MESSAGE = "message";
	    private static final String LIVE_CHAT_INFO_RESPONSE = "liveChatInfoResponse";
	    private static final String SENDGIFT = "sendgift";
	    private static final String GIFT = "gift";
	    private static final String VIEWERNUM = "viewernum";
	    /**
	     * The viewer-count payload uses the same string as its type.
	     */
	    private static final String VIEWNUM_VALUE = "viewernum";
	    private static final String CLOSE = "close";
	    private static final String RANKINGCHANGE = "rankingchange";
	    private static final String RETURNGIFT = "returngift";
    
	    final NEVideoPlayerActivity activity;
    
	    public MsgReceiver(NEVideoPlayerActivity activity0)
	    {
	        super();
	        activity = activity0;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String result = intent.getStringExtra(PUSH_TYPE);
	        if (MESSAGE.equals(result)) {
	            // A message whose unique_id is already in the list is dropped before it can be
	            // counted or shown.
	            final LiveChatInfoResponse liveChatInfoResponse = (LiveChatInfoResponse) intent.getSerializableExtra(LIVE_CHAT_INFO_RESPONSE);

	            // check duplicate
	            if (activity.hasMessage(liveChatInfoResponse.unique_id)) return;

	            // Only messages that arrive while scrolled back count as unread.
	            if (!activity.autoScroll) {
	                activity.newMessageCount++;
	            }

	            if (activity.autoScroll) {
	                // Trimming happens only while auto-scrolling. The oldest row is removed, and
	                // the selection moves up one so it stays on the same message. With 101
	                // messages this removes one, and the add below brings the count back to 101.
	                if (activity.chatMessages.size() > 100) {
	                    activity.chatMessages.remove(0);
	                    if (activity.chatListView.getSelectedItemPosition() > 0) {
	                        activity.chatListView.setSelection(activity.chatListView.getSelectedItemPosition() - 1);
	                    }
	                }
	            }

	            // The adapter is given the same list again and refreshed; updateChatScroll then
	            // scrolls or updates the unread banner.
	            activity.chatMessages.add(liveChatInfoResponse);
	            activity.chatAdapter.setData(activity.chatMessages);
	            activity.chatAdapter.notifyDataSetChanged();
	            activity.updateChatScroll();
	        } else if (SENDGIFT.equals(result)) {
	            final SendgiftResponse sendgiftResponse = (SendgiftResponse) intent.getSerializableExtra(GIFT);

	            // The gift joins the animation layout's queue.
	            activity.giftAnimationLayout.enqueueGift(sendgiftResponse, false);
	        } else if (VIEWERNUM.equals(result)) {
	            ViewernumResponse viewernumResponse = (ViewernumResponse) intent.getSerializableExtra(VIEWNUM_VALUE);
	            activity.viewerCount = viewernumResponse.viewer_num;
	            activity.viewerCountView.setText(new StringBuilder().append(viewernumResponse.viewer_num).append("人").toString());
	        } else if (CLOSE.equals(result)) {
	            // A close push locks the room the same way a non-live status does in
	            // applyRoomInfo.
	            activity.setPlayingState(true);
	        } else if (RETURNGIFT.equals(result)) {
	            ReturnGiftResponse returnGiftResponse = (ReturnGiftResponse) intent.getSerializableExtra(RETURNGIFT);
	            activity.handleGiftReturn(returnGiftResponse);
	        } else if (RANKINGCHANGE.equals(result)) {
	            // A ranking change reloads the strip's first page.
	            activity.loadChatPage(false, activity.anchorId, "0");
	        }
	    }
	}

	static class ImageChangeListener implements MyHorizontalScrollView.CurrentImageChangeListener {

		final NEVideoPlayerActivity activity;

		ImageChangeListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		/** The tapped avatar is scrolled into view. */
		@Override
		public void onCurrentImgChanged(int position, View view) {
			activity.horizontalScrollView.smoothScrollTo(view.getLeft(), 0);
		}
	}

	/** A ranking avatar opens the anchor's fan ranking. */
	static class HorizontalItemClickListener implements MyHorizontalScrollView.OnItemClickListener {

		final NEVideoPlayerActivity activity;

		HorizontalItemClickListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view, int position) {
			// The tapped position is ignored; every item opens the same ranking for the current
			// anchorId.
			Intent intent = new Intent(activity, LiveRankingActivity.class);
			intent.putExtra("anchor_id", activity.anchorId);
			activity.startActivity(intent);
		}
	}

	/**
	 * Auto-scroll is on while the last row shows; scrolling back to it clears the unread count and
	 * hides the banner.
	 */
	static class ChatScrollListener implements AbsListView.OnScrollListener {

		final NEVideoPlayerActivity activity;

		ChatScrollListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// At rest, the list auto-scrolls only if its last row is visible: with 30 rows, a
				// last visible position of 29 turns it on and 25 turns it off.
				activity.autoScroll = view.getLastVisiblePosition() >= view.getCount() - 1;
				if (activity.autoScroll) {
					activity.newMessageCount = 0;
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

		final NEVideoPlayerActivity activity;

		SizeChangedListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// An oldh of 0 marks the first layout, which is skipped; only a window taller than
			// before counts as the keyboard closing.
			if (oldh != 0 && h > oldh) {
				activity.inputShown = false;
			}
		}
	}

	static class MediaControllerShownListener implements ControllerShowListener {

		final NEVideoPlayerActivity activity;

		MediaControllerShownListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onShown() {
			activity.onShowPanel();
		}
	}

	static class MediaControllerHiddenListener implements ControllerHideListener {

		final NEVideoPlayerActivity activity;

		MediaControllerHiddenListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onHidden() {
			activity.hideChatPanel();
		}
	}

	/** The room's buttons: chat, gift, share, send, the unread banner and the two exits. */
	static class ControlClickListener implements View.OnClickListener {

		final NEVideoPlayerActivity activity;

		ControlClickListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat_but:
				// Swaps the controls for the chat bar and opens the keyboard with any pending
				// draft.
				activity.controllerLayout.setVisibility(View.INVISIBLE);
				activity.chatLayout.setVisibility(View.VISIBLE);
				activity.showInput(activity.pendingText);
				break;
			case R.id.gift:
				activity.showGiftPanel();
				break;
			case R.id.share:
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// Shares plain text built from the live_share_text resource with the room id and
				// the anchor's displayed name, through a system chooser.
				share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.live_share_text, activity.roomId,
						activity.anchorNameView.getText()));
				activity.startActivity(Intent.createChooser(share, activity.getString(R.string.live_share)));
				break;
			case R.id.send_sms:
				// Whitespace-only input sends nothing.
				String text = activity.inputBox.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				// The message is type 1 with a fresh random UUID as unique_id, serialized with
				// Gson and published under "message"; nothing is added to chatMessages here.
				LiveChatInfoResponse message = new LiveChatInfoResponse();
				message.body = text;
				message.type = 1;
				message.unique_id = UUID.randomUUID().toString();
				Pushservice.publishMessage(activity, new Gson().toJson(message), "message");
				activity.inputBox.setText("");
				activity.pendingText = null;
				break;
			case R.id.unread_ll:
				// Jumps back to the newest message and clears the unread count.
				activity.autoScroll = true;
				activity.newMessageCount = 0;
				activity.unreadLayout.setVisibility(View.GONE);
				activity.updateChatScroll();
				break;
			case R.id.player_exit:
			case R.id.player_exit1:
				activity.onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	/** The anchor's fan ranking (live/my_ranking), shown as the avatar strip. */
	static class LoadChatTask extends LiveRankingTask {

		final NEVideoPlayerActivity activity;

		LoadChatTask(NEVideoPlayerActivity activity, Context context, boolean showNullView, String anchorId, String lastId) {
			super(context, showNullView, anchorId, lastId);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			LiveRankingResponse response = (LiveRankingResponse) result;
			// A response without data leaves the strip as it was.
			if (response.data != null) {
				activity.horizontalAdapter.processData(response.data);
				activity.horizontalScrollView.initDatas(activity.horizontalAdapter);
			}
		}
	}

	/** The gifts of live/gift_list, for the gift panel. */
	static class LoadRoomInfoTask extends GiftListTask {

		final NEVideoPlayerActivity activity;

		LoadRoomInfoTask(NEVideoPlayerActivity activity, Context context, boolean showNullView) {
			super(context, showNullView);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// The data may be null; showGiftPanel passes whatever is stored here to a newly built
			// panel.
			activity.giftList = ((GiftListResponse) result).data;
		}
	}

	/** Not enough gold: the recharge button opens the gold list. */
	static class RechargeClickListener implements DialogInterface.OnClickListener {

		final NEVideoPlayerActivity activity;

		RechargeClickListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the dialog before opening GoldListActivity.
			dialog.dismiss();
			activity.startActivity(new Intent(activity, GoldListActivity.class));
		}
	}

	static class CancelClickListener implements DialogInterface.OnClickListener {

		final NEVideoPlayerActivity activity;

		CancelClickListener(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The player's handler; nothing is posted to it. */
	static class PlayerHandler extends Handler {

		final NEVideoPlayerActivity activity;

		PlayerHandler(NEVideoPlayerActivity activity) {
			this.activity = activity;
		}
	}
}
