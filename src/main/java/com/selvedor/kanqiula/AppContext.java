/*
 * Serves as the Application object and as a shared holder of screen data and data-access helpers.
 * onCreate publishes itself through three static Context fields and sets up the universal image
 * loader. Unread notice ids go to a local SQLite table through MyDBHelper; posts, comments and
 * collections are read and written in the AVOS cloud with blocking AVQuery and AVObject calls;
 * team and user data arrive as JSON text from HTTP endpoints and are parsed into bean lists the
 * caller supplies. The cloud methods work on public fields: their lists must be created first, and
 * most post methods need object_post set.
 */
package com.selvedor.kanqiula;

import java.util.ArrayList;
import java.util.List;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvedor.kanqiula.adb.MyDBHelper;
import com.selvedor.kanqiula.bean.Notice;
import com.selvedor.kanqiula.bean.Post;
import com.selvedor.kanqiula.bean.PostComment;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.bean.TeamPlayer;
import com.selvedor.kanqiula.bean.Teamfixtures;
import com.selvedor.kanqiula.bean.TopTeam;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.UserStanding;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.net.URLWrapper;
import com.selvedor.kanqiula.utils.Constants;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * All three point at this application once onCreate runs and are null before it; AppSettings
	 * reads instance and UserSession.logout reads a.
	 */
	public static Context instance;
	public static Context context;
	public static Context a;
	/** 推送：已读的最新动态记录(JSON) */
	public static String b = "";
	public static boolean matchesRequested;

	/** 轮询服务是否已启动 */
	public boolean notice_flag = false;
	/** 未读消息数 */
	public int notice_count = 0;

	/**
	 * The notice and publish lists stay null until their set method creates them.
	 */
	public List<Notice> list_notice;
	public ArrayList<Publish> list_publish;
	public ArrayList<Publish> list_publish_my;
	public ArrayList<Publish> list_publish_other;

	/** 社区：话题、话题评论、收藏（数据在AVOS云端） */
	public List<Post> list_post;
	/**
	 * getPostList fills this list in step with list_post, so index i here is the cloud object
	 * behind the Post at index i there.
	 */
	public List<AVObject> list_postObject;
	/**
	 * getCollectPostList fills list_collection and list_collectionObject in step, with the same
	 * index pairing.
	 */
	public List<Post> list_collection;
	public List<AVObject> list_collectionObject;
	public List<PostComment> list_postComment;
	/** 当前打开或刚发布的话题 */
	public AVObject object_post;
	/** 当前用户对当前话题的收藏记录，没有收藏时为null */
	public AVObject object_collectRecord;
	/**
	 * Each flag is set false before its cloud call and true only after the save or delete
	 * succeeds, so callers read it afterwards to learn the outcome.
	 */
	public boolean flag_addCollection;
	public boolean flag_deleteCollection;
	/**
	 * Holds the post's comment count as read back after the last successful addCommentCount save.
	 */
	public int commentcount;
	/**
	 * The last image fetched and decoded by setPostImg, kept both as bytes and as a bitmap.
	 */
	public Bitmap bitmap;
	public byte[] bitmapdata;

	/**
	 * Page size for every cloud query here; callers page by skip, so skip 20 asks for the 21st to
	 * 30th rows.
	 */
	private static final int PAGE_COUNT = 10;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this;
		a = this;
		// Uses the default configuration; the image loader must be initialised before any screen
		// uses it.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the call returns null, giving false; a network that is still
		// connecting already counts as available.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Creates the list only when it is null, so a second call keeps what was already loaded.
	 */
	public void setListNotice() {
		if (list_notice == null) {
			list_notice = new ArrayList<Notice>();
		}
	}

	public void setListPublish() {
		if (list_publish == null) {
			list_publish = new ArrayList<Publish>();
		}
	}

	public void setListPublish_my() {
		if (list_publish_my == null) {
			list_publish_my = new ArrayList<Publish>();
		}
	}

	public void setListPublish_other() {
		if (list_publish_other == null) {
			list_publish_other = new ArrayList<Publish>();
		}
	}

	/** 记下一条未读消息 */
	public void notice_save(int id, AppContext appContext) {
		// Checks the table first, so saving the same id twice leaves a single row.
		if (!notice_selectById(id, appContext)) {
			new MyDBHelper(appContext).insert0("insert into notice(notice_id) values(?)",
					new String[] { String.valueOf(id) });
		}
	}

	/** 消息是否未读 */
	public boolean notice_selectById(int id, AppContext appContext) {
		// Opens its own helper for each call and closes the cursor and the helper before
		// returning; an empty result makes moveToFirst fail and yields false.
		MyDBHelper helper = new MyDBHelper(appContext);
		Cursor cursor = helper.select0("select _id from notice where notice_id = ?",
				new String[] { String.valueOf(id) });
		boolean found = cursor != null && cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}
		helper.close();
		return found;
	}

	/** 消息已读，删除记录 */
	public void notice_deleteById(int id, AppContext appContext) {
		// Deleting an id that is not stored changes nothing.
		new MyDBHelper(appContext).delete("delete from notice where notice_id = ?",
				new String[] { String.valueOf(id) });
	}

	// ---------------- 社区 ----------------

	public void getList_Post() {
		// These create the list only when it is missing; they must run before the loaders below,
		// which add to the lists without a null check.
		if (list_post == null) {
			list_post = new ArrayList<Post>();
		}
	}

	public void getList_PostObject() {
		if (list_postObject == null) {
			list_postObject = new ArrayList<AVObject>();
		}
	}

	public void getList_Collection() {
		if (list_collection == null) {
			list_collection = new ArrayList<Post>();
		}
	}

	public void getList_CollectionObject() {
		if (list_collectionObject == null) {
			list_collectionObject = new ArrayList<AVObject>();
		}
	}

	public void getList_PostComment() {
		if (list_postComment == null) {
			list_postComment = new ArrayList<PostComment>();
		}
	}

	/**
	 * Copies one cloud Post into a bean, formatting createdAt as yyyy-MM-dd HH:mm:ss on a 24-hour
	 * clock.
	 */
	private static Post toPost(AVObject object) {
		Post post = new Post();
		post.setTitle(object.getString("title"));
		post.setContent(object.getString("content"));
		post.setUserName(object.getString("userName"));
		post.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(object.getCreatedAt()));
		post.setPic(object.getAVFile("pic"));
		// Tags may come back from the cloud as a List or still be the String[] that addPost put on
		// the same object; both print as bracketed text such as [a, b], and anything else gives
		// null.
		Object tags = object.get("tags");
		// as the cloud's list prints: "[]" when no tag was chosen, which the list and detail screens read
		post.setTags_object(tags instanceof List<?> ? tags.toString()
				: tags instanceof String[] ? java.util.Arrays.toString((String[]) tags) : null);
		post.setCommentCount(object.getInt("commentCount"));
		post.setViews(object.getInt("views"));
		return post;
	}

	/** 从skip开始取一页话题，新的在前 */
	public void getPostList(int skip) {
		try {
			// Returns the newest posts first, skipping skip rows and taking at most 10; a failed
			// query throws before the loop, so nothing is added.
			for (AVObject object : new AVQuery<AVObject>("Post").orderByDescending("createdAt")
					.skip(skip).limit(PAGE_COUNT).find()) {
				list_postObject.add(object);
				list_post.add(toPost(object));
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/** 从skip开始取一页用户收藏的话题 */
	public void getCollectPostList(int skip, int userId) {
		try {
			// Each collection record costs one more get for its post, so a page can take up to 11
			// requests; a failure partway through keeps the pairs already added.
			for (AVObject record : new AVQuery<AVObject>("Collection").whereEqualTo("userId", userId)
					.orderByDescending("createdAt").skip(skip).limit(PAGE_COUNT).find()) {
				AVObject object = new AVQuery<AVObject>("Post").get(record.getString("postId"));
				list_collectionObject.add(object);
				list_collection.add(toPost(object));
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a local file as an AVFile for upload; any failure returns null.
	 */
	public AVFile getPostImg(String fileName, String path) {
		try {
			return AVFile.withAbsoluteLocalPath(fileName, path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 发布话题，成功后 object_post 指向新话题 */
	public void addPost(AVFile file, String content, String title, int userId, String userName,
			String[] tags, Date date, String time, String deviceId) throws AVException {
		// Cleared first, so that when either save throws, object_post stays null and the exception
		// reaches the caller.
		object_post = null;
		if (file != null) {
			// The file is saved before the post so the post refers to an uploaded file; a null
			// file leaves pic null.
			file.save();
		}
		AVObject post = new AVObject("Post");
		post.put("pic", file);
		post.put("content", content);
		post.put("title", title);
		post.put("userId", userId);
		post.put("userName", userName);
		post.put("tags", tags);
		post.put("date", date);
		post.put("time", time);
		post.put("deviceId", deviceId);
		// Both counters start at zero and are raised later by addView and addCommentCount.
		post.put("commentCount", 0);
		post.put("views", 0);
		post.save();
		object_post = post;
	}

	/** 查询当前话题是否已被用户收藏 */
	public void isCollected(int userId) {
		// Reset first so a failed or empty query reads as not collected; object_post must already
		// be set.
		object_collectRecord = null;
		try {
			List<AVObject> records = new AVQuery<AVObject>("Collection").whereEqualTo("userId", userId)
					.whereEqualTo("postId", object_post.getObjectId()).find();
			// If several records exist, only the first one returned is kept.
			if (records.size() > 0) {
				object_collectRecord = records.get(0);
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	public void addCollection(int userId) {
		flag_addCollection = false;
		AVObject record = new AVObject("Collection");
		record.put("userId", userId);
		record.put("postId", object_post.getObjectId());
		try {
			record.save();
			object_collectRecord = record;
			flag_addCollection = true;
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	public void deleteCollection() {
		flag_deleteCollection = false;
		try {
			// Needs a record found by isCollected or made by addCollection; after a successful
			// delete the record is dropped.
			object_collectRecord.delete();
			object_collectRecord = null;
			flag_deleteCollection = true;
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/** 话题浏览数加1 */
	public void addView() {
		// The increment is applied to the local object and sent with save; a failed save is only
		// printed.
		object_post.increment("views");
		try {
			object_post.save();
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/** 话题评论数加1 */
	public void addCommentCount() {
		object_post.increment("commentCount");
		try {
			object_post.save();
			// Read back only after a successful save, so commentcount holds the count this object
			// just saved.
			commentcount = object_post.getInt("commentCount");
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/** 从skip开始取一页当前话题的评论，早的在前 */
	public void getPostComment(int skip) {
		try {
			// Fetches the current post's comments oldest first, 10 per page, starting at skip.
			for (AVObject object : new AVQuery<AVObject>("PostComment")
					.whereEqualTo("postId", object_post.getObjectId()).orderByAscending("createdAt")
					.skip(skip).limit(PAGE_COUNT).find()) {
				PostComment comment = new PostComment();
				comment.setCommentContent(object.getString("content"));
				comment.setUserId(object.getInt("userId"));
				comment.setUserName(object.getString("userName"));
				// The display time is the date string sent with addPostComment, not the cloud's
				// createdAt.
				comment.setCreatedAt(object.getString("date"));
				comment.setCount(object.getInt("count"));
				list_postComment.add(comment);
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	/** 发表评论，保存失败时返回false */
	public boolean addPostComment(String content, int userId, String userName, String deviceId, String date) {
		AVObject comment = new AVObject("PostComment");
		comment.put("postId", object_post.getObjectId());
		comment.put("content", content);
		comment.put("userId", userId);
		comment.put("userName", userName);
		comment.put("deviceId", deviceId);
		comment.put("date", date);
		// The comment's number is the post's current count plus one, so a post at 4 comments
		// labels this one 5; addCommentCount raises the post's own counter separately.
		comment.put("count", object_post.getInt("commentCount") + 1);
		try {
			comment.save();
			return true;
		} catch (AVException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 显示话题图片 */
	public void setPostImg(ImageView imageView, Object pic) {
		try {
			// getData fetches the bytes with a blocking call; the bytes and the bitmap both stay
			// in fields after the image is shown.
			bitmapdata = ((AVFile) pic).getData();
			bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
			imageView.setImageBitmap(bitmap);
		} catch (AVException e) {
			e.printStackTrace();
		}
	}

	// ---------------- 用户 ----------------

	/** 取用户资料(JSON) */
	public String getUser(int userId) {
		URLWrapper urlWrapper = new URLWrapper(Constants.URL_getUserinfo);
		urlWrapper.addGetParameter("user_id", String.valueOf(userId));
		return new HttpHelper().connectGet(urlWrapper.getRequestMapURL());
	}

	/** 解析用户资料，出错时返回null */
	public User setUser(String json) {
		try {
			// Malformed JSON or any missing key yields null rather than a partly filled User.
			return parseUser(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------- 球队 ----------------

	private static String teamURL(String url, int id) {
		// Adds the id query parameter; getTeamvideo then appends &page= and the page number to the
		// result, so page 2 adds &page=2.
		URLWrapper urlWrapper = new URLWrapper(url);
		urlWrapper.addGetParameter("id", String.valueOf(id));
		return urlWrapper.getRequestMapURL();
	}

	public String getTopTeam() {
		return new HttpHelper().connectGet(Constants.URL_getTopteamlist);
	}

	public String getTeaminfo(int id) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeaminfo, id));
	}

	public String getTeamsummary(int id) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeamsummary, id));
	}

	public String getTeamfixtures(int id) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeamfixtures, id));
	}

	public String getTeampayer(int id) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeamplayers, id));
	}

	public String getTeamvideo(int id, int page) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeamvideo, id) + "&page=" + page);
	}

	public String getTeamfans(int id) {
		return new HttpHelper().connectGet(teamURL(Constants.URL_getTeamfans, id));
	}

	public String getUserstanding(String auth, int page) {
		Map<String, String> map = new HashMap<String, String>();
		// A null auth is sent as an empty string, and every page asks for 20 rows.
		map.put("auth", auth == null ? "" : auth);
		map.put("page", String.valueOf(page));
		map.put("count", "20");
		return new HttpHelper().connectPost(Constants.URL_getUserstanding, map);
	}

	/**
	 * Every key is required: getInt and getString throw JSONException on a missing key, which ends
	 * the whole parse in the caller.
	 */
	private static void fillTopTeam(JSONObject o, TopTeam team) throws JSONException {
		team.setId(o.getInt("id"));
		team.setTeam(o.getString("team"));
		team.setTeam_cn(o.getString("team_cn"));
		team.setTeam_bg(o.getString("team_bg"));
		team.setFans_count(o.getInt("fans_count"));
		team.setRank(o.getInt("rank"));
		team.setStage_id(o.getInt("stage_id"));
		team.setTemplate_id(o.getInt("template_id"));
		team.setTemplate_name(o.getString("template_name"));
		team.setTournament_id(o.getInt("tournament_id"));
		team.setLeague_name(o.getString("league_name"));
		team.setCountry(o.getString("country"));
		team.setCountry_cn(o.getString("country_cn"));
		team.setCountry_id(o.getInt("country_id"));
	}

	/**
	 * When an element fails, the teams parsed before it stay in the list and the rest are skipped.
	 */
	public void setTopTeam(String json, List<TopTeam> list) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				TopTeam team = new TopTeam();
				fillTopTeam(arr.getJSONObject(i), team);
				list.add(team);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setTeaminfo(String json, TopTeam team) {
		try {
			fillTopTeam(new JSONObject(json), team);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each fixture gets the same teamName passed in; event_round goes through a setter that also
	 * takes the context.
	 */
	public void setTeamfixtures(String json, List<Teamfixtures> list, String teamName, AppContext appContext) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Teamfixtures f = new Teamfixtures();
				f.setTeam_name(teamName);
				f.setEvent_id(o.getInt("event_id"));
				f.setDate(o.getString("date"));
				f.setStatus_type(o.getString("status_type"));
				f.setStatus_desc(o.getString("status_desc"));
				f.setLeague_name(o.getString("league_name"));
				f.setTemplate_name(o.getString("template_name"));
				f.setMatch_name(o.getString("match_name"));
				f.setEvent_round(appContext, o.getString("event_round"));
				f.setHome_team(o.getString("home_team"));
				f.setAway_team(o.getString("away_team"));
				f.setHome_cn(o.getString("home_cn"));
				f.setAway_cn(o.getString("away_cn"));
				f.setHome_score(o.getString("home_score"));
				f.setAway_score(o.getString("away_score"));
				f.setHome_vote(o.getInt("home_vote"));
				f.setAway_vote(o.getInt("away_vote"));
				f.setVideo_exsit(o.getInt("video_exsit"));
				f.setNews_exsit(o.getInt("news_exsit"));
				list.add(f);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setTeamplayers(String json, List<TeamPlayer> list) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				TeamPlayer p = new TeamPlayer();
				p.setId(o.getInt("player_id"));
				p.setPlayer_name(o.getString("player_name"));
				p.setPlayer_name_cn(o.getString("player_name_cn"));
				p.setShirt_number(o.getString("shirt_number"));
				p.setPosition(o.getString("position"));
				p.setType(o.getString("type"));
				p.setCountry_id(o.getInt("country_id"));
				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setTeamvideo(String json, List<Video> list) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Video video = new Video();
				video.setId(o.getInt("id"));
				video.setAuthor(o.getString("author"));
				video.setUrl(o.getString("url"));
				video.setAbstractS(o.getString("abstract"));
				video.setTitle(o.getString("title"));
				video.setImage_small(o.getString("image_small"));
				video.setOriginal(o.getString("original"));
				video.setCommentcount(o.getString("commentcount"));
				video.setDate_publish(o.getString("date_publish"));
				list.add(video);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * integral and fans are read as numbers and stored as text; fav_team becomes the comma-joined
	 * ids of the favourite teams, so ids 3 and 17 give "3,17" and an empty array gives an empty
	 * string.
	 */
	private static User parseUser(JSONObject o) throws JSONException {
		User u = new User();
		u.setUser_id(o.getInt("id"));
		u.setNickname(o.getString("nickname"));
		u.setAvatar(o.getString("avatar"));
		u.setGender(o.getString("gender"));
		u.setCity_str(o.getString("city"));
		u.setBirthday(o.getString("birthday"));
		u.setSignature(o.getString("signature"));
		u.setPosition(o.getString("position"));
		u.setCreated_time(o.getString("created_time"));
		u.setIntegral(String.valueOf(o.getInt("integral")));
		u.setFans(String.valueOf(o.getInt("fans")));
		u.setFollowers(o.getString("followers"));
		JSONArray teams = o.getJSONArray("fav_team");
		StringBuilder sb = new StringBuilder();
		for (int t = 0; t < teams.length(); t++) {
			sb.append(t == 0 ? "" : ",").append(teams.getJSONObject(t).getInt("id"));
		}
		u.setFav_team(sb.toString());
		return u;
	}

	public void setTeamfans(String json, List<User> list) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(parseUser(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the ranking rows and the user's own row; the nested user object is parsed with
	 * parseUser.
	 */
	private static void fillStanding(JSONObject o, UserStanding standing) throws JSONException {
		standing.setRank(o.getInt("rank"));
		standing.setPrerank(o.getInt("prerank"));
		standing.setValue(o.getString("value"));
		standing.setUser(parseUser(o.getJSONObject("user")));
	}

	/** 竞猜排行：ranking 加到列表，self 填到用户自己的排名（没有排名时 flag_self_norank 为 false） */
	public void setUserstanding(String json, List<UserStanding> list, UserStanding self, int page) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONArray("ranking");
			for (int i = 0; i < arr.length(); i++) {
				UserStanding standing = new UserStanding();
				fillStanding(arr.getJSONObject(i), standing);
				list.add(standing);
			}
			// self is only touched for page 0, so later pages leave it as the first page set it.
			if (page == 0) {
				// The flag is true when self holds an object and false when the key is missing or
				// JSON null; self is filled only in the true case.
				self.setFlag_self_norank(!obj.isNull("self"));
				if (!obj.isNull("self")) {
					fillStanding(obj.getJSONObject("self"), self);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
