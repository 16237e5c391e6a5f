/*
 * Shows one post with its header fields and a paged list of its comments, taking the post from
 * shared lists on the application object according to the "position" and "flag" extras. Loading,
 * collecting and comment fetching are calls on appContext that fill shared fields; this activity
 * rereads those fields after fixed delays of 800 to 1500 ms instead of waiting for a callback. A
 * footer tap pages forward, pull-to-refresh and a newly sent comment reload from the start, and
 * the collect button toggles between add and delete. Looking up the author by nickname runs an
 * HTTP POST on a worker thread and hands the JSON to the main thread through handler.
 */
package com.selvedor.kanqiula.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.adapter.PostCommentListViewAdapter;
import com.selvedor.kanqiula.bean.Post;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.widget.PullToRefreshPostDetailCommentListView;
import com.selvedor.kanqiula.widget.PullToRefreshPostDetailCommentListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情控制器
 */

@SuppressLint("NewApi")
public class ComPostDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout btn_return = null, btn_comment = null, btn_collect = null;
    private ImageView img_collected = null;
    private PullToRefreshPostDetailCommentListView listview_postDetailComment = null;

    private TextView txt_tag = null, txt_title = null, txt_content = null, txt_userName = null, txt_createdAt = null;
    private ImageView img_pic = null;
    private LayoutInflater inflater = null;
    private LinearLayout footer = null;
    private AppContext appContext = null;
    private SharedPreferences sharedPreferences = null;
    private Intent getIntent;
    private Post post = null;
    /**
     * position indexes into the list that flag selects: 0 means the post list and 1 means the
     * collection list. With any other flag value, post stays null and setPostData shows nothing.
     */
    private int position = 0, flag = 0;
    /**
     * flag_isCollected starts true, so the first collect tap deletes. That changes only when the
     * delayed check in setPostData finds no collect record and sets it to false.
     */
    private boolean flag_isCollected = true, flag_sendComment;
    /**
     * skip is the paging offset. The footer adds 10 and a refresh resets it to 0. Its only effect
     * in getPostComment is choosing whether to clear the list, because the fetch offset comes from
     * the list size.
     */
    private int userId = 0,// 当前登录用户
            skip = 0;
    private PostCommentListViewAdapter adapter_postComment = null;
    private TextPaint tp = null;
    private ProgressDialog progressDialog;
    private String currentDate_post;
    /**
     * Runs on the main thread. A what of -1 means the worker got no response, and 2 means obj
     * holds the response JSON. The progress dialog is dismissed first in both cases, but only
     * while the activity is not finishing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            switch (msg.what) {
                case -1:
                    Constants.getToast(appContext, appContext.getResources().getString(R.string.faild), 1);
                    break;

                case 2:
                    setSearchUserData(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetail);
        appContext = (AppContext) getApplicationContext();
        sharedPreferences = getSharedPreferences("kanqiula", Context.MODE_PRIVATE);
        userId = sharedPreferences.getInt("id", 0);
        getIntent = this.getIntent();
        // 帖子列表 或者 帖子收藏列表
        position = getIntent.getIntExtra("position", 0);
        flag = getIntent.getIntExtra("flag", 0);

        // The bean list and its parallel object list are read at the same index, so
        // appContext.object_post stays paired with post.
        if (flag == 0) {
            // flag=0 说明这是从帖子列表跳转过来的帖子
            post = appContext.list_post.get(position);
            appContext.object_post = appContext.list_postObject.get(position);

        } else if (flag == 1) {
            // flag=1 说明这是从帖子收藏跳转过来的帖子
            post = appContext.list_collection.get(position);
            appContext.object_post = appContext.list_collectionObject.get(position);

        }
        // Only the reference is dropped; position and flag have already been copied into fields.
        getIntent = null;
        // 初始化

        initFooter();
        // initFooter must run first, because initViews adds footer to the list and footer is null
        // until then.
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // The keep-screen-on flag is set only when the stored "flag_screen" value equals "screen",
        // and onPause always clears it again.
        if (sharedPreferences.getString("flag_screen", "").equals("screen")) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The post is looked up again on every resume so that changes other screens made to the
        // shared lists are picked up. If the list has shrunk so that position is no longer valid,
        // get throws.
        if (flag == 0) {
            // flag=0 说明这是从帖子列表跳转过来的帖子
            post = appContext.list_post.get(position);
            appContext.object_post = appContext.list_postObject.get(position);

        } else if (flag == 1) {
            // flag=1 说明这是从帖子收藏跳转过来的帖子
            post = appContext.list_collection.get(position);
            appContext.object_post = appContext.list_collectionObject.get(position);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bitmap is shared through appContext, so it is recycled and cleared here along with
        // bitmapdata, which leaves neither held after this screen is gone.
        if (appContext.bitmap != null && !appContext.bitmap.isRecycled()) {
            appContext.bitmap.recycle();
            appContext.bitmap = null;
            System.gc();
        }
        appContext.bitmapdata = null;

        // Setting the field to null makes the delayed tasks' null checks skip the dialog if they
        // run after destruction.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化脚注
     */
    public void initFooter() {
        inflater = LayoutInflater.from(appContext);
        footer = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
        // Each footer tap adds 10 to skip before fetching. Because skip is then nonzero, the
        // loaded comments are kept, and the fetch is asked to start at the current list size.
        footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击脚注-加载数据
                skip = skip + 10;
                getPostComment();
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        btn_return = (RelativeLayout) findViewById(R.id.postdetail_btn_return);
        btn_comment = (RelativeLayout) findViewById(R.id.postdetail_btn_comment);
        btn_collect = (RelativeLayout) findViewById(R.id.postdetail_btn_collect);
        img_collected = (ImageView) findViewById(R.id.postdetail_img_collected);
        listview_postDetailComment = (PullToRefreshPostDetailCommentListView) findViewById(R.id.postdetail_listview_postdetialcomment);

        // The header views live inside the list widget, so they are taken from its public fields
        // rather than found by id in this layout.
        txt_tag = listview_postDetailComment.txt_tag;
        txt_title = listview_postDetailComment.txt_title;
        txt_content = listview_postDetailComment.txt_content;
        img_pic = listview_postDetailComment.img_pic;
        txt_userName = listview_postDetailComment.txt_userName;
        txt_createdAt = listview_postDetailComment.txt_createdAt;

        // 控制标题加粗
        tp = txt_tag.getPaint();
        tp.setFakeBoldText(true);
        tp = txt_title.getPaint();
        tp.setFakeBoldText(true);

        btn_return.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        btn_collect.setOnClickListener(this);

        img_pic.setOnClickListener(this);
        txt_userName.setOnClickListener(this);

        // Listeners are attached before the footer and adapter are set. setPostData, which
        // triggers the first fetch, runs last.
        setListViewListener();
        // 列表控件
        listview_postDetailComment.addFooterView(footer);
        appContext.getList_PostComment();

        // The adapter wraps appContext.list_postComment itself. Any clearing or filling of that
        // list becomes visible after notifyDataSetChanged.
        adapter_postComment = new PostCommentListViewAdapter(appContext, appContext.list_postComment, this, userId);
        listview_postDetailComment.setAdapter(adapter_postComment);

        setPostData();

    }

    /**
     * 滚动监听
     */
    public void setListViewListener() {
        // Both scroll callbacks are forwarded unchanged to the list widget's own
        // onScrollStateChanged and onScroll.
        listview_postDetailComment.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listview_postDetailComment.onScrollStateChanged(view, scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listview_postDetailComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }
        });

        // A refresh resets skip to 0, so getPostComment clears the list and resets the comment
        // count from post.
        listview_postDetailComment.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 初始化列表数据，从0开始
                skip = 0;
                getPostComment();

            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The picture and username ids come from the header
        // views wired in initViews.
        switch (view.getId()) {
            case R.id.postdetail_btn_return:// 返回

                if (appContext.bitmap != null && appContext.bitmap.isRecycled()) {
                    appContext.bitmap.recycle();
                    appContext.bitmap = null;
                    System.gc();
                }

                // finish comes before overridePendingTransition so that the slide-right animation
                // applies to this exit.
                finish();
                // 动画效果，window中放 动画名
                overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
                break;

            case R.id.postdetail_btn_comment:// 评论功能
                // An empty stored "auth" value means not logged in, so the login prompt is shown
                // instead of the comment screen.
                if (sharedPreferences.getString("auth", "").equals("")) {// 判断是否已经登录

                    getDialog();

                } else {
                    Intent intent_comment = new Intent();
                    intent_comment.setClass(this, ComPostCommentActivity.class);
                    // Request code 1 is the code onActivityResult checks, together with result
                    // code 2, before reloading comments.
                    startActivityForResult(intent_comment, 1);
                    // 动画效果，window中放 动画名
                    overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                }

                break;

            case R.id.postdetail_btn_collect:// 帖子收藏功能
                if (sharedPreferences.getString("auth", "").equals("")) {// 判断是否已经登录

                    getDialog();

                } else {
                    // Reuses the existing progress dialog if there is one, and otherwise builds it
                    // through setProgressDialog before showing it.
                    if (progressDialog != null && this != null && !isFinishing()) {
                        progressDialog.show();
                    } else if (progressDialog == null && this != null && !isFinishing()) {

                        setProgressDialog(appContext.getResources().getString(R.string.loading));
                        progressDialog.show();
                    }
                    // flag_isCollected chooses the direction and is flipped at once, before the
                    // request outcome is known. The message shown 1.5 s later depends only on the
                    // appContext flag read at that moment.
                    if (flag_isCollected) {
                        // true已收藏
                        flag_isCollected = false;
                        // 删除收藏
                        appContext.deleteCollection();
                        // 延迟1.5s进行判断
                        new Handler().postDelayed(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                // After 1500 ms, the value of appContext.flag_deleteCollection
                                // decides the result. Only on success does the icon switch to the
                                // not-collected image.
                                if (appContext.flag_deleteCollection) {// 取消收藏成功
                                    // Above API 16 setBackground is used. API 16 and below use
                                    // setBackgroundDrawable.
                                    if (Build.VERSION.SDK_INT > 16) {
                                        img_collected.setBackground(appContext.getResources().getDrawable(
                                                R.drawable.bbsbtn_collect_no));
                                    } else {
                                        img_collected.setBackgroundDrawable(appContext.getResources().getDrawable(
                                                R.drawable.bbsbtn_collect_no));
                                    }

                                    if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    if (!ComPostDetailActivity.this.isFinishing()) {
                                        Constants.getDialogs("取消收藏成功", ComPostDetailActivity.this);
                                    }
                                } else {
                                    if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    if (!ComPostDetailActivity.this.isFinishing()) {
                                        Constants.getDialogs("取消收藏失败", ComPostDetailActivity.this);
                                    }
                                }

                            }
                        }, 1500);

                    } else if (!flag_isCollected) {
                        // false未收藏

                        flag_isCollected = true;
                        // Adds the collect record for userId. The delayed task below reads
                        // appContext.flag_addCollection after 1500 ms to pick the icon and
                        // message.
                        appContext.addCollection(userId);
                        new Handler().postDelayed(new Runnable() {

                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                if (appContext.flag_addCollection) {

                                    if (Build.VERSION.SDK_INT > 16) {
                                        img_collected.setBackground(appContext.getResources().getDrawable(
                                                R.drawable.bbsbtn_collect));
                                    } else {
                                        img_collected.setBackgroundDrawable(appContext.getResources().getDrawable(
                                                R.drawable.bbsbtn_collect));
                                    }

                                    if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    if (!ComPostDetailActivity.this.isFinishing()) {
                                        Constants.getDialogs("收藏成功", ComPostDetailActivity.this);
                                    }
                                } else {

                                    if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    if (!ComPostDetailActivity.this.isFinishing()) {
                                        Constants.getDialogs("收藏失败", ComPostDetailActivity.this);
                                    }
                                }
                                // Runs after either outcome so that
                                // appContext.object_collectRecord reflects the latest server
                                // state.
                                appContext.isCollected(userId);// 更新
                            }
                        }, 1500);

                    }

                }
                break;

            case R.id.head_postdetail_img_pic:// 查看大图

                // Opens the picture screen without any extras.
                Intent intent1 = new Intent();
                intent1.setClass(this, ComPostPictureActivity.class);

                startActivity(intent1);
                // 动画效果，window中放 动画名
                overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                break;

            case R.id.head_postdetail_txt_username:// 点击用户昵称，查看用户信息

                // The lookup uses the nickname currently shown in txt_userName.
                getSearchUserData();

                break;
            default:
                break;
        }
    }

    /**
     * 设置帖子详情
     */
    public void setPostData() {
        appContext.addView();
        if (post != null) {

            if (post.getTags_object() != null) {// 含有标签
                String tags = "";
                tags = post.getTags_object().toString();

                // A tag string equal to "[]" is treated the same as having no tags.
                if (tags != null && !tags.equals("[]")) {

                    txt_tag.setVisibility(View.VISIBLE);
                    txt_tag.setText(tags);
                    // The title gets ten leading spaces only when the tag label is visible. The
                    // untagged branches set the plain title.
                    txt_title.setText("          " + post.getTitle());

                } else {
                    txt_tag.setText("");
                    txt_tag.setVisibility(View.GONE);
                    txt_title.setText(post.getTitle());

                }
            } else {
                txt_tag.setText("");
                txt_tag.setVisibility(View.GONE);
                txt_title.setText(post.getTitle());
            }

            txt_content.setText(post.getContent());
            txt_userName.setText(post.getUserName());
            if (post.getCreatedAt() != null) {
                // Keeps the first 16 characters of the timestamp. For a "yyyy-MM-dd HH:mm:ss"
                // value that is the date through the minutes. A string shorter than 16 characters
                // makes substring throw.
                txt_createdAt.setText("发布于" + post.getCreatedAt().substring(0, 16));
            } else {
                txt_createdAt.setText("");
            }

            if (post.getPic() == null) {

                img_pic.setVisibility(View.GONE);
            } else {

                img_pic.setVisibility(View.VISIBLE);
                appContext.setPostImg(img_pic, post.getPic());

            }
            // isCollected fills appContext.object_collectRecord. After 1000 ms a null record means
            // the post is not collected, so the flag turns false and the icon shows not collected;
            // otherwise both stay as they are.
            appContext.isCollected(userId);// 判断该帖子是否被收藏
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (appContext.object_collectRecord == null) {// 没有收藏
                        flag_isCollected = false;
                        appContext.object_collectRecord = null;
                        if (Build.VERSION.SDK_INT > 16) {
                            img_collected.setBackground(appContext.getResources().getDrawable(
                                    R.drawable.bbsbtn_collect_no));
                        } else {
                            img_collected.setBackgroundDrawable(appContext.getResources().getDrawable(
                                    R.drawable.bbsbtn_collect_no));
                        }

                    }
                }
            }, 1000);

            // Comments load last, after the header is filled, starting from the current skip,
            // which is 0 on first load.
            getPostComment();

        }
    }

    public void getPostComment() {
        // The date is taken before the network check so that both branches can show it in the
        // refresh label.
        currentDate_post = Constants.getCurrentDay();
        if (appContext.isNetworkConnected()) {

            if (progressDialog != null && this != null && !isFinishing()) {
                progressDialog.show();
            } else if (progressDialog == null && this != null && !isFinishing()) {

                setProgressDialog(appContext.getResources().getString(R.string.loading));
                progressDialog.show();
            }

            // skip 0 means a fresh load: the shared list is emptied and the comment count is reset
            // from post.
            if (skip == 0) {
                appContext.list_postComment.clear();
                appContext.commentcount = post.getCommentCount();
            }
            // The offset passed is the list size, not skip. After a refresh it is 0, and after a
            // first page of 10 comments it is 10.
            appContext.getPostComment(appContext.list_postComment.size());
            // The list is notified once now and again after 1000 ms, so it shows whatever comments
            // appContext has added by then. The refresh header is closed at that same point.
            adapter_postComment.notifyDataSetChanged();

            // 延迟1s进行判断
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    listview_postDetailComment.onRefreshComplete("上次更新时间：" + currentDate_post);
                    if (ComPostDetailActivity.this != null && !ComPostDetailActivity.this.isFinishing()) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    adapter_postComment.notifyDataSetChanged();
                }
            }, 1000);

        } else {
            // Offline: a failure toast is shown and the refresh header is closed so it does not
            // stay in loading state.
            Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
            listview_postDetailComment.onRefreshComplete("上次更新时间：" + currentDate_post);
        }

    }

    /**
     * 根据用户昵称查看用户信息-网络获取用户信息
     */
    public void getSearchUserData() {

        if (progressDialog != null && this != null && !isFinishing()) {
            progressDialog.show();
        } else if (progressDialog == null && this != null && !isFinishing()) {

            setProgressDialog(appContext.getResources().getString(R.string.loading));
            progressDialog.show();
        }
        // The POST runs on a worker thread because Android does not allow network calls on the
        // main thread. The result goes back through handler.
        Thread thread = new Thread() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<String, String>();

                map.put("nickname", txt_userName.getText().toString());

                String resultJson = new HttpHelper().connectPost("http://api.football-app.example/api/v2/searchuser/", map);

                Message msg = new Message();

                // A null response becomes what -1, which handler turns into the failure toast. Any
                // other response is passed on as what 2.
                if (resultJson == null) {
                    msg.what = -1;

                } else {
                    msg.what = 2;
                    msg.obj = resultJson;

                }
                handler.sendMessage(msg);

            }
        };
        thread.start();

    }

    public void setSearchUserData(String jsonStr) {
        // The raw string is checked for error code 20015 before parsing, so a not-found reply
        // never reaches the JSON parsing.
        if (jsonStr.contains("\"error_code\":\"20015\"")) {
            // 20015 用户不存在
            if (!ComPostDetailActivity.this.isFinishing()) {
                Constants.getDialogs("该用户不存在", this);
            }

        } else {

            try {
                // Every key below is read with a getter that throws when the key is missing or has
                // the wrong type. Any such gap ends in the catch block's failure toast, and no
                // screen is opened.
                JSONObject userObject = new JSONObject(jsonStr);
                User user = new User();
                user.setCity_str(userObject.getString("city"));
                user.setGender(userObject.getString("gender"));
                user.setIntegral(userObject.getInt("integral") + "");
                user.setUser_id(userObject.getInt("id"));
                user.setFans(userObject.getInt("fans") + "");
                user.setBirthday(userObject.getString("birthday"));
                user.setFollowers(userObject.getString("followers"));
                user.setAvatar(userObject.getString("avatar"));
                user.setSignature(userObject.getString("signature"));
                user.setCreated_time(userObject.getString("created_time"));
                user.setPosition(userObject.getString("position"));
                user.setNickname(userObject.getString("nickname"));

                JSONArray fav_team_array = userObject.getJSONArray("fav_team");
                StringBuffer sb = new StringBuffer();

                // Joins team ids with commas and no trailing comma. Ids 3 and 7 give "3,7", and an
                // empty array gives an empty string.
                for (int n = 0; n < fav_team_array.length(); n++) {
                    JSONObject fav_team_object = fav_team_array.getJSONObject(n);
                    if (n == fav_team_array.length() - 1) {
                        sb.append(fav_team_object.getInt("id") + "");
                    } else {
                        sb.append(fav_team_object.getInt("id") + "").append(",");
                    }

                }
                user.setFav_team(sb.toString());

                // Matching the stored login id opens the user's own profile screen without extras.
                // Any other user is passed to the other-user screen as the "user" extra.
                if (user.getUser_id() == sharedPreferences.getInt("id", 0)) {
                    // 点击自己
                    Intent intent = new Intent();
                    intent.setClass(this, UserInfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, OtherUserActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                    // 动画效果，window中放 动画名
                    overridePendingTransition(R.anim.translate_in_left, R.anim.translate_out_left);

                }

            } catch (JSONException e) {

                e.printStackTrace();
                Constants.getToast(appContext, appContext.getString(R.string.faild), 1);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches request code 1 from the comment button. Result code 2 is the only result that
        // carries the "flag_sendComment" extra read here.
        if (requestCode == 1 && resultCode == 2) {
            flag_sendComment = data.getBooleanExtra("flag_sendComment", false);
            // After 800 ms, a sent comment raises both the shared count and post's count by one,
            // then reloads comments from offset 0.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (flag_sendComment) {
                        appContext.addCommentCount();// 帖子评论数加1
                        post.setCommentCount(post.getCommentCount() + 1);
                        skip = 0;
                        getPostComment();
                    }
                }
            }, 800);
        }

    }

    /**
     * The dialog is built once and then reused. Each call only replaces its message, and it stays
     * cancelable with a spinner.
     */
    private void setProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Shows a login prompt that cannot be dismissed by back or outside taps. Login opens the login
     * screen, and cancel only closes the prompt.
     */
    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(appContext.getResources().getString(R.string.please_login));
        builder.setTitle(appContext.getResources().getString(R.string.attention));

        builder.setCancelable(false);
        builder.setIcon(null);

        builder.setPositiveButton(appContext.getResources().getString(R.string.login_btn_login),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(ComPostDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);

                    }
                });
        builder.setNegativeButton(appContext.getResources().getString(R.string.cancle),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }
}
