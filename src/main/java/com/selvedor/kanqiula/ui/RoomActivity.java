/*
 * Runs a chat room screen: it lists the room's messages, lets the user type text mixed with emoji
 * chosen from a paged grid, and sends it through Pushservice. onCreate reads the room extras,
 * loads the emoji names, builds the views, starts a RoomMessageTask for the newest page and
 * registers MsgReceiver. Its broadcasts feed sends, reloads, badge updates and incoming messages
 * into the shared messages list, which each path hands to messageAdapter. RoomMemberTask later
 * fills in names and avatars for senders MemberUtils did not know. The static inputEditText lets
 * insertFace reach the live input box, so onResume and onDestroy re-point and clear it.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.chat.adapter.ChatMessageAdapter;
import com.selvedor.kanqiula.chat.adapter.FaceGridAdapter;
import com.selvedor.kanqiula.chat.adapter.FaceVPAdapter;
import com.selvedor.kanqiula.chat.face.AFace;
import com.selvedor.kanqiula.chat.model.ChatMessage;
import com.selvedor.kanqiula.chat.view.MyEditText;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.MemberInfo;
import com.selvedor.kanqiula.response.RoomListResponse;
import com.selvedor.kanqiula.response.RoomMessageResponse;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.response.UsersResponse;
import com.selvedor.kanqiula.task.RoomMessagTask;
import com.selvedor.kanqiula.task.UserInfosTask;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.DateUtils;
import com.selvedor.kanqiula.utils.FlagUtils;
import com.selvedor.kanqiula.utils.MemberUtils;
import com.selvedor.kanqiula.utils.MessageIdUtils;
import com.selvedor.kanqiula.view.BadgeView;
import com.selvedor.kanqiula.view.PullToRefreshListener;
import com.selvedor.kanqiula.view.PullToRefreshView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 会话页面
 * 
 */
public class RoomActivity extends BaseActivity implements OnClickListener,PullToRefreshListener{
	PullToRefreshView       refreshView;
	/**
	 * Set to the newest instance in onCreate, so code outside the activity can reach the open
	 * room.
	 */
	public static RoomActivity instance ;
	ListView messageListView;
	ChatMessageAdapter messageAdapter;
	/**
	 * The single list backing messageAdapter, oldest first; history pages are prepended and live
	 * or sent messages are appended.
	 */
	LinkedList<ChatMessage> messages = new LinkedList<ChatMessage>();
	UserInfo userInfo;
	private String roomName;
	String roomId; // 房间号
	String roomUid;
	/**消息的从哪来的**/
	int fromFlag;
	/**消息的红标**/
	BadgeView badgeView;
	/** 发送消息输入框 **/
	static MyEditText inputEditText;
	/** 当前界面自己的输入框 **/
	private MyEditText ownInputEditText;
	/** 发送按钮 **/
	private ImageView sendButton;
	String draftText = "";
	/**表情选择器**/
	CheckBox faceToggle;
	/**面板**/
	LinearLayout faceContainer;
	/** 表情层ViewPage **/
	private ViewPager faceViewPager;
	/** 表情图标文件名 **/
	private List<String> faceNames;
	/** 表情列数 **/
	private int faceColumns = 7;
	/** 表情行数 **/
	private int faceRows = 3;
	/** 显示表情页的viewpager **/
	private List<View> facePages = new ArrayList<View>();
	/** 表情下方小圆点 **/
	LinearLayout faceDotsContainer;
	/** 返回 **/
	private LinearLayout titleLeftLayout;
	private TextView headerText;
	private int roomFlag;
	String title;
	/**标题栏右侧按钮**/
	private LinearLayout titleRightLayout1,titleRightLayout2;
	/**底部输入栏**/
	private LinearLayout bottomLayout;
	/** 加载历史消息页数 **/
	private int loadPage = 1;
	/** 缓存消息上限值 **/
	private int maxMessages = 1000;
	private RoomListResponse.RoomResponse currentRoom;
	/**
	 * True while the list is scrolled to or near its last row; incoming messages then scroll into
	 * view and trimming is allowed.
	 */
	public boolean autoScroll = true;

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		// Must run after onCreate has settled roomName and roomFlag, and after loadFaceNames,
		// because initFacePages reads faceNames.
		messageListView = (ListView) findViewById(R.id.message_chat_listview);
		refreshView = (PullToRefreshView)findViewById(R.id.home_square_listview_refreshview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(DateUtils.formatNow());

		headerText = (TextView) findViewById(R.id.header);
		titleRightLayout1 = (LinearLayout) findViewById(R.id.title_right_image_lr1);
		titleRightLayout2 = (LinearLayout) findViewById(R.id.title_right_image_lr2);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		// The input bar only appears when chat is enabled for the session; otherwise the room is
		// read-only.
		if(UserSession.isChatEnabled()){
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
		badgeView = new BadgeView(this,titleRightLayout1);
		badgeView.setBadgeMargin(titleRightLayout1.getWidth()/4, badgeView.dipToPixels(4.0F));
		
		/**红标**/
		boolean isNew = FlagUtils.getFlag(roomId,"is_new_o_flag");
		// The badge reflects the stored "is_new_o_flag" for this room; for roomFlag 1 it is hidden
		// again just below.
		if(isNew){
			badgeView.show();
		}
		// roomFlag 1 swaps the first right button for the second (which opens the room detail); 2
		// hides both. Any other value leaves the title as laid out.
		if (roomFlag == 1) {
			headerText.setText(roomName);
			badgeView.hide();
			titleRightLayout1.setVisibility(View.GONE);
			titleRightLayout2.setVisibility(View.VISIBLE);
		} else if (roomFlag == 2) {
			headerText.setText(roomName);
			titleRightLayout1.setVisibility(View.GONE);
			titleRightLayout2.setVisibility(View.GONE);
		} 
		messageAdapter = new ChatMessageAdapter(RoomActivity.this,
				messages);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Reaching the top while idle asks for the page before the oldest loaded message,
				// keyed by its uniqueId.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && absListView.getFirstVisiblePosition() <= 0 && messages.size() != 0){
					// 滚动到顶部时加载更早的消息
					Handler h = new Handler();
					h.postDelayed(new Runnable(){
						@Override
						public void run() {
							// Re-checks after the 1.5 s delay so that scrolling away from the top
							// in the meantime cancels the request.
							if(messageListView.getFirstVisiblePosition() != 0){
								return;
							}
							loadHistory(false,false,String.valueOf(messages.get(0).uniqueId),null,false);
						}
					}, 1500);
					
				}
				// Near the bottom means the visible rows reach the last or next-to-last row.
				// Example: 50 rows, first visible 40, 9 children gives 49 >= 49, so autoScroll
				// becomes true.
				autoScroll = ((messageListView.getFirstVisiblePosition() + messageListView.getChildCount() )>= messageListView.getCount() - 1);
			}
			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				
			}
		});
		faceToggle = (CheckBox) findViewById(R.id.image_face);
		faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
		// 表情list
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		faceViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// 页面选择响应函数，标记当前页的小圆点
			@Override
			public void onPageSelected(int position) {
				// The dots are read when a page is selected, by which time faceDotsContainer below
				// is assigned. Dot i matches page i because initFacePages adds them in the same
				// order.
				for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
					faceDotsContainer.getChildAt(i).setSelected(false);
				}
				faceDotsContainer.getChildAt(position).setSelected(true);
			}
			// 滑动中。。。
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			// 滑动状态改变
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
		inputEditText = (MyEditText) findViewById(R.id.input_sms);
		ownInputEditText = inputEditText;
		// Touching the input makes it focusable, closes the face panel and hides the keyboard;
		// returning false lets the EditText still process the touch.
		inputEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				inputEditText.setFocusableInTouchMode(true);
		        inputEditText.setFocusable(true);
		        inputEditText.requestFocus();
				faceContainer.setVisibility(View.GONE);
				hideKeyboardIfShown();
				return false;
			}
		});
		sendButton = (ImageView) findViewById(R.id.send_sms);
		// 加载表情面板
		initFacePages();
		// Checking the face toggle swaps the keyboard for the face panel; unchecking closes the
		// panel and toggles the keyboard back.
		faceToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					faceContainer.setVisibility(View.VISIBLE);
					hideKeyboardIfShown();
				}else{
					faceContainer.setVisibility(View.GONE);
					toggleKeyboard();
				}
			}
		});
		sendButton.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout1.setOnClickListener(this);
		titleRightLayout2.setOnClickListener(this);
		// 输入法发送键
		inputEditText
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                    // The keyboard's send key goes through the same onClick path as the send
	                    // button, so the empty-text check applies to both.
	                    if (actionId == EditorInfo.IME_ACTION_SEND) {  
	                    	//模拟发送按钮。
	                    	sendButton.performClick();
	                    }
						return false;
					}
				});
		messageListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboardIfShown();
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.title_left_layout:
			finish();
			break;
		case R.id.send_sms:
			// Blank or whitespace-only text is not sent, but non-blank text is sent untrimmed, as
			// type 2.
			if (inputEditText.getText().toString().trim().length() > 0) {
				sendMessage(inputEditText.getText().toString(), 2);
			}
			break;
		case R.id.title_right_image_lr2:
			Intent intent3 = new Intent();
			intent3.setClass(RoomActivity.this, RoomUnionDetailActivity.class);
			intent3.putExtra("rid",roomId);
			startActivity(intent3);
			// Marks in Pushservice that the user went on to the room detail screen.
			Pushservice.roomFlag = 1;
			break;
		// titleRightLayout1 also reaches onClick but has no case here, so its click does nothing.
		default:
			break;
		}
	}

	/**
	 * 初始化表情面板内容
	 */
	private void initFacePages() {
		// One grid page and one 16x16 dot per page. Needs faceNames loaded and faceDotsContainer
		// found first; dot 0 starts selected to match page 0.
		for (int i = 0; i < getFacePageCount(); i++) {
			facePages.add(createFacePage(i));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16,
					16);
			faceDotsContainer.addView(createDotView(i),
					layoutParams);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(facePages);
		faceViewPager.setAdapter(mVpAdapter);
		faceDotsContainer.getChildAt(0).setSelected(true);
	}

	/**
	 * 创建表情页
	 * 
	 * @param position 页码
	 * @return 表情页的GridView
	 */
	private View createFacePage(int position) {
		// The page gets the slice of up to 20 face names for its index. Example with 45 faces:
		// page 2 takes subList(40, 45), and the end is capped at faceNames.size().
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.face_gridview, null);
		GridView gv = (GridView) view.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		subList.addAll(faceNames.subList(
				position * (faceColumns * faceRows - 1),
				(faceColumns * faceRows - 1) * (position + 1) > faceNames.size() ? faceNames
						.size()
						: (faceColumns * faceRows - 1) * (position + 1)));
		// The delete icon is always appended as the last cell, after the slice.
		subList.add("emotion_del_normal.png");
		FaceGridAdapter mGvAdapter = new FaceGridAdapter(subList, this);
		gv.setAdapter(mGvAdapter);
		gv.setNumColumns(faceColumns);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String filename = (String) parent.getAdapter().getItem(position);
					// The cell's file name decides the action: the delete icon removes before the
					// cursor, any other name inserts that face's tagged span.
					if(filename.equals("emotion_del_normal.png")){
						//删除键：删除光标前的内容
						deleteBeforeCursor();
					}else{
						// 把表情插入到光标处
						RoomActivity.insertFace(buildEmojiSpan("face/png/" + filename));
					}
			}
		});
		return gv;
	}

	/**
	 * Builds "[face/png/<name>]" and covers the whole tag with an ImageSpan decoded from the
	 * asset, so the box shows the picture while its text keeps the tag. If opening or decoding
	 * fails, the tag stays as plain text.
	 */
	private SpannableStringBuilder buildEmojiSpan(String forName) {
		SpannableStringBuilder spanText = new SpannableStringBuilder();
		try {
			String tag = "[" + forName + "]";
			spanText.append(tag);
			InputStream in = this.getAssets().open(forName);
			try {
				spanText.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(in)), spanText.length() - tag.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spanText;
	}

	public static void insertFace(CharSequence emotionKey) {
		// Any selected text is removed first, so the face replaces the selection rather than being
		// inserted beside it.
		int start = Selection.getSelectionStart(inputEditText.getText());
		int end = Selection.getSelectionEnd(inputEditText.getText());
		if (start != end) {
			inputEditText.getText().replace(start, end, "");
		}
		int curPosition = Selection.getSelectionEnd(inputEditText.getText());
		inputEditText.getText().insert(curPosition, emotionKey);
	}

	/** 删除图标执行事件 */
	final void deleteBeforeCursor() {
		// start holds the selection end (the cursor) and end holds the selection start.
		if (inputEditText.getText().length() == 0)
			return;
		int start = Selection.getSelectionEnd(inputEditText.getText());
		int end = Selection.getSelectionStart(inputEditText.getText());
		if (start > 0) {
			// With no selection, a whole face tag right before the cursor is removed in one step,
			// 27 characters, the length of "[face/png/f_static_000.png]". Otherwise one character
			// goes.
			if (start == end) {
				if (isFaceTagBefore(start)) {
					inputEditText.getText().delete(
							start - "[face/png/f_static_000.png]".length(), start);
				} else {
					inputEditText.getText().delete(start - 1, start);
				}
			} else {
				// With a selection, the whole selected range is deleted instead.
				inputEditText.getText().delete(end, start);
			}
		}
	}

	private boolean isFaceTagBefore(int start) {
		// Takes the 27 characters just before the cursor and tests them against the tag pattern
		// with exactly three digits. Fewer than 27 characters before the cursor means no tag.
		String tmpStr = inputEditText.getText().toString().substring(0, start);
		boolean res = false;
		if (tmpStr.length() >= "[face/png/f_static_000.png]".length()) {
			tmpStr = tmpStr.substring(tmpStr.length() - "[face/png/f_static_000.png]".length(),
					tmpStr.length());
			Pattern p = Pattern.compile("(\\[face/png/f_static_)\\d{3}(.png\\])");
			Matcher m = p.matcher(tmpStr);
			res = m.matches();
		}
		return res;
	}

	/**
	 * Each dot gets its page index as its view id.
	 */
	private ImageView createDotView(int position) {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) view.findViewById(R.id.face_dot);
		iv.setId(position);
		return iv;
	}

	/**
	 * 计算页数
	 * 
	 * @return 表情页数
	 */
	private int getFacePageCount() {
		// Ceiling division by 20 faces per page. Example: 45 names gives 45 % 20 = 5, so 45 / 20 +
		// 1 = 3 pages; 40 names gives exactly 2.
		int size = faceNames.size();
		return size % (faceColumns * faceRows - 1) == 0 ? size
				/ (faceColumns * faceRows - 1) : size
				/ (faceColumns * faceRows - 1) + 1;
	}

	/**
	 * 加载表情名称--
	 */
	private void loadFaceNames() {
		try {
			// faceNames is created before listing the assets, so a failed listing leaves it empty
			// rather than null.
			faceNames = new ArrayList<String>();
			AssetManager am = this.getAssets();
			String[] fileNames = am.list("face/png");
			for (int i = 0; i < fileNames.length; i++) {
				faceNames.add(fileNames[i]);
			}
			// The delete icon lives in the same asset folder but is removed here so it is not
			// paged as a face; createFacePage adds it to each page itself.
			faceNames.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent and received builders differ only in direction: 1 for messages from this user, 0 for
	 * others.
	 */
	final ChatMessage buildSentMessage(String body,String sendTime,String fromName,String fromHead,String uid,int type,boolean showTime,String u) {
		ChatMessage m = new ChatMessage();
		m.body = body;
		m.direction = 1;
		m.fromName = fromName;
		m.avatar =fromHead;
		m.fromUid = uid;
		m.sendTime = sendTime;
		m.showTime = showTime;
		m.type = type;
		m.uniqueId = u;
		return m;
	}
	
	/**
	 * 构建收到的消息
	 * @param body 收到的消息体
	 * @param fromName 发送者的昵称
	 * @return 消息实体
	 */
	final ChatMessage buildReceivedMessage(String body,String sendTime,String fromName,String fromHead,String uid,int type,boolean showTime,String u) {
		ChatMessage m = new ChatMessage();
		m.body = body;
		m.direction = 0;
		m.fromName = fromName;
		m.avatar = fromHead;
		m.fromUid = uid;
		m.sendTime = sendTime;
		m.showTime = showTime;
		m.type = type;
		m.uniqueId = u;
		return m;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		// roomFlag defaults to 1 and fromFlag to 2 when the extras are absent; fromFlag is
		// mirrored into Pushservice for the life of the screen.
		this.roomId = getIntent().getStringExtra("rid");
		this.roomName = getIntent().getStringExtra("roomName");
		roomFlag = getIntent().getIntExtra("roomFlag", 1);
		//是从哪来的
		fromFlag = getIntent().getIntExtra("fromFlag", 2);
		System.out.println("----------fromFlag------"+fromFlag);
		Pushservice.fromFlag = fromFlag;
		System.out.println("-----rid------"+roomId);
		//有roomID 查找 房间信息
        List<RoomListResponse.RoomResponse> rooms = AppDataStore.getInstance().getRooms();
        // A stored room with the same id overrides the name from the extras. The loop does not
        // stop early, so the last match wins; this must come before initViews, which shows
        // roomName.
        for (RoomListResponse.RoomResponse room:rooms) {
            if(room.id.equals(this.roomId)){
                currentRoom = room;
                this.roomName = room.name;
            }
        }
        instance = this;
		userInfo =  UserSession.getUserInfo();
		//加载表情
		loadFaceNames();
		initViews();
		loadHistory(true, true,null, null,true);
		msgReceiver = new MsgReceiver(this);
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.selvedor.kanqiula.ROOMBROADCAST");// 只有持有相同的action的接受者才能接收此广播
		// Broadcasts with this action drive MsgReceiver; onDestroy unregisters it.
		Constants.registerAppReceiver(RoomActivity.this, msgReceiver, receiverFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Re-points the shared static box at this screen's input, since another RoomActivity may
		// have taken it over while this one was hidden.
		inputEditText = ownInputEditText;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
    
	private MsgReceiver msgReceiver;
	private IntentFilter receiverFilter;
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		// Clears the static box only if it still points at this screen, so a newer room's input is
		// left alone.
		if (inputEditText == ownInputEditText) {
			inputEditText = null;
		}
		// Restores Pushservice.fromFlag to 1 once the room closes.
		Pushservice.fromFlag = 1;
		super.onDestroy();
	}
	
	public static class MsgReceiver extends BroadcastReceiver {
		final RoomActivity activity;
		
		public MsgReceiver(RoomActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast "type" extra selects: "to" sends body as a type-2 message, "history"
			// reloads the newest page, "red" shows the badge if the flag is set. Anything else
			// carries one incoming message.
			if("to".equals(intent.getStringExtra("type"))){//发送消息
				String body = intent.getStringExtra("body");
			 	activity.sendMessage(body,2);
			}else if("history".equals(intent.getStringExtra("type"))){//收到历史消息
				System.out.println("---------history---------");
				activity.loadHistory(true, true,null, null,true);
			}else if("red".equals(intent.getStringExtra("type"))){
				boolean isNew = FlagUtils.getFlag(activity.roomId,"is_new_o_flag");
				if(isNew){
					activity.badgeView.show();
				}
			}else{
				RoomMessageResponse.MessageResponse msgBody = (RoomMessageResponse.MessageResponse) intent.getSerializableExtra("messageResponse");
				// For room id "0" a message belongs here when its sender matches; for other rooms,
				// when its target matches the room id.
				if("0".equals(activity.roomId)){
					if(activity.roomId.equals(msgBody.from)){
						activity.handleIncoming(msgBody);
					}
				}else{
					if(activity.roomId.equals(msgBody.to)){
						activity.handleIncoming(msgBody);
					}
				}
			}
		}
	}
	
	public void loadHistory(boolean firstLoad,boolean isRefresh,String beforeId,String afterId,boolean isImmediate){
		// Refreshes scroll to the end once loaded; the message type is always 1 here.
		boolean scrollEnd = isRefresh;
		new RoomMessageTask (this, this, firstLoad, this.roomId, beforeId,afterId, 1,isImmediate,scrollEnd).execute(new Void[0]);
	}
     
	/**
	 * Linear scan by uniqueId, used to skip duplicates from broadcasts and history pages.
	 */
	private boolean hasMessage(String uniqueId) {
		boolean exists = false;
		for (int i = 0; i < messages.size(); i++) {
			if (uniqueId.equals(messages.get(i).uniqueId)) {
				exists = true;
			}
		}
		return exists;
	}
	
	/**
	 * 收到的消息
	 * 
	 * @param body
	 */
	private void handleIncoming(RoomMessageResponse.MessageResponse body) {
		// A message already in the list is not added again, but the last-id bookkeeping below
		// still runs.
		if (!hasMessage(body.unique_id)) {
			synchronized (ChatMessage.class) {
				MemberInfo fromUserInfo = MemberUtils.getMember(body.from);
				// Known senders get their stored nickname and avatar; unknown ones start with an
				// empty name and no avatar, and loadMembers fetches them.
				if (fromUserInfo.uid != null) {
					if (messages.size() != 0) {
						// The time header shows for the first message and whenever DateUtils
						// decides enough time passed since the previous last message.
						if (DateUtils.needShowTime(body.send_time, messages.get(messages.size() - 1).sendTime)) {
							ChatMessage message = buildReceivedMessage(body.body,body.send_time, fromUserInfo.nick_name,fromUserInfo.avatar, body.from, body.type,true, body.unique_id);
							messages.add(message);
						} else {
							ChatMessage messageNoDate = buildReceivedMessage(body.body,body.send_time, fromUserInfo.nick_name,fromUserInfo.avatar, body.from, body.type,false,body.unique_id);
							messages.add(messageNoDate);
						}
					} else {
						ChatMessage messageFirst = buildReceivedMessage(body.body,body.send_time, fromUserInfo.nick_name,fromUserInfo.avatar, body.from,body.type, true, body.unique_id);
						messages.add(messageFirst);
					}
				} else {
					if (messages.size() != 0) {
						if (DateUtils.needShowTime(body.send_time, messages.get(messages.size() - 1).sendTime)) {
							ChatMessage message = buildReceivedMessage(body.body,body.send_time, "",null, body.from, body.type,true, body.unique_id);
							messages.add(message);
						} else {
							ChatMessage messageNoDate = buildReceivedMessage(body.body,body.send_time,"",null, body.from,body.type,false,body.unique_id);
							messages.add(messageNoDate);
						}
					} else {
						ChatMessage messageFirst = buildReceivedMessage(body.body,body.send_time,"",null, body.from,body.type, true, body.unique_id);
						messages.add(messageFirst);
					}
					this.loadMembers(false, body.from,body.body, body.send_time);
				}
			}
			// Trimming only happens while following the bottom, so a user reading older messages
			// keeps the rows they see.
			if (autoScroll && messages.size() > this.maxMessages) {
				messages.remove(0);
			}
			messageAdapter.setMessages(messages);
			messageAdapter.notifyDataSetChanged();
			if (autoScroll) {
				messageListView.setSelection(messages.size() - 1);
			}
		}

		// Records the newest message id under the key for where the room was opened from: fromFlag
		// 1 also clears "is_new_flag", fromFlag 2 uses the list key.
		if (messages.size() > 0) {
			if(fromFlag == 1){
				FlagUtils.saveLastMessageId(roomId, messages.get(messages.size()-1).uniqueId);
				FlagUtils.setFlag(roomId, "is_new_flag", false);
			}else if(fromFlag == 2){
				FlagUtils.saveListLastMessageId(roomId, messages.get(messages.size()-1).uniqueId);
			}
		}
	}

	/**
	 * 发送消息
	 * @param publishBody 消息内容
	 * @param type 消息类型
	 */
	private synchronized void sendMessage(String publishBody,int type) {
		synchronized (ChatMessage.class) {
			if (messages.size() != 0) {
				// Send time is Unix seconds as a string, the same form compared with the previous
				// message's sendTime.
				if (DateUtils.needShowTime(String.valueOf(System.currentTimeMillis()/1000), messages.get(messages.size() - 1).sendTime)) {
					ChatMessage message = buildSentMessage(publishBody, String.valueOf(System.currentTimeMillis()/1000), userInfo.nickname, userInfo.avatar,userInfo.uid,type,true,MessageIdUtils.createUniqueId(userInfo.uid));
					messages.add(message);
				} else {
					ChatMessage messageNoDate = buildSentMessage(publishBody, String.valueOf(System.currentTimeMillis()/1000), userInfo.nickname, userInfo.avatar,userInfo.uid,type,false,MessageIdUtils.createUniqueId(userInfo.uid));
					messages.add(messageNoDate);
				}
			} else {
				ChatMessage messageFirst = buildSentMessage(publishBody, String.valueOf(System.currentTimeMillis()/1000), userInfo.nickname, userInfo.avatar,userInfo.uid,type,true,MessageIdUtils.createUniqueId(userInfo.uid));
				messages.add(messageFirst);
			}
		}
		// Unlike handleIncoming, a send always trims to maxMessages and always scrolls to the end.
		if (messages.size() > maxMessages) {
			messages.remove(0);
		}
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
		messageListView.setSelection(messages.size() - 1);
		
		// The local list keeps the face tags, while the published body has each tag swapped for
		// its server key.
		String replaceFaceText = replaceFaceTextWithKeys(publishBody);
		Gson json = new Gson();
		RoomMessageResponse.MessageResponse msg = new RoomMessageResponse.MessageResponse();
		msg.to = roomId;
		msg.body = replaceFaceText;
		msg.unique_id = MessageIdUtils.createUniqueId(userInfo.uid);
		msg.type = type;
		String message = json.toJson(msg);
		// Published as "groupchat" to this room id with fromFlag, then the input box is cleared.
		Pushservice.publishWithFlag(this, message, "groupchat",fromFlag);
		inputEditText.setText("");

		if (messages.size() > 0) {
			if(fromFlag == 1){
				FlagUtils.saveLastMessageId(roomId, messages.get(messages.size()-1).uniqueId);
				FlagUtils.setFlag(roomId, "is_new_flag", false);
			}else if(fromFlag == 2){
				FlagUtils.saveListLastMessageId(roomId, messages.get(messages.size()-1).uniqueId);
			}
		}
	}
	
	public void loadMembers(boolean refresh,String fromId,String body,String datetime){
		// Only fromId is used; it may be one uid or a comma-separated list, and body and datetime
		// are ignored.
		new RoomMemberTask(this, this, refresh, fromId).execute(new Void[0]);// 加载群成员
	}

	public void loadRoomMessages(boolean refresh,String firstId) {
		// Loads the page before firstId without clearing the list or scrolling to the end.
		new RoomHistoryTask(this, this, refresh,firstId).execute(new Void[0]);// 加载历史消息
	}
	
	/**
	 * 将表情代码转换成服务器字段
	 */
	private String replaceFaceTextWithKeys(String text) {
		Pattern p = Pattern.compile("(\\[face/png/f_static_)\\d{3}(.png\\])");
		Matcher m = p.matcher(text);
		String key = "";
		while (m.find()) {
			// Strips the 10 characters of "[face/png/" and the final "]" to get the file name,
			// then looks up the faceMap key whose value is that name. Example:
			// "[face/png/f_static_005.png]" gives "f_static_005.png". With no match the key stays
			// the whole tag, so the text is left unchanged.
			key = m.group();
			for (Map.Entry<String, String> entry : AFace.faceMap.entrySet()) {
				if (entry.getValue().equals(
						key.substring(10,
								key.length() - 1))) {
					key = entry.getKey();
					break;
				}
			}
			text = text.replace(m.group(), key);
		}
		return text;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press, a focused EditText loses the keyboard if the touch lands outside its
		// bounds.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEdit(view, ev)) {
				hideKeyboardFor(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @param view 当前获得焦点的view
	 * @param ev 触摸事件
	 * @return 焦点在编辑框上且触摸点在编辑框之外时为true
	 */
	private boolean isTouchOutsideEdit(final View view,final MotionEvent ev) {
		boolean ret = false;
		if (view != null && (view instanceof EditText)) {
			int[] coordinates = new int[2];
			view.getLocationInWindow(coordinates);
			int x0 = coordinates[0];
			int y0 = coordinates[1];
			int y1 = view.getHeight() + y0;
			int x1 = view.getWidth() + x0;
			// Bounds are the view's window location plus its size, with strict comparisons, so a
			// touch exactly on an edge counts as outside.
			ret = !(ev.getX() > x0 && ev.getX() < x1 && ev.getY() > y0 && ev.getY() < y1);
		}
		return ret;
	}

	private void hideKeyboardFor(IBinder binder) {
		if (binder != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void hideKeyboardIfShown() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides only when the window is not already set to a hidden keyboard and some view has
		// focus to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only waits 2 seconds off the main thread and then has handler scroll to the top and
		// close the header; no messages are fetched here. An interrupt just repeats the wait.
		new Thread(){
			public void run() {
				while(true){
					try {
						Thread.sleep(2000);
						break;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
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
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from onHeaderRefresh's thread and runs on the main thread.
			switch (msg.what) {
			case 0:
				messageListView.setSelection(0);
				refreshView.onHeaderRefreshComplete("刷新成功", DateUtils.formatNow());
				break;
			default:
				break;
			}
		}
	};

	/** 房间的消息(chat/message)：beforeId为空时是最新一页，换掉列表；否则是更早的一页，加在前面 */
	static class RoomMessageTask extends RoomMessagTask {
		final RoomActivity activity;
		final String beforeId;
		final boolean scrollEnd;

		RoomMessageTask(RoomActivity activity, Context context, boolean show, String rid, String beforeId, String afterId,
				int messageType, boolean isImmediate, boolean scrollEnd) {
			super(context, show, rid, beforeId, afterId, messageType);
			this.activity = activity;
			this.beforeId = beforeId;
			this.scrollEnd = scrollEnd;
		}

		@Override
		protected void onSuccess(Object result) {
			// A null beforeId means the newest page, which replaces the list; otherwise the page
			// is prepended as older history.
			if (beforeId == null) {
				activity.messages.clear();
			}
			LinkedList<ChatMessage> page = new LinkedList<ChatMessage>();
			String unknown = "";
			String me = activity.userInfo == null ? null : activity.userInfo.uid;
			for (RoomMessageResponse.MessageResponse m : ((RoomMessageResponse) result).data) {
				if (activity.hasMessage(m.unique_id)) {
					continue;
				}
				MemberInfo from = MemberUtils.getMember(m.from);
				// Within a page the first message always shows its time and later ones compare
				// with the one before in the page.
				boolean showTime = page.isEmpty() || DateUtils.needShowTime(m.send_time, page.getLast().sendTime);
				// Messages whose sender is this user's uid are built as sent, with the session's
				// own name and avatar.
				page.add(m.from.equals(me)
						? activity.buildSentMessage(m.body, m.send_time, activity.userInfo.nickname, activity.userInfo.avatar, m.from, m.type, showTime, m.unique_id)
						: activity.buildReceivedMessage(m.body, m.send_time, from.nick_name, from.avatar, m.from, m.type, showTime, m.unique_id));
				// Collects unknown sender uids as a comma-terminated list; prefixing "," makes the
				// test whole-token. Example: unknown "12,34," becomes ",12,34," and contains
				// ",34," but not ",3,".
				if (from.uid == null && !m.from.equals(me) && !("," + unknown).contains("," + m.from + ",")) {
					unknown += m.from + ",";
				}
			}
			// The page goes in front of existing rows, keeping oldest-first order.
			activity.messages.addAll(0, page);
			activity.messageAdapter.setMessages(activity.messages);
			activity.messageAdapter.notifyDataSetChanged();
			if (scrollEnd) {
				activity.messageListView.setSelection(activity.messages.size() - 1);
			}
			if (unknown.length() > 0) {
				activity.loadMembers(false, unknown, null, null);
			}
		}
	}

	/** 更早的消息 */
	static class RoomHistoryTask extends RoomMessageTask {
		RoomHistoryTask(RoomActivity activity, Context context, boolean show, String firstId) {
			// Same handling as RoomMessageTask with firstId as beforeId and no scroll to the end.
			super(activity, context, show, activity.roomId, firstId, null, 1, true, false);
		}
	}

	/** 发送者的昵称和头像(user/infos，uids以逗号分隔)：记入MemberUtils，补到他们的消息上 */
	static class RoomMemberTask extends UserInfosTask {
		final RoomActivity activity;

		RoomMemberTask(RoomActivity activity, Context context, boolean show, String uids) {
			super(context, show, uids);
			this.activity = activity;
		}

		@Override
		protected void onSuccess(Object result) {
			// Each returned user is stored in MemberUtils and patched onto every loaded message
			// from that uid; the adapter refreshes once at the end.
			for (UserInfo user : ((UsersResponse) result).data) {
				MemberInfo member = new MemberInfo();
				member.uid = user.uid;
				member.nick_name = user.nickname;
				member.avatar = user.avatar;
				MemberUtils.putMember(member);
				for (ChatMessage m : activity.messages) {
					if (user.uid.equals(m.fromUid)) {
						m.fromName = user.nickname;
						m.avatar = user.avatar;
					}
				}
			}
			activity.messageAdapter.notifyDataSetChanged();
		}
	}
}
