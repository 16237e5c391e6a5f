/*
 * Static constants and helpers shared across the app: the OAuth settings, a base URL with every
 * backend endpoint built on it, and utilities for toasts and dialogs, Base64 and MD5 strings, date
 * parsing and relative-time labels, raw-resource lookups from English names to Chinese text,
 * match-status translation, ListView height fixing and dp/px conversion. Nothing is instantiated;
 * the only shared state is one cached Toast and two per-thread date formatters used by toDate and
 * getFriendly_time_post. Most date helpers expect "yyyy-MM-dd HH:mm:ss", but Util_LocalTimeToGMT2
 * and getCurrentRound expect slash-separated dates, so callers must pass the matching format. The
 * four raw-resource lookups reread and rescan a whole file on every call.
 */
package com.selvedor.kanqiula.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Constants {
	
	public final static String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Scope list sent with the OAuth authorization request; every fragment but the last ends in a
	 * comma, so the joined string has no trailing separator.
	 */
	public static final String SCOPE = 
        "email," +
        "direct_messages_read,direct_messages_write,"  +
        "friendships_groups_read,friendships_groups_write," +
        "statuses_to_me_read," +
        "follow_app_official_microblog," + "invitation_write";
	
	
	/**
	 * Concatenating with the empty string turns the external storage File into its path text; it
	 * is evaluated once, when the class is first loaded.
	 */
	static public final String ENVIROMENT_DIR_CACHE = ""
			+ Environment.getExternalStorageDirectory();

	/**
	 * Nearly every URL_ constant below appends a segment to this base, so changing it moves all of
	 * those endpoints at once; the trailing slash is required because the segments do not start
	 * with one.
	 */
	public static final String URLBASE = "https://api.backend.example/api/v2/";

	/**
	 * Held only by this app (signature level, declared in the manifest): below API 33 the app's
	 * own broadcast receivers ask it of senders, so other apps can't reach them.
	 */
	private static final String RECEIVER_PERMISSION = "com.selvedor.kanqiula.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	/**
	 * Registers a receiver of the app's own broadcasts so that no other app reaches it: from API 33
	 * not exported (the flag overload exists from 33), below it behind RECEIVER_PERMISSION.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Passing null as the scheduler makes onReceive run on the main thread of the
			// registering process.
			context.registerReceiver(receiver, filter, RECEIVER_PERMISSION, null);
		}
	}
	
	/**
	 * 反馈地址
	 */
	public static final String URL_getFeedback = "https://feedback.backend.example/voice/";
	/**
	 * 注册
	 */
	public static final String URL_getRegister = URLBASE + "signup/";
	/**
	 * 登录
	 */
	public static final String URL_getLogin = URLBASE + "myinfo/";

	/**
	 * 修改密码
	 */
	public static final String URL_getResetpassword = URLBASE + "resetpassword/";

	/**
	 * Holds the same string as URL_getResetpassword, so either name reaches the same endpoint.
	 */
	public static final String URL_getResetPassword = URLBASE + "resetpassword/";
	/**
	 * 修改信息
	 */
	public static final String URL_getEdituserinfo = URLBASE + "edituserinfo/";
	/**
	 * 圈子
	 */
	public static final String URL_getPublish = URLBASE + "publish/";
	/**
	 * 回复评论
	 */
	public static final String URL_getCommentpublish = URLBASE + "commentpublish/";
	/**
	 * 删除回复
	 */
	public static final String URL_getRemovepublish = URLBASE + "removepublish/";
	/**
	 * 删除回复评论
	 */
	public static final String URL_getRemovepublishcomment = URLBASE
			+ "removepublishcomment/";
	/**
	 * 获取1条圈子信息及所有评论
	 */
	public static final String URL_getSyncpublish = URLBASE + "syncpublish/";
	/**
	 * 每日一插
	 */
	public static final String URL_getCheckevent = URLBASE + "checkevent/";

	/**
	 * 搜索用户
	 */
	public static final String URL_getSearchUser = URLBASE + "searchuser/";

	/**
	 * 每日一插评论
	 */
	public static final String URL_getCommentevent = URLBASE + "commentevent/";
	/**
	 * 添加比赛
	 */
	public static final String URL_getAddcheck = URLBASE + "addcheck/";

	/**
	 * 正在进行的赛事列表
	 */
	public static final String URL_getRunningevent = URLBASE + "runningevent/";
	/**
	 * 获取比赛录像和亮点
	 */
	public static final String URL_getEventvideo = URLBASE + "eventvideo/";

	/**
	 * 现场比分
	 */
	public static final String URL_getLivescore = URLBASE + "livescore/";

	/**
	 * 推荐球队
	 */
	public static final String URL_getTopteamlist = URLBASE + "teamlist/";

	/**
	 * 关注
	 */
	public static final String URL_getFollow = URLBASE + "follow/";

	/**
	 * 粉丝
	 */
	public static final String URL_getFans = URLBASE + "fans/";

	/**
	 * 取消关注
	 */
	public static final String URL_getUnfollow = URLBASE + "unfollow/";

	/**
	 * 球队信息（基础信息）
	 */
	public static final String URL_getTeaminfo = URLBASE + "teaminfo/";

	/**
	 * 球队资料（详细信息）
	 */
	public static final String URL_getTeamsummary = URLBASE + "teamsummary/";

	/**
	 * 球队赛程
	 */
	public static final String URL_getTeamfixtures = URLBASE + "teamfixtures/";

	/**
	 * 球队球员
	 */
	public static final String URL_getTeamplayers = URLBASE + "teamplayer/";

	/**
	 * 球员信息
	 */
	public static final String URL_getPlayerinfo = URLBASE + "playerinfo/";

	/**
	 * 活动球员列表
	 */
	public static final String URL_getEventplayer = URLBASE + "eventplayer/";

	/**
	 * 球队news
	 */
	public static final String URL_getNews = URLBASE + "newslist/";

	/**
	 * 球队news详情
	 */
	public static final String URL_getSinglenews = URLBASE + "singlenews/";

	/**
	 * 球队news评论
	 */
	public static final String URL_getCommentnews = URLBASE + "commentnews/";

	/**
	 * 球队news评论列表
	 */
	public static final String URL_getNewscomments = URLBASE + "newscomments/";

	/**
	 * 删除新闻评论
	 */
	public static final String URL_getRemovenewscomment = URLBASE
			+ "removenewscomment/";

	/**
	 * 球队视频
	 */
	public static final String URL_getTeamvideo = URLBASE + "teamvideo/";

	/**
	 * 更多动态圈子
	 */
	public static final String URL_getMyfeed = URLBASE + "myfeed/";

	/**
	 * 城市列表
	 */
	public static final String URL_getCity = URLBASE + "city/";

	/**
	 * 球队粉丝
	 */
	public static final String URL_getTeamfans = URLBASE + "teamfans/";

	/**
	 * 评分
	 */
	public static final String URL_getVote = URLBASE + "vote/";

	/**
	 * 接力单个赛程信息
	 */
	public static final String URL_getLastmatch = URLBASE + "lastmatch/";

	/**
	 * 获取完赛赛事和未完赛赛事列表
	 */
	public static final String URL_getAllTeam = URLBASE + "allteam/";

	/**
	 * 收藏比赛
	 */
	public static final String URL_getFavteam = URLBASE + "favteam/";

	/**
	 * 提醒
	 */
	public static final String URL_getRemind = URLBASE + "remind/";

	/**
	 * 接力比赛现在投票列表
	 */
	public static final String URL_getMatchinfo = URLBASE + "matchinfo/";

	/**
	 * top球员
	 */
	public static final String URL_getTopscorer = URLBASE + "topscorer/";

	/**
	 * 意见举报
	 */
	public static final String URL_getReport = URLBASE + "report/";

	/**
	 * 分享
	 */
	public static final String URL_getSnsshare = URLBASE + "snsshare/";

	/**
	 * 逐轮信息
	 */
	public static final String URL_getRoundinfo = URLBASE + "roundinfo/";

	/**
	 * 赛事投票详细信息
	 */
	public static final String URL_getLivematch = URLBASE + "livematch/";

	/**
	 * 出线球队
	 */
	public static final String URL_getQuiz = URLBASE + "quiz/";

	/**
	 * 出线球队详情
	 */
	public static final String URL_getQuizteaminfo = URLBASE + "quizteaminfo/";

	/**
	 * 竞猜评论
	 */
	public static final String URL_getQuizcomment = URLBASE + "quizcomment/";

	/**
	 * 竞猜评论列表
	 */
	public static final String URL_getComments = URLBASE + "comments/";

	/**
	 * 竞猜对应比赛
	 */
	public static final String URL_getEventquizcount = URLBASE + "eventquizcount/";

	/**
	 * 竞猜对应比赛详情内容
	 */
	public static final String URL_getEventquizdetail = URLBASE + "eventquizdetail/";

	/**
	 * 我的竞猜历史
	 */
	public static final String URL_getMyhistory = URLBASE + "myhistory/";

	/**
	 * 我竞猜赛事赔率
	 */
	public static final String URL_getMyeventquizdetail = URLBASE
			+ "myeventquizdetail/";

	/**
	 * 用户水平
	 */
	public static final String URL_getUserstanding = URLBASE + "userstanding/";

	/**
	 * 猜测历史排行
	 */
	public static final String URL_getUserrank = URLBASE + "userrank/";

	public static final String URL_getTableinfo = URLBASE + "tableinfo/";

	/**
	 * 比赛统计
	 */
	public static final String URL_getMatchstat = URLBASE + "matchstat/";

	/**
	 * 球员数据
	 */
	public static final String URL_getPlayertotal = URLBASE + "playertotal/";

	/**
	 * 推送设置
	 */
	public static final String URL_getPushsettings = URLBASE + "pushsettings/";

	/**
	 * 新闻视频
	 */
	public static final String URL_getVideo = URLBASE + "videolist/";

	/**
	 * 图片服务器
	 */
	public static final String URL_upYun = "https://v2.api.upyun.com/";
	/**
	 * Unlike URLBASE this has no trailing slash, so any path appended to it must supply its own
	 * separator.
	 */
	public static final String URL_getupYun = "http://images.backend.example";

	public static final String URL_getPublishvotelist = URLBASE
			+ "publishvotelist/";

	/**
	 * 已经投票用户
	 */
	public static final String URL_getPublishvoteusers = URLBASE
			+ "publishvoteusers/";

	/**
	 * 用户投票
	 */
	public static final String URL_getPublishvote = URLBASE + "publishvote/";

	/**
	 * 用户取消投票
	 */
	public static final String URL_getPublishunvote = URLBASE + "publishunvote/";

	/**
	 * 查看圈子评论
	 */
	public static final String URL_getPublishcomments = URLBASE
			+ "publishcomments/";

	/**
	 * 我关注的用户
	 */
	public static final String URL_getFollowers = URLBASE + "followers/";

	/**
	 * 获取用户信息
	 */
	public static final String URL_getUserinfo = URLBASE + "userinfo/";

	/**
	 * 获取我的信息
	 */
	public static final String URL_getMyinfo = URLBASE + "myinfo/";

	/**
	 * 删除比赛评论
	 */
	public static final String URL_getRemovecomment = URLBASE + "removecomment/";

	/**
	 * 获取通知
	 */
	public static final String URL_getNotification = URLBASE + "notification/";

	/**
	 * 读取通知
	 */
	public static final String URL_getReadnotification = URLBASE + "readnotification/";
	
	/**
	 * 获取赛事视频
	 */
	public static final String URL_getSelection= URLBASE + "match_tv/";
	
	
	/**
	 * SimpleDateFormat keeps mutable parse state and is not thread-safe, so each thread gets its
	 * own instance, created lazily by initialValue on the first get(); toDate relies on this one.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * Date-only formatter used by getFriendly_time_post to compare calendar days while ignoring
	 * the time of day.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * One Toast is reused across calls so a new message replaces the visible one instead of
	 * queueing behind it; it keeps the context and duration of the call that created it.
	 */
	public static Toast toast = null;

	/**
	 * Toast 通知
	 * 
	 * @param mContext
	 * @param msg
	 * @param time
	 */
	public static void getToast(Context mContext, String msg, int time) {
		// The duration code is read only when the Toast is first created: 1 gives LENGTH_LONG, 2
		// gives LENGTH_SHORT; later calls change only the text and keep the original duration.
		if (toast == null) {
			if (time == 1) {
				toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
			} else if (time == 2) {
				toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			}
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Returns the text before the first dot, e.g. "12.50" gives "12" and "7" gives "7"; for "..."
	 * split drops all trailing empty strings and yields an empty array, so the length check
	 * returns "".
	 */
	public static String getMa(String d) {
		String[] ds = d.split("\\.");
		return ds != null && ds.length > 0 ? ds[0] : "";
	}

	/**
	 * A new formatter on each call avoids sharing state between threads; the pattern matches the
	 * one toDate parses.
	 */
	public static String getCurrentDay() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		return df.format(now);

	}

	/**
	 * 浮点转整型，四舍五入
	 */
	public static String getInteger(float d) {

		// Truncates to one decimal first and then rounds half up to a whole number: 2.96f becomes
		// 29, then 2.9, then "3"; 2.44f becomes 24, then 2.4, then "2". Casting to int truncates
		// toward zero, so -2.56f becomes -2.5 and HALF_UP rounds away from zero to "-3".
		BigDecimal bigDecimal = new BigDecimal((int) (d * 10) / 10.0f);
		return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Returns null for a null or empty input; otherwise the UTF-8 bytes are encoded, not
	 * encrypted, and Base64.DEFAULT wraps long output into lines and ends it with a newline, so
	 * callers comparing or sending the result may need to trim it.
	 */
	public static String encryptBASE64(String str) {
		String key = null;

		if (str != null && str.length() != 0) {
			try {
				byte[] buf = str.getBytes("UTF-8");
				byte[] key_byte = Base64.encode(buf, 0, buf.length,
						Base64.DEFAULT);
				key = new String(key_byte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return key;
	}

	public static String encryptToMD5(String info) {
		MessageDigest alga;
		try {
			// The checked NoSuchAlgorithmException is caught broadly, and the method returns the
			// empty string instead of throwing.
			alga = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte, keeping only its low 8 bits, so the digest matches a UTF-8
		// MD5 only for ASCII text; info must not be null.
		char cArray[] = info.toCharArray();
		byte bArray[] = new byte[cArray.length];
		for (int i = 0; i < cArray.length; i++) {
			bArray[i] = (byte) cArray[i];
		}
		byte[] digesta = alga.digest(bArray);

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < digesta.length; i++) {
			// Masking with 255 turns the signed byte into 0–255, and values below 16 get a leading
			// zero so each byte yields exactly two hex digits: -1 becomes "ff", 10 becomes "0a";
			// the 16-byte digest gives 32 characters.
			int j = digesta[i] & 255;
			if (j < 16) {
				buffer.append("0");
			}
			buffer.append(Integer.toHexString(j));
		}
		return buffer.toString();
	}

	/**
	 * Looks up a drawable resource id by its field name through reflection; an unknown name is
	 * caught and the method returns 0.
	 */
	public static int getDrawableId(String drawableName) {
		// The instance passed to getInt is ignored for the static fields of R.drawable; it only
		// satisfies the reflection call.
		R.drawable drawable = new R.drawable();
		int id = 0;
		try {
			Field field;
			field = R.drawable.class.getField(drawableName);
			try {
				id = field.getInt(drawable);
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns the telephony device identifier and falls back to the Wi-Fi MAC address when that is
	 * null or empty; getDeviceId needs the READ_PHONE_STATE permission.
	 */
	public static String getIMSI(Context localContext) {
		TelephonyManager telMgr = (TelephonyManager) localContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telMgr.getDeviceId();
		if (imsi == null || imsi.equals("")) {
			WifiManager wifi = (WifiManager) localContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			imsi = info.getMacAddress();
		}
		return imsi;
	}

	/**
	 * 弹出dialog
	 * 
	 * @param recodeMsg
	 * @param activity
	 */
	public static void getDialogs(String recodeMsg, Activity activity) {
		// The title is picked by an exact match on the message text, so any change to those two
		// strings at the call sites sends them to the generic title; recodeMsg must not be null.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (recodeMsg.equals("感谢你的反馈")) {
			builder.setTitle("发送成功");
		} else if (recodeMsg.equals("您输入的信息有误，请检查后再次尝试。")) {
			builder.setTitle("发送失败");
		} else {
			builder.setTitle("注意");
		}
		builder.setMessage(recodeMsg);
		// Not cancelable, so Back or an outside tap does not close it; only the positive button
		// dismisses the dialog.
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Shifts a "yyyy-MM-dd HH:mm:ss" time by a number of hours taken from the default zone and the
	 * season, returns it in the same format, and returns null for a null input. The season window
	 * runs from a day in late March to one in late October, both computed from the year; inside it
	 * the shift is zone minus 2 hours, outside it zone minus 1, so with an 8-hour offset it adds 6
	 * hours inside the window and 7 outside.
	 */
	public static String Util_LocalTimeToGMT(String _strLocal)
			throws ParseException {
		String strGMTTime = null;
		if (_strLocal != null) {
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = format1.parse(_strLocal);
			Calendar _calendar = Calendar.getInstance();
			_calendar.setTime(date);
			// The year comes from the first four characters, so the input must begin with a
			// four-digit year.
			String str_year = _strLocal.substring(0, 4);
			int int_year = Integer.valueOf(str_year);
			// The remainder mod 7 lies in 0–6, so the computed day always falls between 25 and 31;
			// October uses +1 instead of +4 in the same formula.
			String strStart_month = String
					.valueOf(31 - (int_year * 5 / 4 + 4) % 7);
			String strStart = str_year + "-" + "03" + "-" + strStart_month
					+ " 01:00:00";
			Date dataStart = format1.parse(strStart);
			String strEnd_month = String
					.valueOf(31 - (int_year * 5 / 4 + 1) % 7);
			String strEnd = str_year + "-" + "10" + "-" + strEnd_month
					+ " 01:00:00";
			Date dateEnd = format1.parse(strEnd);
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			// ZONE_OFFSET is the raw offset without daylight saving; integer division drops any
			// fraction, so a +5:30 zone counts as 5 hours.
			int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
			int zone = (zoneOffset) / 60 / 60 / 1000;
			if (date.getTime() >= dataStart.getTime()
					&& date.getTime() < dateEnd.getTime()) {
				_calendar.add(Calendar.HOUR, zone - 2);
			} else if (date.getTime() >= dateEnd.getTime()
					|| date.getTime() < dataStart.getTime()) {
				_calendar.add(Calendar.HOUR, zone - 1);
			}
			strGMTTime = format1.format(_calendar.getTime());
		}
		return strGMTTime;
	}

	/**
	 * Same computation as Util_LocalTimeToGMT but for "yyyy/MM/dd HH:mm:ss" input and output; the
	 * boundary strings are built with "/" so the same formatter can parse them.
	 */
	public static String Util_LocalTimeToGMT2(String _strLocal)
			throws ParseException {
		String strGMTTime = null;
		if (_strLocal != null) {
			DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = format1.parse(_strLocal);
			Calendar _calendar = Calendar.getInstance();
			_calendar.setTime(date);
			String str_year = _strLocal.substring(0, 4);
			int int_year = Integer.valueOf(str_year);
			String strStart_month = String
					.valueOf(31 - (int_year * 5 / 4 + 4) % 7);
			String strStart = str_year + "/" + "03" + "/" + strStart_month
					+ " 01:00:00";
			Date dataStart = format1.parse(strStart);
			String strEnd_month = String
					.valueOf(31 - (int_year * 5 / 4 + 1) % 7);
			String strEnd = str_year + "/" + "10" + "/" + strEnd_month
					+ " 01:00:00";
			Date dateEnd = format1.parse(strEnd);
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
			int zone = (zoneOffset) / 60 / 60 / 1000;
			if (date.getTime() >= dataStart.getTime()
					&& date.getTime() < dateEnd.getTime()) {
				_calendar.add(Calendar.HOUR, zone - 2);
			} else if (date.getTime() >= dateEnd.getTime()
					|| date.getTime() < dataStart.getTime()) {
				_calendar.add(Calendar.HOUR, zone - 1);
			}
			strGMTTime = format1.format(_calendar.getTime());
		}
		return strGMTTime;
	}

	/**
	 * 获取周
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getWeakDay(String dateStr) {
		String weakDay = "";
		String WEEK[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format1.parse(dateStr);
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why the table starts
			// with Sunday and is indexed with dayIndex - 1.
			int dayIndex = ca.get(Calendar.DAY_OF_WEEK);
			if (dayIndex >= 1 && dayIndex <= 7) {
				weakDay = WEEK[dayIndex - 1];
			} else {
				weakDay = null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return weakDay;
	}

	/**
	 * Looks up the Chinese text for an English name in the cn_match raw file and returns "" when
	 * there is no match.
	 */
	public static String getCnMatch(String egMatch, Context context) {
		String chMatch = "";
		InputStream is = context.getResources().openRawResource(
				R.raw.cn_match);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer("");
			String line;
			try {
				// Lines are joined without any separator, so an entry split across two lines is
				// read as one continuous entry.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// The file is taken as comma-separated entries shaped like "Key"="Value";
				// splitting a part on the quote character leaves the text between the first pair
				// of quotes at index 1, so every entry must have a quoted key and a quoted value.
				String[] chMatchsss = sb.toString().split(",");
				for (int i = 0; i < chMatchsss.length; i++) {
					String[] chMatchss = chMatchsss[i].split("=");
					String[] egMatchs = chMatchss[0].split("\"");
					if (egMatch != null && egMatch.equals(egMatchs[1])) {
						chMatch = (chMatchss[1].split("\""))[1];
						break;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} finally {
			// Closing the raw stream in finally releases it on every path; the reader only wraps
			// this stream, so closing it here is enough.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chMatch;
	}

	/**
	 * Same lookup as getCnMatch but against the cn_template raw file, with comma-separated entries
	 * and "" when nothing matches.
	 */
	public static String getCnTemplate(String egMatch, Context context) {
		String chMatch = "";
		InputStream is = context.getResources().openRawResource(
				R.raw.cn_template);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer("");
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String[] chMatchsss = sb.toString().split(",");
				for (int i = 0; i < chMatchsss.length; i++) {
					String[] chMatchss = chMatchsss[i].split("=");
					String[] egMatchs = chMatchss[0].split("\"");
					if (egMatch != null && egMatch.equals(egMatchs[1])) {
						chMatch = (chMatchss[1].split("\""))[1];
						break;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chMatch;
	}

	/**
	 * Same lookup against the abbr_cn_template raw file, except that entries are separated by
	 * semicolons instead of commas.
	 */
	public static String getAbbrCnTemplate(String egMatch, Context context) {
		String chMatch = "";
		InputStream is = context.getResources().openRawResource(
				R.raw.abbr_cn_template);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer("");
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String[] chMatchsss = sb.toString().split(";");
				for (int i = 0; i < chMatchsss.length; i++) {
					String[] chMatchss = chMatchsss[i].split("=");
					String[] egMatchs = chMatchss[0].split("\"");
					if (egMatch != null && egMatch.equals(egMatchs[1])) {
						chMatch = (chMatchss[1].split("\""))[1];
						break;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chMatch;
	}

	/**
	 * Unlike the other lookups, this one returns the English name itself when no entry matches, so
	 * the caller always has something to show.
	 */
	public static String getCnEventVenue(String egMatch, Context context) {
		String chMatch = egMatch;
		InputStream is = context.getResources().openRawResource(
				R.raw.cn_event_venue);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer("");
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String[] chMatchsss = sb.toString().split(";");
				for (int i = 0; i < chMatchsss.length; i++) {
					String[] chMatchss = chMatchsss[i].split("=");
					String[] egMatchs = chMatchss[0].split("\"");
					// The length check skips entries with no quoted key, such as text after the
					// last semicolon, instead of indexing past the array.
					if (egMatch != null && egMatchs.length > 1
							&& egMatch.equals(egMatchs[1])) {
						chMatch = (chMatchss[1].split("\""))[1];
						break;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return chMatch;
	}

	/**
	 * Maps an English match status to a localized string resource; null and any unlisted status
	 * give "".
	 */
	public static String getEvent_status(Context context, String engEvent_status) {
		String cnEvent_status = "";
		if (engEvent_status == null) {
			cnEvent_status = "";
		} else if (engEvent_status.equals("Cancelled")) {
			cnEvent_status = context.getResources().getString(
					R.string.Cancelled);
		} else if (engEvent_status.equals("Finished")
				|| engEvent_status.equals("Finished AET")
				|| engEvent_status.equals("Finished after awarded win")
				|| engEvent_status.equals("Finished AP")
				|| engEvent_status.equals("Finished ASG")) {
			cnEvent_status = context.getResources().getString(
					R.string.Finished);
		} else if (engEvent_status.equals("Interrupted")) {
			cnEvent_status = context.getResources().getString(
					R.string.Interrupted);
		} else if (engEvent_status.equals("Penalty")) {
			cnEvent_status = context.getResources().getString(
					R.string.Penalty);
		} else if (engEvent_status.equals("Abandoned")) {
			cnEvent_status = context.getResources().getString(
					R.string.Abandoned);
		} else if (engEvent_status.equals("Not started")) {// 未开始
			cnEvent_status = context.getResources().getString(
					R.string.Notstarted);
		} else if (engEvent_status.equals("1st half")) {// 上半
			cnEvent_status = context.getResources().getString(
					R.string.upsthalf);
		} else if (engEvent_status.equals("2nd half")) {// 下半
			cnEvent_status = context.getResources().getString(
					R.string.downndhalf);
		} else if (engEvent_status.equals("Halftime")) {// 中场休息
			cnEvent_status = context.getResources().getString(
					R.string.Halftime);
		} else if (engEvent_status.equals("Overtime")) {// 加时赛
			cnEvent_status = context.getResources().getString(
					R.string.Overtime);
		} else if (engEvent_status.equals("Postponed")) {// 已推迟
			cnEvent_status = context.getResources().getString(
					R.string.Postponed);
		} else if (engEvent_status.equals("Extra Time - 1st half")) {// 加时赛上半
			cnEvent_status = context.getResources().getString(
					R.string.ExtraTime_1sthalf);
		} else if (engEvent_status.equals("Extra Time - 2nd half")) {// 加时赛下半
			cnEvent_status = context.getResources().getString(
					R.string.ExtraTime_2ndhalf);
		} else if (engEvent_status.equals("Kick Off Delayed")) {
			cnEvent_status = context.getResources().getString(
					R.string.KickOffDelayed);
		}
		return cnEvent_status;
	}

	/**
	 * Sets the ListView height to the total height of all its rows plus the dividers, so it can
	 * show every row without scrolling inside a scrolling parent. For example, three rows of 100
	 * px with 2 px dividers give 300 + 2 × 2 = 304 px; with an empty adapter the divider term
	 * becomes minus one divider height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter build a fresh view for each row, so
			// the cost grows with the item count.
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED with size 0 for both axes, so each row reports
			// its natural height, not a width-constrained one.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// The ListView must already have layout params, normally from its parent layout, or this
		// assignment fails.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Same as setListViewHeightBasedOnChildren but with a fixed 50 added; the value is in raw
	 * pixels, so its visual size changes with screen density.
	 */
	public static void setListViewHeightBasedOnChildrenF(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ 50
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 计算天数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getDayCount(String startDate, String endDate) {
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date data1 = null;
		Date data2 = null;
		try {
			data1 = format1.parse(startDate);
			if (endDate != null) {
				data2 = format1.parse(endDate);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		if (data1 != null) {
			cal.setTime(data1);
		}

		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		cal.set(Calendar.MILLISECOND, 0);

		Calendar cal2 = Calendar.getInstance();
		if (data2 != null) {
			cal2.setTime(data2);
		}
		cal2.set(Calendar.HOUR_OF_DAY, 00);
		cal2.set(Calendar.MINUTE, 00);
		cal2.set(Calendar.SECOND, 00);
		cal2.set(Calendar.MILLISECOND, 0);

		long D = (cal2.getTime().getTime() - cal.getTime().getTime()) / 86400000;
		return (int) D;

	}

	/**
	 * Returns the minutes elapsed since time with at most one decimal, e.g. 90 seconds gives
	 * "1.5"; a future time gives a negative value, and a parse failure gives "".
	 */
	public static String getSecondCount(String time) {
		String result = "";
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting now and parsing it back drops the milliseconds, so both sides have
		// whole-second precision.
		String nowtime = d.format(new Date());
		DecimalFormat df = new DecimalFormat("#.#");
		try {
			result = df.format(((double) d.parse(nowtime).getTime() - d.parse(
					time).getTime()) / 60000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean getCurrentRound(String startDate, String endDate) {
		Date now = new Date();
		DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date data1 = null;
		Date data2 = null;
		Date data3 = null;
		try {
			data1 = format1.parse(startDate);
			if (endDate != null) {
				data2 = format1.parse(endDate);
			}
			// Formatting now and parsing it back drops the milliseconds, so now compares at the
			// same one-second precision as the parsed dates.
			data3 = format1.parse(format1.format(now));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (data1 == null || data2 == null) {
			return false;
		}

		// For example, a round that started 3 days ago and ends in 2 days spans 432000 s, which is
		// under 691200 s, so the result is true.
		long t1 = data1.getTime() / 1000;
		long t2 = data2.getTime() / 1000;
		long t3 = data3.getTime() / 1000;

		// Returns true when the round has not started yet, or when now lies strictly inside a
		// round shorter than 691200 s (8 days). Both dates use the slash format; a missing endDate or
		// a date that fails to parse gives false.
		if (t1 > t3 || (t2 > t3 && t1 < t3 && (t2 - t1) < 691200)) {
			return true;
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int getDip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 2.75 gives 27.5 + 0.5, so 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int getPx2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of getDip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, so
		// 10.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取Friendly_time
	 * 
	 * @param sdate
	 * @return
	 */
	public static String getFriendly_time_post(String sdate) {
		Date time = toDate(sdate);
		String ftime = "";
		if (time == null) {
			return "Unknown";
		}
		Calendar cal = Calendar.getInstance();

		String curDate = dateFormater2.get().format(cal.getTime());
		String paramDate = dateFormater2.get().format(time);
		if (curDate.equals(paramDate)) {
			// substring(10, 16) keeps the space before the hour, so the label reads as the prefix,
			// a space, then "HH:mm".
			ftime = "今天" + sdate.substring(10, 16);
		} else {
			// The day difference counts whole local days, so it only
			// matters when the calendar dates differ.
			TimeZone tz = TimeZone.getDefault();
			// Adding the zone offset before dividing numbers the days from local midnight, not UTC
			// midnight; with a +8 h zone, 23:30 and 00:30 local fall on different day numbers, as
			// they should.
			long lt = (time.getTime() + tz.getOffset(time.getTime())) / 86400000;
			long ct = (cal.getTimeInMillis() + tz.getOffset(cal.getTimeInMillis())) / 86400000;
			int days = (int) (ct - lt);
			if (days == 0) {
				ftime = "今天" + sdate.substring(10, 16);
			} else if (days == 1) {
				ftime = "昨天" + sdate.substring(10, 16);
			} else if (days == 2) {
				ftime = "前天" + sdate.substring(10, 16);
			} else {
				// A time in the future gives a negative day count and also lands here, showing the
				// plain "MM-dd HH:mm" form.
				ftime = sdate.substring(5, 16);
			}
		}
		return ftime;
	}

	/**
	 * 获取Friendly_time
	 * 
	 * @param sdate
	 * @return
	 */
	public static String getFriendly_time(String sdate) {
		Date time = toDate(sdate);
		String ftime = "";
		if (time == null) {
			return "Unknown";
		}
		Calendar cal = Calendar.getInstance();

		// Both times are cut to whole epoch hours before subtracting, so 10:59 to 11:00 counts as
		// one hour; 50 hours gives day 2 and "2天前".
		long lt = time.getTime() / 3600000;
		long ct = cal.getTimeInMillis() / 3600000;
		int hour = (int) (ct - lt);
		int day = hour / 24;
		int month = day / 30;
		int year = month / 12;
		// A future time gives a negative hour count, which also falls into this branch and shows
		// its clock time.
		if (hour < 24) {
			ftime = sdate.substring(11, 16);
		} else if (day >= 1 && month < 1) {
			ftime = day + "天前";
		} else if (month >= 1 && year < 1) {
			ftime = month + "月前";
		} else if (year >= 1) {
			ftime = year + "年前";
		}
		return ftime;
	}

	/**
	 * 把日期字符串转换为日期对象
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		Date time = null;
		try {
			time = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			time = null;
		}
		return time;
	}

	/**
	 * 进行中
	 * 
	 * @param date
	 * @return
	 */
	public static String getInprogressTime(String date) {
		String inTime = "";
		// The literal text "null", as some JSON fields arrive, is treated the same as a missing
		// date.
		if (date != null && !date.equals("null") && !date.equals("")) {
			Date time = toDate(date);
			Calendar cal = Calendar.getInstance();

			long lt = time.getTime();
			long ct = cal.getTimeInMillis();

			// Elapsed minutes and seconds since kick-off: 12 min 7 s gives "12′7′′"; seconds are
			// not zero-padded, and from 45 minutes on the display holds at "45′0′′".
			int inMunite = (int) ((ct - lt) / 60000);
			String inSecond = String.valueOf(((ct - lt) / 1000) % 60);

			if (inMunite >= 45) {
				inMunite = 45;
				inSecond = String.valueOf(0);
			}

			inTime = inMunite + "′" + inSecond + "′′";
		}
		return inTime;
	}

	/**
	 * 进行中 下半场
	 * 
	 * @param date
	 * @return
	 */
	public static String getInprogressSecondTime(String date) {
		String inTime = "";
		if (date != null && !date.equals("null") && !date.equals("")) {
			Date time = toDate(date);
			Calendar cal = Calendar.getInstance();

			long lt = time.getTime();
			long ct = cal.getTimeInMillis();

			// The second half counts from its own start plus 45, so 3 min 20 s after the restart
			// gives "48′20′′"; it holds at "90′0′′" once 90 is reached.
			int inMunite = (int) ((ct - lt) / 60000) + 45;
			String inSecond = String.valueOf(((ct - lt) / 1000) % 60);

			if (inMunite >= 90) {
				inMunite = 90;
				inSecond = String.valueOf(0);
			}

			inTime = inMunite + "′" + inSecond + "′′";
		}
		return inTime;
	}

	/**
	 * 新闻HTML5
	 * 
	 * @param newsStr
	 * @return
	 */
	public static String getNewsCss(String newsStr) {
		// Wraps an HTML fragment in a page with inline styles for paragraphs and links; newsStr is
		// inserted verbatim, with no escaping.
		String head = "<html><head><style type=\"text/css\">"
				+ "p{line-height:22pt;word-spacing:13px;text-indent:2em;color:#414144;"
				+ "font-size:18px;padding-left:12px;padding-right:12px;"
				+ "} a {text-decoration:none;}" + "</style></head><body>";
		String end = "</body></html>";
		String newsCss = head + newsStr + end;
		return newsCss;
	}

	/**
	 * 新闻HTML5
	 * 
	 * @param newsStr
	 * @return
	 */
	public static String getNewsCss_1(String newsStr) {
		// Same wrapper as getNewsCss, with a smaller font, tighter line height and no indent or
		// side padding.
		String head = "<html><head><style type=\"text/css\">"
				+ "p{color:#5e6568;font-size:14px;word-spacing:10px;line-height:15pt;"
				+ "} a {text-decoration:none;}" + "</style></head><body>";
		String end = "</body></html>";
		String newsCss = head + newsStr + end;
		return newsCss;
	}

	/**
	 * Opens the URL with ACTION_VIEW; any failure, such as no app to handle it, is caught and
	 * shown as a long toast.
	 */
	public static void openBrowser(Context mContext, String url) {

		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			Constants.getToast(mContext, "无法浏览此网页", 1);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Same computation as getDip2px, kept under a second name.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
