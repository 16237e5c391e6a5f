/*
 * Binds a list of post comments to rows that show an avatar, user name, floor number, friendly
 * time and comment text, in which each "@name" is coloured and made clickable. Row clicks go three
 * ways: the reply button checks the saved "auth" preference and opens the compose screen; the
 * avatar opens either the own profile or a profile fetched on a worker thread; a mention searches
 * the user by nickname over HTTP on a worker thread. Each worker thread posts a Message to the one
 * shared handler, which dismisses the shared progress dialog and dispatches on the message's what
 * code. The listeners also share the viewHolder field, which holds the holder of the row bound
 * most recently.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.PostComment;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.ui.ComPostCommentActivity;
import com.selvedor.kanqiula.ui.LoginActivity;
import com.selvedor.kanqiula.ui.OtherUserActivity;
import com.selvedor.kanqiula.ui.UserInfoActivity;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.CustomLinkMovementMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情中评论的AdapterListView
 */
@SuppressLint("NewApi")
public class PostCommentListViewAdapter extends BaseAdapter {
	private AppContext context = null;
	private List<PostComment> list_postComment = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call, so outside getView it refers to the last row bound, not to
	 * the row that was clicked.
	 */
	private ViewHolder viewHolder = null;
	private Activity activity = null;

	private RequestQueue queue;
	private ImageLoader imageLoader;

	private ProgressDialog progressDialog;
	/**
	 * Id of the current user; ButtonUserFace compares each comment's author id with it to decide
	 * between the own profile and a remote lookup.
	 */
	private int userId = 0;

	public PostCommentListViewAdapter(AppContext context
			, List<PostComment> list, Activity activity, int userId) {
		this.context = context;
		this.list_postComment = list;
		this.inflater = LayoutInflater.from(this.context);
		this.activity = activity;
		this.userId = userId;
		
        // One request queue and one image loader, backed by a BitmapCache, are shared by all rows
        // for loading avatars.
        queue = HttpHelper.newRequestQueue(context) ;
        imageLoader = new ImageLoader( queue, new BitmapCache() ) ;
        
        sharedPreferences = context.getSharedPreferences
 			   ("kanqiula", Activity.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return list_postComment.size();
	}

	@Override
	public Object getItem(int position) {
		return list_postComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable if the list is changed.
		return position;
	}

	@Override
	public View getView(int position, View consertView, ViewGroup parent) {
		// Inflates a row only when the list has none to recycle; a recycled row carries its
		// ViewHolder in its tag, so the findViewById lookups run once per row view.
		if (consertView == null) {
			viewHolder = new ViewHolder();
			consertView = inflater.inflate(
					R.layout.activity_postdetailcomment_listview_item, null);
			viewHolder.item_btn_face = (NetworkImageView) consertView
					.findViewById(R.id.postdetailcomment_listview_item_btn_face);
			viewHolder.item_txt_userName = (TextView) consertView
					.findViewById(R.id.postdetailcomment_listview_item_txt_userName);
			viewHolder.item_txt_count = (TextView) consertView
					.findViewById(R.id.postdetailcomment_listview_item_txt_count);
			viewHolder.item_txt_createdAt = (TextView) consertView
					.findViewById(R.id.postdetailcomment_listview_item_txt_createdAt);
			viewHolder.item_txt_commentContent = (TextView) consertView
					.findViewById(R.id.postdetailcomment_listview_item_txt_commentcontent);
			viewHolder.item_btn_comment = (Button) consertView
					.findViewById(R.id.postdetailcomment_listview_item_btn_comment);
			consertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) consertView.getTag();
		}

        /*
         * 动态改变评论的内容的颜色
         * */
        String content = list_postComment.get(position).getCommentContent() ;
        // 处理后的数据
        SpannableString spanableInfo = new SpannableString(content);
        int start = 0;
        // Mentions are found by splitting on "@": piece 0 is plain text, and each later non-blank
        // piece is a name up to the first ":". For "hi @Tom: nice @Ann: ok" the pieces are "hi ",
        // "Tom: nice " and "Ann: ok"; start becomes 3, "@Tom" spans 3 to 7 and start moves to 14,
        // then "@Ann" spans 14 to 18.
        if (content.contains("@")) {
            // 评论内容包含名字，则将名字装入数组
            String[] content_one = content.split("@") ;
            for (int i = 0; i < content_one.length; i++) {
                if (i == 0) {
                    start += content_one[i].length();
                } else {
                    // A blank piece comes from two "@" in a row or an "@" followed only by spaces;
                    // it is skipped, but start still moves past its length plus its "@". For
                    // "a@@b" start goes 1, then 2, and "@b" spans 2 to 4.
                    if (content_one[i].trim().length() == 0) {
                        start += (content_one[i].length() + 1) ;
                    } else {
                        // Putting the "@" back makes the piece's length match the text, so after
                        // the span start lands on the next "@".
                        content_one[i] = "@" + content_one[i];
                        String[] content_two = content_one[i].split(":") ;
                        // With no ":" in the piece the span runs to the end of the piece; the
                        // nickname passed on is the name without its "@".
                        int end = start + content_two[0].length() ;
                        // 为用户名设置绑定的响应事件
                        ClickableSpan clickSpan = new CustomizedClickableSpan(content_two[0].substring(1)) ;
                        spanableInfo.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) ;
                        // 改变用户名的颜色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.deepgreen));
                        spanableInfo.setSpan(foregroundColorSpan, start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += content_one[i].length()  ;
                    }
                }
            }
            viewHolder.item_txt_commentContent.setText(spanableInfo);
            // Spans only react to taps once a movement method is set; text with no "@" skips both
            // the spans and the movement method.
            viewHolder.item_txt_commentContent.setMovementMethod(
                    new CustomLinkMovementMethod());
        } else {
            viewHolder.item_txt_commentContent.setText(content);
        }

		// A new listener is made on each bind so that it carries the position of the comment now
		// shown in this row.
		viewHolder.item_btn_comment.setOnClickListener(new ButtonComment(position));

		// 为TextView赋值
		viewHolder.item_txt_userName.setText(
				list_postComment.get(position).getUserName());

		viewHolder.item_txt_count.setText(list_postComment.get(position)
				.getCount() + context.getString(R.string.floor));

		viewHolder.item_txt_createdAt.setText(Constants.getFriendly_time_post(
				list_postComment.get(position).getCreatedAt()));

        viewHolder.item_btn_face.setOnClickListener(new ButtonUserFace(position));

        String imgUrl = list_postComment.
                get(position).getUserFace_url();
        // An empty or null URL clears any request left over from a recycled row and shows the
        // default avatar as a background; API 16 and later use setBackground, older levels use the
        // deprecated setBackgroundDrawable.
        if (imgUrl != null && !imgUrl.equals("")) {
            // 设置默认的头像
            viewHolder.item_btn_face.setDefaultImageResId(R.drawable.defaultavatar80);
            // 加载失败时显示默认头像，然后加载头像
            viewHolder.item_btn_face.setErrorImageResId(R.drawable.defaultavatar80);
            viewHolder.item_btn_face.setImageUrl(imgUrl, imageLoader);
        } else {
            viewHolder.item_btn_face.setImageUrl(null, imageLoader);
            if(Build.VERSION.SDK_INT >= 16) {
                viewHolder.item_btn_face.setBackground(
                        context.getResources().getDrawable(R.drawable.defaultavatar80));
            } else {
                viewHolder.item_btn_face.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.defaultavatar80));
            }
        }
		return consertView;
	}

	/**
	 * 设置进度对话框
	 * 
	 * @param message
	 */
	private void setProgressDialog(String message) {
		// The dialog is created once and reused; later calls only change its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(message);
        // 设置下载进度条是否可以用Back键取消
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
	
	/*
	 * 内部类
	 * */
	public class ViewHolder {
		public NetworkImageView item_btn_face = null;
		public TextView item_txt_userName = null;
		public TextView item_txt_count = null;
		public TextView item_txt_createdAt = null;
		public TextView item_txt_commentContent = null;
		public Button item_btn_comment = null;
	}

    /**
     * Public field of the adapter, separate from the nickname field that each
     * CustomizedClickableSpan holds.
     */
    public String nickName = "" ;
	/**
	 * 监听评论按钮
	 *
	 */
	public class ButtonComment implements View.OnClickListener {
		int position = 0;

		public ButtonComment(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View view) {
			// Every row inflates the same layout, so the clicked view's id matches the button id
			// of whatever row was bound last.
			if (view.getId() == viewHolder.item_btn_comment.getId()) {
                // An empty "auth" preference counts as logged out and brings up the login dialog
                // instead of the compose screen.
                if (sharedPreferences.getString("auth", "").equals("")) {
                    getDialog();
                } else {
                    Intent intent_comment = new Intent();
                    intent_comment.setClass(activity, ComPostCommentActivity.class);
                    // Pre-fills the reply as "//@name: content". Opening the compose screen for a
                    // result with request code 1 leaves the handling of that result to the
                    // activity.
                    intent_comment.putExtra("commentContent", "//@" + list_postComment.get(position)
                                    .getUserName() + ": " + list_postComment.get(position)
                                    .getCommentContent());
                    activity.startActivityForResult(intent_comment, 1);
                    activity.overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
                }
			}
		}
	}

	public void getDialog() {
 	   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
 	   builder.setMessage(context.getResources().getString(R.string.please_login));
 	   builder.setTitle(context.getResources().getString(R.string.attention));
 	   // Not cancelable, so the dialog can be closed only with one of its two buttons.
 	   builder.setCancelable(false);
 	   builder.setIcon(null);
 	   builder.setPositiveButton(context.getResources().getString(R.string.login_btn_login), 
 			   new DialogInterface.OnClickListener() {
 		   @Override
 		   public void onClick(DialogInterface dialog, int which) {
 			   dialog.dismiss();
 			   Intent intent = new Intent() ;
 			   intent.setClass(activity, LoginActivity.class) ;
 			   activity.startActivity(intent) ;
 			   activity.overridePendingTransition(R.anim.translate_in_up, R.anim.translate_no);
 		   }
 	   });
 	   builder.setNegativeButton(context.getResources().getString(R.string.cancle),
 			   new DialogInterface.OnClickListener() {
 		   @Override
 		   public void onClick(DialogInterface dialog, int which) {
 			   dialog.dismiss();
 		   }
 	   });
 	   builder.create().show();
    }

	/**
	 * 评论部分点击用户头像弹出用户数据列表
	 *
	 */
	public class ButtonUserFace implements View.OnClickListener {
		int position_btn_face = 0;

		public ButtonUserFace(int pos) {
			this.position_btn_face = pos;
		}

		@Override
		public void onClick(View view) {
			// The spinner is shown before the branch below; each path that opens a screen or a
			// lookup is expected to dismiss it, either directly or in the handler.
			if (activity != null) {
				if (progressDialog == null)
					setProgressDialog(context.getResources().getString(R.string.loading));
				progressDialog.show();
			}
			if (view.getId() == viewHolder.item_btn_face.getId()) {
				
				// The user's own avatar opens the local profile screen without any network call.
				if (list_postComment.get(position_btn_face).getUserId() == userId) {
                    Intent intent = new Intent();
					intent.setClass(activity, UserInfoActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
					if (activity != null) {
		                if (progressDialog != null) {
		                    progressDialog.dismiss();
		                }
		            }
				} else {
					getUserinfoData(position_btn_face);
				}
			}
		}

		/**
		 * Runs the blocking lookup off the UI thread, using the row position stored in the
		 * listener, and turns the result into a Message: what -1 for a null result, what 1 with
		 * the JSON on success.
		 */
		public void getUserinfoData(final int position) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					String resultJson = context.getUser(
							list_postComment.get(position_btn_face)
							.getUserId());
                    // 将实例化的data放入到message中传递给UI线程
                    Message msg = new Message();
					if (resultJson == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
						msg.obj = resultJson;
					}
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	/**
	 * Created with no explicit Looper, so it runs on the thread that builds the adapter. The
	 * worker threads' results reach that thread here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            // The dialog is closed before dispatch so that it goes away on both success and
            // failure.
            if (activity != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            switch (msg.what) {
			    case -1:
				    Constants.getToast(context, context.getResources()
                            .getString(R.string.faild), 1);
				    break;

			    case 1:
				    // The JSON is turned into a User; a null result is treated the same as a
				    // failed request.
				    User user = context.setUser(msg.obj.toString());
				    if (user != null) {
					    Intent intent = new Intent();
					    intent.setClass(context, OtherUserActivity.class);
					    intent.putExtra("user", user);
					    activity.startActivity(intent);
					    activity.overridePendingTransition(R.anim.translate_in_left,
							    R.anim.translate_out_left);
				    } else {
					    Constants.getToast(context, context.getResources()
                                .getString(R.string.faild), 1);
				    }
				    break;

			    // Result of a nickname search sent by a mention span; setSearchUserData parses it.
			    case 2:
				    setSearchUserData(msg.obj.toString());
                    break;

		        default:
			        break;
		    }
	    }
    };

    /**
     * 为内容中的用户设置单击事件
     */
    public class CustomizedClickableSpan extends ClickableSpan {
        String nickName = "" ;
        public CustomizedClickableSpan(String nickName) {
            this.nickName = nickName ;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Leaves the mention text without the underline that ClickableSpan draws by default.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            getSearchUserData() ;
        }

        public void getSearchUserData() {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The nickname is sent as the form field "nickname" in a POST; a null response
                    // is reported to the handler as what -1.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("nickname", nickName) ;
                    String resultJson = new HttpHelper().connectPost(
                            "http://api.sportsapp.example/api/v2/searchuser/", map);
                    // 将实例化的data放入到message中传递给UI线程
                    Message msg = new Message();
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
    }

    /**
     * The initializer runs before the constructor body, so the value assigned in the constructor
     * is kept.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * 处理利用昵称查找到的用户数据，并打开对应的用户页面
     */
    public void setSearchUserData(String jsonStr) {
        // A response holding error code "20015" as a string is treated as "no such user" and shows
        // a dialog; this is a substring test, so nothing else in the JSON is read.
        if (jsonStr.contains("\"error_code\":\"20015\"")) {
            Constants.getDialogs(context.getString(R.string.no_user), activity);
        } else {
            try {
                JSONObject userObject = new JSONObject(jsonStr);
                User user = new User();
                // getString and getInt throw JSONException when a key is missing or has the wrong
                // type, so any absent field ends in the catch block and its failure toast.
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
                // 关注的球队id用逗号连接
                JSONArray fav_team_array = userObject.getJSONArray("fav_team");
                StringBuffer sb = new StringBuffer();
                // Joins the team ids with commas and no comma after the last one: ids 3, 7 and 12
                // give "3,7,12", and an empty array gives "".
                for (int n = 0; n < fav_team_array.length(); n++) {
                    JSONObject fav_team_object = fav_team_array.getJSONObject(n);
                    if (n == fav_team_array.length() - 1) {
                        sb.append(fav_team_object.getInt("id") + "");
                    } else {
                        sb.append(fav_team_object.getInt("id") + ",");
                    }
                }
                user.setFav_team(sb.toString());

                // Here the own-user check uses the "id" preference, default 0, and not the userId
                // field; a match opens the local profile, otherwise the parsed User is passed to
                // the other-user screen.
                if (user.getUser_id() == sharedPreferences.getInt("id", 0)) {
                    Intent intent = new Intent() ;
                    intent.setClass(activity, UserInfoActivity.class) ;
                    activity.startActivity(intent) ;
                    activity.overridePendingTransition(R.anim.translate_in_left,
                            R.anim.translate_out_left);
                } else {
                    Intent intent = new Intent() ;
                    intent.setClass(activity, OtherUserActivity.class) ;
                    intent.putExtra("user", user);
                    activity.startActivity(intent) ;
                    activity.overridePendingTransition(R.anim.translate_in_left,
                            R.anim.translate_out_left);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Constants.getToast(context, context.getResources()
                        .getString(R.string.faild), 1);
            }
        }
    }
}
