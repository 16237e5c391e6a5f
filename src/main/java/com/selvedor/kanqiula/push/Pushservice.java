/*
 * Runs an Android background service that keeps one MQTT connection to a broker, takes commands as
 * Intent actions sent through startService, and turns incoming messages into app broadcasts,
 * activity launches, vibration and sound. The static helpers build an Intent with one action and,
 * for publish and live-room calls, also leave content, topic and room prefix in static fields that
 * the service reads later in onStartCommand. Connecting runs on a worker HandlerThread, while
 * stopping posts to the main looper. The started flag and mqttClient are shared across these
 * threads: started with a null client means "should be connected", and reconnectIfNeeded acts on
 * exactly that state when the network changes, the screen turns on or the connection is lost.
 */
package com.selvedor.kanqiula.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.http.client.HttpClientManager;
import com.google.gson.Gson;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppDataStore;
import com.selvedor.kanqiula.AppSettings;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.IsNewSetPubshResponse;
import com.selvedor.kanqiula.response.IsNewSetResponse;
import com.selvedor.kanqiula.response.LiveChatInfoResponse;
import com.selvedor.kanqiula.response.LiveRoomInfoResponse;
import com.selvedor.kanqiula.response.ReturnGiftResponse;
import com.selvedor.kanqiula.response.RoomMessageResponse;
import com.selvedor.kanqiula.response.ScheduleResponse;
import com.selvedor.kanqiula.response.SendgiftResponse;
import com.selvedor.kanqiula.response.StartLiveResponse;
import com.selvedor.kanqiula.response.ViewernumResponse;
import com.selvedor.kanqiula.task.FocusTask;
import com.selvedor.kanqiula.ui.DialogActivity;
import com.selvedor.kanqiula.ui.RoomActivity;
import com.selvedor.kanqiula.utils.ColumnUtils;
import com.selvedor.kanqiula.utils.DeviceUtils;
import com.selvedor.kanqiula.utils.FlagUtils;
import com.selvedor.kanqiula.utils.MemberUtils;
import com.selvedor.kanqiula.utils.ScreenObserverUtils;
import com.selvedor.kanqiula.wxapi.WXEntryActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each MqttClient created in connect gets this service as its MqttCallback, so connectionLost,
 * messageArrived and deliveryComplete run on the Paho client's threads rather than the main
 * thread.
 */
public class Pushservice extends Service implements MqttCallback {
	/**
	 * Set only by subscribeLive. It builds the live command topics "live/cmd/<id>/end_live" and
	 * "live/<id>/cmd/room_info" that messageArrived matches.
	 */
	public static String liveId;
	public static String actionPrefix = "Kanqiula";

	/**
	 * Host and port are read once, when the class initialises, so later changes in UserSession do
	 * not reach the connect URL until the process restarts.
	 */
	private static final String brokerHost = UserSession.getMqttHost();
	private static final String brokerAddress = brokerHost;
	private static final int brokerPort = UserSession.getMqttPort();
	private ConnectivityManager connectivityManager;
	private Handler mainHandler;
	private String deviceId;
	/**
	 * Static and overwritten by every connect, either with the USER_SIGN cookie value for a
	 * logged-in user or with the guest default otherwise.
	 */
	public static String password = "MQTT_GUEST_PASSWORD";
	public static final String[] topics = {""};
	public static int[] qosLevels = new int[1];
	private String userName = "guestuser";
	
	private AlarmManager alarmManager;

	private Vibrator vibrator;

	private AudioManager audioManager;
	private int soundResId;
	//MQTT Service
	private Handler workerHandler;
	/**
	 * Options are rebuilt on each connect and read by the worker runnable that performs the
	 * blocking connect.
	 */
	MqttConnectOptions connectOptions;
	/**
	 * Null while not connected or after a failed connect. The worker runnable compares its own
	 * client against this field by identity to detect that a newer client or a stop replaced it.
	 */
	MqttClient mqttClient;
	/**
	 * Created once in onCreate in the cache directory and shared by every client this service
	 * builds, since the client id stays the same across reconnects.
	 */
	private MqttDefaultFilePersistence persistence;

	private static final String startAction = actionPrefix + ".START";
	private static final String stopAction = actionPrefix + ".STOP";
	private static final String stopAllAction = actionPrefix + ".STOPALL";
	private static final String keepAliveAction = actionPrefix + ".KEEPALIVE";
	private static final String reconnectAction = actionPrefix + ".RECONNECT";
	private static final String publishAction = actionPrefix + ".PUBLISH";
	private static final String subTopicAction = actionPrefix + ".SUBTOPIC";
	private static final String subTopicTestAction = actionPrefix + ".SUBTOPICTEST";
	private static final String unsubTopicAction = actionPrefix + ".UNSUBTOPIC";
	private static final String restartAction = actionPrefix + ".RESTART";

	/**
	 * Static hand-off between the publish helpers and publishPayload, which sends whatever these
	 * hold at the time it runs; publishIsNewList also overwrites publishTopic.
	 */
	private static String publishTopic = "";
	/**
	 * Holds "live/<id>/" after subscribeLive or unsubscribeLive, e.g. "live/42/" for id "42", and
	 * stays empty before either call. The live wildcard subscription, publishMessage topics and
	 * the live branches of messageArrived are all built from it.
	 */
	private static String liveTopicPrefix = "";
	/**
	 * Subscribed after each connect that is not for a live chat (fromFlag != 0).
	 */
	private static String broadcastTopic = "broadcast/test1";
	private static String publishContent;
	/**
	 * 0 marks a live-chat publish and makes connect skip the newest-message sync and the default
	 * subscription. In publishIsNewList, 1 reads the stored list and 2 reads AppContext.b; the
	 * value also decides whether groupchat messages raise the new-message flags.
	 */
	public static int fromFlag = 1;
	public static int roomFlag = 1;
	public static String roomName="";
	/**
	 * Static, so every instance shares one player; playSound releases and replaces it for each
	 * alert.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	private static final byte[] lockBytes = new byte[1];
	/**
	 * True once a connect attempt has finished on the worker thread, whether it succeeded or
	 * failed, and cleared only by stopMqtt, onDestroy or the explicit resets before startMqtt.
	 */
	boolean started = false;
	/**
	 * Each broadcast Intent below is one instance reused for every send, so an extra put for one
	 * message remains on it for the next send unless it is overwritten or removed.
	 */
	private Intent receiverIntent = new Intent(
			"com.selvedor.kanqiula.RECEIVER");
	private Intent liveReceiverIntent = new Intent(
			"com.selvedor.kanqiula.LIVERECEIVER");
	private Intent analysisIntent = new Intent(
			"com.selvedor.kanqiula.ADDANALYSIS");
	private Intent roomBroadcastIntent = new Intent(
			"com.selvedor.kanqiula.ROOMBROADCAST");
	private Intent roomListIntent = new Intent(
			"com.selvedor.kanqiula.ROOMLISTBROADCAST");
	private Intent roomRedIntent = new Intent(
			"com.selvedor.kanqiula.ROOMREDBROADCAST");
	private Intent dialogIntent = new Intent(
			"com.selvedor.kanqiula.DIALOGBROADCAST");
	
	private Intent legacyReceiverIntent = new Intent("com.selvedor.kanqiula.receiver");
	private Intent liveRoomIntent = new Intent("com.selvedor.kanqiula.LIVEROOMBROADCAST");
	/**
	 * Limits the legacy new-message broadcast to one per is_newest_message reply; it is reset to
	 * true at the end of every reply.
	 */
	private boolean newMessageFlag = true;
	boolean mediaStarted = false;
	/**
	 * True at creation and after a connection loss with no network. The first stale room in the
	 * next is_newest_message reply sends a single "history" broadcast and clears it.
	 */
	private boolean historyPending = true;

	public Pushservice() {
	}

	//外部启动服务
	public static void startPushService(Context context) {
		System.out.println("====开启服务====");
		// Goes through onStartCommand to startMqtt, so repeated calls while already started only
		// log.
		Intent i = new Intent(context,Pushservice.class);
		i.setAction(startAction);
		context.startService(i);
	}
	
	public static void stopPushService(Context context) {
		System.out.println("====关闭服务====");
		Intent i = new Intent(context,Pushservice.class);
		i.setAction(stopAction);
		context.startService(i);
	}
	
	public static void stopAllPushService(Context context) {
		System.out.println("====关闭服务=all===");
		Intent i = new Intent(context,Pushservice.class);
		i.setAction(stopAllAction);
		context.startService(i);
	}
	
	/** 登录或退出登录后：断开连接，以新的身份重连，并重新加载关注的比赛 */
	public static void restartPushService(Context context) {
		Intent i = new Intent(context,Pushservice.class);
		i.setAction(restartAction);
		context.startService(i);
	}
	
	/**
	 * Content, topic and origin go into the statics and the Intent extras. onStartCommand takes
	 * content and topic back from the extras, while fromFlag travels only through the static
	 * field.
	 */
	public static void publishWithFlag(Context context, String msgContent,String topic,int from) {
		Intent intent = new Intent(context, Pushservice.class);
		intent.setAction(publishAction);
		publishContent = msgContent;
		publishTopic = topic;
		fromFlag = from;
		intent.putExtra("publishContent", msgContent);
		intent.putExtra("publishTopic", topic);
		context.startService(intent);
	}
	
	/**
	 * The topic is relative to the current live room: after subscribeLive(context, "42"), topic
	 * "message" is published as "live/42/message". Setting fromFlag to 0 also makes any connect
	 * this triggers skip the default sync.
	 */
	public static void publishMessage(Context context, String msgContent,String topic) {
		Intent intent = new Intent(context, Pushservice.class);
		intent.setAction(publishAction);
		publishContent = msgContent;
		publishTopic = liveTopicPrefix + topic;
		fromFlag = 0;
		intent.putExtra("publishContent", msgContent);
		intent.putExtra("publishTopic", liveTopicPrefix + topic);
		context.startService(intent);
	}
	
	public static void subscribeLive(Context context,String live_id) {
		Intent intent = new Intent(context, Pushservice.class);
		intent.setAction(subTopicAction);
		// The prefix must be set before the service handles the action, because subscribeLiveRoom
		// reads it when building "live/42/+".
		liveTopicPrefix = "live/" + live_id + "/";
		liveId = live_id;
		context.startService(intent);
	}
	
	public static void unsubscribeLive(Context context,String live_id) {
		Intent intent = new Intent(context, Pushservice.class);
		intent.setAction(unsubTopicAction);
		// Only the prefix changes here; liveId keeps its last value, so the end_live and room_info
		// topic matching still uses the previous id.
		liveTopicPrefix = "live/" + live_id + "/";
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("fc", "oncreate");
		String android_id = DeviceUtils.getAndroidId();
		deviceId = String.format("android_%s", android_id);
		// Blocking connect and disconnect calls run on this thread's looper instead of the main
		// thread.
		HandlerThread thread = new HandlerThread("threadName");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
		//获得默认持久层  
        persistence = new MqttDefaultFilePersistence(getCacheDir().getAbsolutePath());
        alarmManager=(AlarmManager) getSystemService(Service.ALARM_SERVICE);
        connectivityManager=(ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean isRestricted() {
		return super.isRestricted();
	}

	@Override
	public void onDestroy() {
		Log.e("Pushservice", "服务关闭");
		if (screenObserver != null) {
			screenObserver.stopScreenObserver();
		}
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			Log.e("Pushservice", "观察者未注册");
		}
		final MqttClient client = mqttClient;
		mqttClient = null;
		started = false;
		workerHandler.post(new Runnable() {
			public void run() {
				try {
					if (client != null) {
						client.disconnect();
					}
				} catch (Exception ex) {
				}
				Looper.myLooper().quit();
			}
		});
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intentService, int flags, int startId) {
		if (intentService != null) {
			String action = intentService.getAction();
			Log.e("Pushservice", "推送服务接收到一个请求 " + action);
			if (action == null) {
				Log.e("Pushservice",
						"推送服务接收到的请求为null！推送服务不执行任何操作");
			}else if (action.equals(startAction)) {
				Log.e("Pushservice", "接收到《启动》推送服务命令");
				startMqtt();
			} else if (action.equals(stopAction)) {
				Log.e("Pushservice", "接收到《停止》推送服务命令");
				stopMqtt(false);
			}else if (action.equals(stopAllAction)) {
				Log.e("Pushservice", "接收到《停止All》推送服务命令");
				stopMqtt(true);
			}else if (action.equals(subTopicAction)) {
				Log.e("Pushservice", "接收到《订阅》推送服务命令");
				subscribeLiveRoom();
			}else if (action.equals(unsubTopicAction)) {
				Log.e("Pushservice", "接收到《取消订阅》推送服务命令");
				unsubscribeLiveRoom();
			} else if (action.equals(publishAction)) {
				Log.e("Pushservice", "接收到《发送消息》推送服务命令");
				// When the extras are present they replace the statics; without them,
				// publishPending sends whatever the statics last held.
				if (intentService.hasExtra("publishContent")) {
					publishContent = intentService.getStringExtra("publishContent");
					publishTopic = intentService.getStringExtra("publishTopic");
				}
				publishPending();
			} else if (action.equals(restartAction)) {
				Log.e("Pushservice", "接收到《重新登录》推送服务命令");
				// the disconnect runs on the main looper: start again after it
				stopMqtt(true);
				// The main looper runs posted runnables in order, so startMqtt runs after the
				// disconnect runnable that stopMqtt may have posted has cleared started, and
				// therefore builds a new connection with the new identity.
				createMainHandler().post(new Runnable() {
					public void run() {
						startMqtt();
					}
				});
			} else if (action.equals(reconnectAction)) {
				Log.e("Pushservice", "接收到《重启》推送服务命令");
				// Without a network the reconnect request is dropped; the connectivity receiver
				// triggers reconnectIfNeeded once the network returns.
				if (isNetworkAvailable())
					reconnectIfNeeded();
			}
			flags = super.onStartCommand(intentService, 3, startId);
		}
		return flags;
	}


	/**
	 * connect only posts the blocking work, so started is still false when this returns and
	 * becomes true later on the worker thread. Besides connecting, a start reloads the followed
	 * matches through FocusTask, installs a screen observer and registers for connectivity
	 * changes.
	 */
	final synchronized void startMqtt() {
		if (started) {
			Log.e("Pushservice", "尝试启动推送服务，但推送服务已经启动");
		} else {
			connect();
			new FocusTask(this, false).execute(new Void[0]);
			// The old observer is stopped first, so only one observer reports screen changes after
			// repeated starts.
			if (screenObserver != null) {
				screenObserver.stopScreenObserver();
			}
			screenObserver=new ScreenObserverUtils(this);
			screenObserver.startScreenObserver(new ScreenObserverUtils.ScreenStateListener() {
				
				@Override
				public void onScreenOn() {
					Pushservice.this.onScreenOn();
				}
				
				@Override
				public void onScreenOff() {
					Pushservice.this.onScreenOff();
				}
			});
			registerReceiver(connectivityReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	/**
	 * Turning the screen on is one of the triggers that restores a connection lost while started.
	 */
	final void onScreenOn() {
		Log.e("Pushservice", "Screen is on");
		reconnectIfNeeded();
	}

	final void onScreenOff() {
		Log.e("Pushservice", "Screen is off");
	}
	
	private ScreenObserverUtils screenObserver;
	

	/**
	 * With a client, the receiver removal, disconnect and the clearing of mqttClient and started
	 * all happen later on the main thread, so started stays true until that runnable runs. The
	 * argument does not change what is done.
	 */
	private synchronized void stopMqtt(boolean all) {
		if (!started) {
			Log.e("Pushservice", "试图停止推送服务器但是推送服务并没有运行");
			return;
		}
		if (mqttClient != null) {
			Handler handler = createMainHandler();
			handler.post(new Runnable() {
				synchronized public void run() {
					try {
						unregisterReceiver(connectivityReceiver);
					} catch (Exception e) {
						Log.e("Pushservice", "观察者未注册");
					}
					try {
						mqttClient.disconnect();
					} catch (Exception ex) {
						
					} finally {
						mqttClient = null;
						started = false;
					}
				}
			});

		} else {
			// started after a failed connect: a stop ends it, so that a restart connects again
			started = false;
		}
		
	}

	private synchronized void connect() {
		String url = String.format(Locale.US, "tcp://%s:%d", brokerAddress,
				brokerPort);
		Log.e("Pushservice", "连接推送服务器 " + " 设备id:" +deviceId + " with URL: " + url);
		try {
			// A constructor failure, such as a malformed URL, lands in the catch below: the client
			// stays null, nothing is posted, and started keeps its old value.
			mqttClient = new MqttClient(url, deviceId, persistence);
			connectOptions  = new MqttConnectOptions();
			// With clean session off, the broker keeps subscriptions for this client id across
			// reconnects. The timeouts are in seconds: 30 to connect and 60 between keep-alive
			// pings.
			connectOptions.setCleanSession(false);
			if(UserSession.isLoggedIn()){
				for(int i = 0; i < HttpClientManager.getInstance().getCookieStore().getCookies().size(); i++){
					if("USER_UID".equals(HttpClientManager.getInstance().getCookieStore().getCookies().get(i).getName())){
						userName = HttpClientManager.getInstance().getCookieStore().getCookies().get(i).getValue();
					}
					if("USER_SIGN".equals(HttpClientManager.getInstance().getCookieStore().getCookies().get(i).getName())){
						password = HttpClientManager.getInstance().getCookieStore().getCookies().get(i).getValue();
					}
				}
			}else{
				userName = "guestuser";
				password = "MQTT_GUEST_PASSWORD";	
			}
			Log.e("Pushservice", "USERNAME:"+ userName);
			connectOptions.setUserName(userName);
			connectOptions.setPassword(password.toCharArray());
			connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
			connectOptions.setConnectionTimeout(30);
			 connectOptions.setKeepAliveInterval(60);
		} catch (MqttException e) {
			e.printStackTrace();
			mqttClient = null;
			Log.e("Pushservice", "连接异常");
			return;
		}
		// The final copy lets the runnable work on this client even if the field is replaced
		// before the post runs.
		final MqttClient client = mqttClient;
		Handler handler = workerHandler;
		handler.post(new Runnable() {
			public void run() {
				try {
					client.setCallback(Pushservice.this);
					client.connect(connectOptions);
					if (client != mqttClient) {
						// a newer client (or a stop) took its place while it connected
						client.disconnect();
						return;
					}
					started = true;
					// After a successful connect, the newest-message sync and the default
					// subscription run on the worker thread, unless the last request was a
					// live-chat publish.
					if(fromFlag != 0){
						if(isConnected()){
							publishIsNewList();
							subscribeDefault();
						}
					}
				} catch (MqttException ex) {
					Log.e("Pushservice", "推送服务器连接异常", ex);
					if (client == mqttClient) {
						// started with no client: the connectivity receiver and the screen-on
						// check connect again (reconnectIfNeeded)
						mqttClient = null;
						// This is the "should be connected" state that reconnectIfNeeded looks
						// for.
						started = true;
					}
				}
			}
		});

	}
	
	/**
	 * Builds a list of {last_unique_id, rid} pairs from the followed-room list and publishes it to
	 * "is_newest_message"; messageArrived handles the reply on that same topic. An empty source
	 * string publishes nothing, and an empty list publishes "[]".
	 */
	final void publishIsNewList(){
	
			// The topic is changed before the source is checked, so it changes even when nothing
			// is published.
			publishTopic = "is_newest_message";
			ColumnUtils db = ColumnUtils.getInstance(AppContext.a,
					"is_new_name");
			Gson gson = new Gson();
			List<IsNewSetResponse> isNewList;
			List<IsNewSetPubshResponse> isNewListPub = new ArrayList<IsNewSetPubshResponse>();
			Type type = new IsNewPublishListType(this).getType();
				if(fromFlag == 1){
					
				if(!"".equals(db.getString("is_new",""))){
					isNewList = gson.fromJson(db.getString("is_new",""), type);
					if(isNewList.size()>0){
						 for(int i=0;i< isNewList.size();i++){
	               	  	IsNewSetPubshResponse isnew = new IsNewSetPubshResponse();
	               	  	isnew.last_unique_id = isNewList.get(i).last_unique_id;
	               	  	isnew.rid = isNewList.get(i).rid;
	               	  	isNewListPub.add(isnew);
	                    }
					}
					publishContent = gson.toJson(isNewListPub);
					publishPending();
				}
				}else if(fromFlag == 2){
					
				if(!"".equals(AppContext.b)){
					
					isNewList = gson.fromJson(AppContext.b, type);
					if(isNewList.size()>0){
						 for(int i=0;i< isNewList.size();i++){
	               	  	IsNewSetPubshResponse isnew = new IsNewSetPubshResponse();
	               	  	isnew.last_unique_id = isNewList.get(i).last_unique_id;
	               	  	isnew.rid = isNewList.get(i).rid;
	               	  	isNewListPub.add(isnew);
	                    }
					}
					publishContent = gson.toJson(isNewListPub);
					publishPending();
				}
				}
	
	}

	/**
	 * There are three cases. When connected, it sends now. When started but disconnected, it only
	 * reconnects if the client is null. When not started at all, it begins a fresh connection
	 * without sending the pending payload.
	 */
	private synchronized void publishPending() {
		if (isConnected()) {
			try {
				publishPayload();
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				// Any publish failure routes through stopMqtt, which disconnects on the main
				// thread and clears started.
				stopMqtt(false);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttException e) {
				e.printStackTrace();
				stopMqtt(false);
			}
		} else if (started) {
			reconnectIfNeeded();
		} else {

			started = false;
			startMqtt();
			Log.e("Pushservice", "推送服务可能已经断开");
		}
	}
	
	/**
	 * Unlike publishPending, there is no reconnect branch here: any state other than connected
	 * resets started and starts a new connection.
	 */
	private synchronized void subscribeLiveRoom() {
		if (isConnected()) {
			try {
				subscribeLiveWildcard();
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttException e) {
				e.printStackTrace();
				stopMqtt(false);
			}
		} else {

			started = false;
			startMqtt();
			Log.e("Pushservice", "推送服务可能已经断开");
		}
	}
	
	private synchronized void unsubscribeLiveRoom() {
		if (isConnected()) {
			try {
				unsubscribeLiveWildcard();
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttException e) {
				e.printStackTrace();
				stopMqtt(false);
			}
		} else {

			started = false;
			startMqtt();
			Log.e("Pushservice", "推送服务可能已经断开");
		}
	}
	
	/**
	 * Runs on the worker thread right after a successful connect.
	 */
	final synchronized void subscribeDefault() {
		if (isConnected()) {
			try {
				subscribeBroadcastTopic();
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				stopMqtt(false);
			} catch (MqttException e) {
				e.printStackTrace();
				stopMqtt(false);
			}
		} else {

			started = false;
			startMqtt();
			Log.e("Pushservice", "推送服务可能已经断开");
		}
	}
	
	/**
	 * Reconnects only when started is true and the client is null, which is the state left by a
	 * failed connect or connectionLost. A non-null client that has dropped is only logged.
	 */
	final synchronized void reconnectIfNeeded() {
				if (started && mqttClient == null) {
					connect();
				} else {
					Log.e("Pushservice", "已连接，mStarted:" + started
							+ " mClient:" + mqttClient);
				}
	}

	/**
	 * Connectivity changes before the service has started are ignored, and when the network is
	 * unavailable nothing happens until a later change.
	 */
	final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (!started) {
				return;
			}
			Log.e("Pushservice", "Connectivity Changed...");
			if (isNetworkAvailable()) {
				reconnectIfNeeded();
			}
		}
	};

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	/**
	 * Requires an active network that is both connected and available; a null active network
	 * counts as unavailable.
	 */
	final boolean isNetworkAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected() || !info.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * All three conditions must hold. The first check only logs the case of a started client that
	 * has dropped.
	 */
	private boolean isConnected() {
		if(started&&mqttClient!=null&&!mqttClient.isConnected()){
			 Log.e("Pushservice", "判断推送服务已经断开");
		}
		if (mqttClient != null && started == true&&mqttClient.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * publishContent must be non-null. It is sent as bytes from String.getBytes() at QoS 1 (at
	 * least once). The returned token is always null.
	 */
	private synchronized MqttDeliveryToken publishPayload() throws MqttException {
			final MqttMessage message = new MqttMessage(publishContent.getBytes());
			Log.e("Pushservice", "Publish 内容    "+ publishContent +"   topic:" +publishTopic);
			message.setQos(1);
			mqttClient.publish(publishTopic, message);
		return null;
	}
	
	/**
	 * Messages on this subscription go to the listener, which forwards them to the same
	 * messageArrived dispatcher as the default callback.
	 */
	private synchronized MqttDeliveryToken subscribeBroadcastTopic() throws MqttException {
			mqttClient.subscribe(broadcastTopic, 1, new IMqttMessageListener() {

				@Override
				public void messageArrived(String topic,
						MqttMessage message) throws Exception {
					Pushservice.this.messageArrived(topic, message);
				}
			});
		return null;
	}
	
	/**
	 * The single-level "+" wildcard matches "live/42/message" but not "live/42/cmd/send_gift",
	 * since "+" never spans a "/".
	 */
	private synchronized MqttDeliveryToken subscribeLiveWildcard() throws MqttException {
		mqttClient.subscribe(liveTopicPrefix + "+", 1, new IMqttMessageListener() {

			@Override
			public void messageArrived(String topic,
					MqttMessage message) throws Exception {
				Pushservice.this.messageArrived(topic, message);
			}
		});
		return null;
	}
	
	private synchronized MqttDeliveryToken unsubscribeLiveWildcard() throws MqttException {
		// MqttClient unsubscribes synchronously (no IMqttActionListener): a failure throws
		try {
			mqttClient.unsubscribe(liveTopicPrefix + "+");
		} catch (MqttException e) {
			Log.e("Pushservice", "Unsubscribe topic failed：" + liveTopicPrefix + "+");
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void connectionLost(Throwable cause) {
		Log.e("Pushservice", "推送回调函数连接丢失connectionLost方法执行"+isConnected());
		mqttClient = null;
		if (isNetworkAvailable()) {
			reconnectIfNeeded();
		} else {
			historyPending = true;
		}
	}
	
	
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		Log.e("Pushservice", "收到推送信息如下\n" + "  Topic:\t" + topic + "  Message:\t"
				+ new String(message.getPayload()) + "  QoS:\t"
				+ message.getQos());
		try {
			JSONObject jsonResp = new JSONObject(new String(
					message.getPayload()));
			if ("query_room_info".equals(topic)) {
				
				// A payload without a "data" array makes get(0) throw, which the outer catch
				// absorbs.
				JSONArray dataArray = jsonResp.optJSONArray("data");
				JSONObject jsonObjectRoom = (JSONObject)dataArray.get(0);
				String roomType = jsonObjectRoom.optString("type");
				// room list changes are read but not acted on
				if("1".equals(roomType)){
				}else{
				}
				
			} else if ("join_room".equals(topic)) {
				String error_code = jsonResp.optString("code");
				// Codes "0" and "-2" open RoomActivity, with the last published content passed as
				// the room id.
				if("0".equals(error_code)||"-2".equals(error_code)){
					Intent intent = new Intent();
			        intent.setClass(getBaseContext(),RoomActivity.class);
			        intent.putExtra("rid", publishContent);
					intent.putExtra("roomFlag", roomFlag);
					intent.putExtra("fromFlag", fromFlag);
					intent.putExtra("roomName", roomName);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
					getApplication().startActivity(intent);
					getBaseContext().sendBroadcast(roomListIntent);
				}
			}else if ("leave_room".equals(topic)) {
				getBaseContext().sendBroadcast(roomListIntent);
			} else if ("groupchat".equals(topic)) {
				RoomMessageResponse.MessageResponse roomMessageResponse= ApiClient.parseJson(jsonResp.toString(), RoomMessageResponse.MessageResponse.class);
				roomBroadcastIntent.putExtra("messageResponse", roomMessageResponse);
				ColumnUtils db = ColumnUtils.getInstance(AppContext.a, "is_new_name");
				Gson gson = new Gson();
				
				String isNewRoom = db.getString("is_new_flag", "");
				List<IsNewSetResponse> isNewRoomList = new ArrayList<IsNewSetResponse>();
				if(!"".equals(isNewRoom)){
					Type type = new GroupChatListType(this).getType();
					isNewRoomList = gson.fromJson(isNewRoom,type);
					// When the sender's room is in the stored list, its per-room flag is set. Only
					// with fromFlag 1 are the global flags raised and the three broadcasts sent,
					// with the loop ending at the first match; otherwise it keeps scanning. The
					// room broadcast below is sent in every case.
					for (IsNewSetResponse isSetRoom : isNewRoomList){
						if(roomMessageResponse.to.equals(isSetRoom.rid)){
							FlagUtils.setFlag(roomMessageResponse.to, "is_new_flag", true);
							if(fromFlag == 1){
								FlagUtils.hasNewMessage = true;
								FlagUtils.showNewBadge = true;
								FlagUtils.hasNewRoomChat = true;
								FlagUtils.showNewDot = true;
								sendBroadcast(roomRedIntent);
								sendBroadcast(legacyReceiverIntent);
								sendBroadcast(roomListIntent);
								break;
							}
						}
					}
				}
					sendBroadcast(roomBroadcastIntent);
			}else if("custom_service".equals(topic)){
				
			}  else if("broadcast".equals(topic)){
				// The "broadcast" topic and broadcastTopic are handled the same way: type "4"
				// carries a schedule update and type "1" a member flag.
				String type = jsonResp.optString("type");
				if("4".equals(type)){
					ScheduleResponse.Schedule schedule= ApiClient.parseJson(jsonResp.optString("body"), ScheduleResponse.Schedule.class);
					handleSchedule(schedule);
				}else if("1".equals(type)){
					String memberFlag = jsonResp.optString("body");
					MemberUtils.setMemberFlag(memberFlag);
				}else if("3".equals(type)){
					
				}
			} else if(broadcastTopic.equals(topic)){
				String type = jsonResp.optString("type");
				if("4".equals(type)){
					ScheduleResponse.Schedule schedule= ApiClient.parseJson(jsonResp.optString("body"), ScheduleResponse.Schedule.class);
					handleSchedule(schedule);
				}else if("1".equals(type)){
					String memberFlag = jsonResp.optString("body");
					MemberUtils.setMemberFlag(memberFlag);
				}else if("3".equals(type)){
					
				}
			} else if( "is_newest_message".equals(topic)){
				ColumnUtils db = ColumnUtils.getInstance(AppContext.a, "is_new_name");
				Gson gson = new Gson();
				Type type = new NewestMessageListType(this).getType();
				// For each room whose is_newest is not "1", the new-message flags are raised and
				// is_show is set. The list is then written back under "is_new_flag", which the
				// groupchat branch reads later.
				List<IsNewSetResponse> isNewList = gson.fromJson(jsonResp.optString("data"), type);
				for (IsNewSetResponse isSet : isNewList) {
					if (!"1".equals(isSet.is_newest)) {
						FlagUtils.hasNewMessage = true;
						FlagUtils.showNewBadge = true;
						FlagUtils.showNewDot = true;
						if (historyPending) {
							roomBroadcastIntent.putExtra("type", "history");
							sendBroadcast(roomBroadcastIntent);
							// The extra is removed right after sending, because the same Intent is
							// reused for groupchat broadcasts.
							roomBroadcastIntent.removeExtra("type");
							historyPending = false;
						}
						if (newMessageFlag) {
							sendBroadcast(legacyReceiverIntent);
							newMessageFlag = false;
						}
						isSet.is_show = true;
					}else{
						isSet.is_show = false;
					}
					// A room with its per-room flag set raises the global flags even when the
					// server reports it as newest.
					if (FlagUtils.getFlag(isSet.rid, "is_new_o_flag")) {
						FlagUtils.hasNewMessage = true;
						FlagUtils.showNewBadge = true;
						FlagUtils.showNewDot = true;
					}
				}
				// Reset after the loop so the next reply can send the legacy broadcast once again.
				newMessageFlag = true;
				db.putString("is_new_flag", gson.toJson(isNewList));
			}else if("notification/draw".equals(topic) || "notification/buy".equals(topic)){
				
			} else if("error".equals(topic)){
				Intent intent = new Intent();
				intent.putExtra("from", "publish");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 3);
				intent.setClass(getBaseContext(), WXEntryActivity.class);
				getBaseContext().startActivity(intent);
			} else if((liveTopicPrefix+"message").equals(topic)){
				LiveChatInfoResponse liveChatInfoResponse= ApiClient.parseJson(jsonResp.toString(), LiveChatInfoResponse.class);
				liveRoomIntent.putExtra("type", "message");
				liveRoomIntent.putExtra("liveChatInfoResponse", liveChatInfoResponse);
				sendBroadcast(liveRoomIntent);
			} else if((liveTopicPrefix+"send_gift").equals(topic)){
				SendgiftResponse giftModel= ApiClient.parseJson(jsonResp.toString(), SendgiftResponse.class);
				liveRoomIntent.putExtra("type", "sendgift");
				liveRoomIntent.putExtra("gift", giftModel);
				sendBroadcast(liveRoomIntent);
			} else if((liveTopicPrefix+"viewer_num").equals(topic)){
				ViewernumResponse viewernumResponse= ApiClient.parseJson(jsonResp.toString(), ViewernumResponse.class);
				liveRoomIntent.putExtra("type", "viewernum");
				liveRoomIntent.putExtra("viewernum", viewernumResponse);
				sendBroadcast(liveRoomIntent);
			} else if(topic.equals(liveTopicPrefix+"close")){
				liveRoomIntent.putExtra("type", "close");
				sendBroadcast(liveRoomIntent);
			} else if(topic.equals("live/cmd/"+liveId+"/end_live")){
				liveRoomIntent.putExtra("type", "close");
				sendBroadcast(liveRoomIntent);
			} else if((liveTopicPrefix+"cmd/send_gift").equals(topic)){
				ReturnGiftResponse returnGiftResponse= ApiClient.parseJson(jsonResp.toString(), ReturnGiftResponse.class);
				liveRoomIntent.putExtra("type", "returngift");
				liveRoomIntent.putExtra("returngift", returnGiftResponse);
				sendBroadcast(liveRoomIntent);
			} else if((liveTopicPrefix+"ranking_change").equals(topic)) {
				liveRoomIntent.putExtra("type", "rankingchange");
				sendBroadcast(liveRoomIntent);
			} else if(("live/"+liveId+"/cmd/room_info").equals(topic)){
				LiveRoomInfoResponse liveRoomInfoRsp = ApiClient.parseJson(jsonResp.toString(), LiveRoomInfoResponse.class);
				analysisIntent.putExtra("type", 3);
				analysisIntent.putExtra("room_info", liveRoomInfoRsp);
				sendBroadcast(analysisIntent);
			} else if("live/cmd/live_info".equals(topic)){
				StartLiveResponse startLiveResponse = ApiClient.parseJson(jsonResp.toString(), StartLiveResponse.class);
				liveReceiverIntent.putExtra("type", "live_info");
				liveReceiverIntent.putExtra("live_info", startLiveResponse);
				sendBroadcast(liveReceiverIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Pushservice", "JSONException");
		}
	}
	
	/**
	 * Stores the update, notifies the receivers and the analysis screen, then shows the alert for
	 * every followed match whose id equals the schedule id, so a duplicate entry in the focus list
	 * shows it more than once.
	 */
	private void handleSchedule(ScheduleResponse.Schedule schedule){
			AppDataStore.getInstance().updateSchedule(schedule);
			sendBroadcast(receiverIntent);
			
			analysisIntent.putExtra("type", 1);
			analysisIntent.putExtra("schedule", schedule);
			sendBroadcast(analysisIntent);
			int size = AppDataStore.getInstance().getFocusList().size();
			System.out.println("----------size--"+size);
			for (int i = 0; i < size; i++) {
				System.out.println("----------id--"+AppDataStore.getInstance().getFocusList().get(i).id);
				if (AppDataStore.getInstance().getFocusList().get(i).id.equals(schedule.id)) {
					showDialog(schedule);
				}
			}
	}
	
	/**
	 * These fields and dialogType persist across calls, so a status with no notice still puts the
	 * previous call's type into the bundle.
	 */
	int dialogType = 0;
	String dialogMessage = "";
	String dialogTitle = "";
	String startTimeStr = "";
	String teamName = "";
	String homeName = "";
	String homeScore = "";
	String awayName = "";
	String awayScore = "";
	int homeColor = 0;
	int awayColor = 0;
	boolean readyFlag = true;
	/**
	 * A non-numeric status makes parseInt throw, and the catch in messageArrived drops the
	 * message. Statuses 105–108 give dialog type 2; 2, 4 and 101–104 give type 3. Any other status
	 * leaves hasNotice false, so nothing is shown or played.
	 */
	private void showDialog(ScheduleResponse.Schedule model){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(Pushservice.this, DialogActivity.class);
		Bundle bundle = new Bundle();
		
		boolean hasNotice = false ;
		int status = 0;
		if(model.status!=null){
			status = Integer.parseInt(model.status);
		}
		
		// For example, status 107 sets name to away_name, message to the red-card text and the
		// redcard sound.
		if(105<=status&&status<=108){
			soundResId = R.raw.redcard;
			dialogType = 2;
			bundle.putString("time", model.start_time_str);
			startTimeStr = model.start_time_str;
			if(status==105){
				bundle.putString("name", model.home_name);
				bundle.putString("message", "红牌");
				teamName = model.home_name;
				dialogMessage = "红牌";
			}else if(status==106){
				bundle.putString("name", model.home_name);
				bundle.putString("message", "红牌取消");
				teamName = model.home_name;
				dialogMessage = "红牌取消";
			}else if(status==107){
				bundle.putString("name", model.away_name);
				bundle.putString("message", "红牌");
				teamName = model.away_name;
				dialogMessage = "红牌";
			}else if(status==108){
				bundle.putString("name", model.away_name);
				bundle.putString("message", "红牌取消");
				teamName = model.away_name;
				dialogMessage = "红牌取消";
			}
			hasNotice = true;
		} else if( status==2 || status ==4 ||(101<=status&&status<=104)){
				dialogType = 3;
				bundle.putString("hn", model.home_name);
				bundle.putString("hg", model.home_score);
				bundle.putString("vn", model.away_name);
				bundle.putString("vg", model.away_score);
				homeName = model.home_name;
				homeScore = model.home_score;
				awayName = model.away_name;
				awayScore = model.away_score;
				if(status == 2){
					bundle.putString("time", "");
					bundle.putString("message", "中场休息");
					bundle.putInt("color1", 0);
					bundle.putInt("color2", 0);
					startTimeStr = "";
					dialogMessage = "中场休息";
					homeColor=0;
					awayColor=0;
					soundResId = R.raw.halfend;
					hasNotice = true;
				}  else if(status == 4){
					bundle.putString("time", "");
					bundle.putString("message", "比赛结束");
					bundle.putInt("color1", 0);
					bundle.putInt("color2", 0);
					startTimeStr = "";
					dialogMessage = "比赛结束";
					homeColor=0;
					awayColor=0;
					soundResId = R.raw.end;
					hasNotice = true;
				}else if(101<=status&&status<=102){
					if(status==101){
						bundle.putString("time", model.start_time_str);
						bundle.putString("message", "进球");
						bundle.putInt("color1", 0);
						bundle.putInt("color2", 1);
						startTimeStr = model.start_time_str;
						dialogMessage = "进球";
						homeColor=0;
						awayColor=1;
						soundResId = R.raw.goal;
						
					}else if(status==102){
						bundle.putString("time", model.start_time_str);
						bundle.putString("message", "进球取消");
						bundle.putInt("color1", 0);
						bundle.putInt("color2", 1);
						startTimeStr = model.start_time_str;
						dialogMessage = "进球取消";
						homeColor=0;
						awayColor=1;
						soundResId = R.raw.goal;
					}
					hasNotice = true;
				}else if((status==103||status==104)){
					if(status==103){
						bundle.putString("time", model.start_time_str);
						bundle.putString("message", "进球");
						bundle.putInt("color1", 1);
						bundle.putInt("color2", 0);
						startTimeStr = model.start_time_str;
						dialogMessage = "进球";
						homeColor=1;
						awayColor=0;
						soundResId = R.raw.goal;
					}else if(status==104){
						bundle.putString("time", model.start_time_str);
						bundle.putString("message", "进球取消");
						bundle.putInt("color1", 1);
						bundle.putInt("color2", 0);
						startTimeStr = model.start_time_str;
						dialogMessage = "进球取消";
						homeColor=1;
						awayColor=0;
						soundResId = R.raw.goal;
					}
					hasNotice = true;
				}
			}
		bundle.putInt("type", dialogType);
		intent.putExtras(bundle);
		dialogIntent.putExtra("bundle", bundle);
		// Alerts are skipped entirely when push is disabled in settings. getRunningTasks(1)
		// returns the foreground task, and if DialogActivity is already on top the bundle is
		// broadcast to it instead of starting a second one.
		if(AppSettings.isPushEnabled()){
			if(dialogType!=0&&hasNotice){
				ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			    // get the info from the currently running task 
			    List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1); 
			    String activityName = taskInfo.get(0).topActivity.getClassName(); 
			    if(activityName.equals(DialogActivity.class.getName())){
			    	sendBroadcast(dialogIntent);
			    }else{
			    	startActivity(intent); 
			    }
			}
			// In the shown code this condition holds exactly when hasNotice is true.
			if(dialogType==1||hasNotice){
				vibrate();
				playSound(soundResId);
			}
		}
		
		}
	
	/**
	 * Each call replaces mainHandler with a new Handler on the main looper. Callers use it only to
	 * post runnables onto the main thread.
	 */
	private Handler createMainHandler() {
		mainHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				}
			}
		};
		return mainHandler;
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Log.e("Pushservice", "推送回调函数deliveryComplete方法执行---------"+token.getResponse());
	}
	
	/**
	 * The previous player is released before a new one is created, so only one alert sound plays
	 * at a time. The volume follows the music stream ratio: at level 7 of 15, both channels are
	 * set to 7/15 ≈ 0.47.
	 */
	private void playSound(int resId){
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaStarted = false;
		}
		mediaPlayer = MediaPlayer.create(Pushservice.this,
				resId);
		if(!mediaStarted){
			mediaPlayer.start();	
			mediaStarted = true;
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioMaxVolumn;
		mediaPlayer.setVolume(maxVolume,
				maxVolume);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
	}
	
	/**
	 * Vibrates once for 2000 ms.
	 */
	private void vibrate() {

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		long[] pattern = {100, 400, 100, 400};
		long milliseconds = 2000;
		vibrator.vibrate(milliseconds);
	}

}
