/*
 * Binds a list of Publish entries to ListView rows. Each row shows the author's avatar and name, a
 * type label, a friendly timestamp, optional text, vote and comment counts, and a content panel:
 * either a match line or a news/video card, chosen by the publish type. getView inflates or
 * recycles a row, keeps its views in a ViewHolder stored as the row tag, and fills every view from
 * the publish at that position. Per-row listeners made on each bind read the same backing list and
 * the most recently bound holder, then hand off to PublishVoteThread or start another activity.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.EventComment;
import com.selvedor.kanqiula.bean.Game;
import com.selvedor.kanqiula.bean.News;
import com.selvedor.kanqiula.bean.NewsComment;
import com.selvedor.kanqiula.bean.Publish;
import com.selvedor.kanqiula.bean.User;
import com.selvedor.kanqiula.bean.Video;
import com.selvedor.kanqiula.bean.VideoComment;
import com.selvedor.kanqiula.ui.OtherUserActivity;
import com.selvedor.kanqiula.ui.UserCommentActivity;
import com.selvedor.kanqiula.ui.UserInfoActivity;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.PublishVoteThread;

import java.text.ParseException;
import java.util.List;

/**
 * 动态适配器
 * 
 */
@SuppressLint({ "ViewHolder", "NewApi" })
public class PublishListViewAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<Publish> list_publish_adapter;
	// Holder of the row most recently bound by getView, shared by all three listeners. Their id
	// checks still match any row, because every row inflates the same layout and so carries the
	// same view ids.
	ViewHolder viewHolder = null;
	// Passed unchanged as the "flag_user" extra when the comment screen is opened.
	private String flag_user = "";
	// One Volley queue per adapter instance, created in the constructor and used only through
	// imageLoader for avatars and thumbnails.
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private LayoutInflater layoutInflater;
	// Paint of the news title view, reassigned on every bind so the bold flag lands on the current
	// row's title.
	private TextPaint tp = null;
	// Scratch builder for the match line. It is set back to null after each use, so every type 0
	// or 1 row builds a fresh one.
	private StringBuilder stringBuilser;
	// Read only by ButtonUserFace to compare the publish author's id with the stored "id" entry.
	private SharedPreferences sharedPreferences;

	// View references looked up once per inflated row and stored as the row's tag, so recycled
	// rows skip findViewById.
	public class ViewHolder {
		public NetworkImageView item_btn_face = null;
		public TextView item_txt_name = null;
		public TextView item_txt_type_name = null;
		public TextView item_txt_time = null;
		public TextView item_txt_comment = null;
		public RelativeLayout item_layout_votecount = null;
		public TextView item_txt_votecount = null;
		public RelativeLayout item_layout_commentcount = null;
		public TextView item_txt_commentcount = null;
		public RelativeLayout item_layout_content_news = null;
		public NetworkImageView item_img_small_img = null;
		public TextView item_txt_news_title = null;
		public TextView item_txt_news_content = null;
		public RelativeLayout item_layout_content_event = null;
		public TextView item_txt_match_name = null;
		public TextView item_txt_match_team = null;
		public TextView item_txt_match_date = null;
		public ImageView item_img_match_date = null;

	}

	// Holds the caller's list reference, so later changes to that list show up after the adapter
	// is refreshed. PublishVoteThread receives this same list from the vote listener.
	public PublishListViewAdapter(List<Publish> list,
			Context context, Activity activity, String flag_user) {
		this.list_publish_adapter = list;
		this.activity = activity;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		queue = HttpHelper.newRequestQueue(this.context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		this.flag_user = flag_user;
		this.sharedPreferences = this.context.getSharedPreferences(
				"kanqiula", Context.MODE_PRIVATE);

	}

	// Row count is the list size, so the list must not be null.
	@Override
	public int getCount() {
		return list_publish_adapter.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_publish_adapter.get(arg0);
	}

	// Returns 0 for every position, so ids cannot tell rows apart.
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setView() {

	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		// A null view means a new row: inflate the layout, fill the holder and attach it as the
		// tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from XML are not applied
			// against the ListView.
			view = layoutInflater.inflate(
					R.layout.fragment_userinfo_new_listview_item, null);
			viewHolder.item_btn_face = (NetworkImageView) view
					.findViewById(R.id.userinfo_main_listview_item_btn_face);
			viewHolder.item_txt_name = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_name);
			viewHolder.item_txt_type_name = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_type_name);
			viewHolder.item_txt_time = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_time);
			viewHolder.item_txt_comment = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_comment);
			viewHolder.item_layout_votecount = (RelativeLayout) view
					.findViewById(R.id.userinfo_main_listview_item_layout_votecount);
			viewHolder.item_txt_votecount = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_votecount);
			viewHolder.item_layout_commentcount = (RelativeLayout) view
					.findViewById(R.id.userinfo_main_listview_item_layout_commentcount);
			viewHolder.item_txt_commentcount = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_commentcount);
			viewHolder.item_layout_content_news = (RelativeLayout) view
					.findViewById(R.id.userinfo_main_listview_item_layout_news_content);
			viewHolder.item_img_small_img = (NetworkImageView) view
					.findViewById(R.id.userinfo_main_listview_item_news_img_small_img);
			viewHolder.item_txt_news_title = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_news_title);
			viewHolder.item_txt_news_content = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_news_content);
			viewHolder.item_layout_content_event = (RelativeLayout) view
					.findViewById(R.id.userinfo_main_listview_item_layout_match_content);
			viewHolder.item_txt_match_name = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_match_name);
			viewHolder.item_txt_match_team = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_match_team);
			viewHolder.item_txt_match_date = (TextView) view
					.findViewById(R.id.userinfo_main_listview_item_txt_match_date);
			viewHolder.item_img_match_date = (ImageView) view
					.findViewById(R.id.userinfo_main_listview_item_img_match_date);
			// Comment text starts empty and hidden. It is shown later only for a deleted publish
			// or for non-empty content.
			viewHolder.item_txt_comment.setText("");
			viewHolder.item_txt_comment.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			// A recycled row gets the plain vote background back first, so a highlighted state
			// from an earlier row does not stay when this publish's flag_vote is neither "true"
			// nor "false". API 16 and above use setBackground, older versions
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				viewHolder.item_layout_votecount.setBackground(context
						.getResources().getDrawable(R.drawable.userbtn03));
			} else {
				viewHolder.item_layout_votecount.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.userbtn03));
			}
			// Same reset as for a new row, since the recycled view may still show the previous
			// publish's text.
			viewHolder.item_txt_comment.setText("");
			viewHolder.item_txt_comment.setVisibility(View.GONE);
		}
		// Fake bold is applied on every bind, not only at inflation.
		tp = viewHolder.item_txt_news_title.getPaint();
		tp.setFakeBoldText(true);

		// The new User is replaced at once. When a publish has no user, the avatar image and name
		// are cleared.
		User user = new User();
		user = list_publish_adapter.get(position).getUser();
		if (user != null) {
			String imgUrl = user.getAvatar();

			// A null or empty avatar URL clears any loaded image and sets the default avatar as
			// background, and no request is made.
			if (imgUrl == null || imgUrl.equals("")) {
				// Passing a null URL drops the image and any pending request, so a recycled row
				// does not show the previous author's avatar.
				viewHolder.item_btn_face.setImageUrl(null, imageLoader);
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_btn_face.setBackground(context
							.getResources().getDrawable(
									R.drawable.defaultavatar80));
				} else {
					viewHolder.item_btn_face.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.defaultavatar80));
				}

			} else {
				// The default avatar shows while the image loads, and the error image replaces it
				// if the request fails.
				viewHolder.item_btn_face
						.setDefaultImageResId(R.drawable.defaultavatar80);
				viewHolder.item_btn_face
						.setErrorImageResId(R.drawable.defaultavatar80);
				viewHolder.item_btn_face.setImageUrl(imgUrl, imageLoader);

			}
			// The nickname is shown with a trailing space, and a null nickname prints as "null ".
			viewHolder.item_txt_name.setText(user.getNickname() + " ");

		} else {
			viewHolder.item_btn_face.setImageUrl(null, imageLoader);
			viewHolder.item_txt_name.setText("");
		}
		viewHolder.item_txt_type_name.setText(list_publish_adapter.get(position)
				.getType_name());
		try {
			// Created time goes through Util_LocalTimeToGMT and then getFriendly_time. On a parse
			// failure the text is cleared.
			viewHolder.item_txt_time
					.setText(Constants
							.getFriendly_time(Constants.Util_LocalTimeToGMT(list_publish_adapter
									.get(position).getCreated_time())));
		} catch (ParseException e) {
			viewHolder.item_txt_time.setText("");
			e.printStackTrace();
		}

		// A non-empty flag_delete replaces the whole row body with that text and hides the counts
		// and content panels. The vote, comment and avatar listeners are set only in the else
		// branch, and the avatar listener is cleared for a deleted publish. getFlag_delete() must
		// not be null, and "" means not deleted.
		if (!list_publish_adapter.get(position).getFlag_delete().equals("")) {
			viewHolder.item_btn_face.setOnClickListener(null);
			viewHolder.item_btn_face.setClickable(false);
			viewHolder.item_layout_commentcount.setVisibility(View.GONE);
			viewHolder.item_layout_content_event.setVisibility(View.GONE);
			viewHolder.item_layout_content_news.setVisibility(View.GONE);
			viewHolder.item_layout_votecount.setVisibility(View.GONE);
			viewHolder.item_txt_comment.setVisibility(View.VISIBLE);
			viewHolder.item_txt_comment
					.setText(list_publish_adapter.get(position).getFlag_delete());
		} else {
			viewHolder.item_layout_commentcount.setVisibility(View.VISIBLE);
			viewHolder.item_layout_content_event.setVisibility(View.VISIBLE);
			viewHolder.item_layout_content_news.setVisibility(View.VISIBLE);
			viewHolder.item_layout_votecount.setVisibility(View.VISIBLE);
			// Content counts as absent when null, empty or the literal text "null", which leaves
			// the comment view hidden from the reset above.
			String comment = list_publish_adapter.get(position).getContent();
			if (comment != null && !comment.equals("null")
					&& !comment.equals("")) {
				viewHolder.item_txt_comment.setVisibility(View.VISIBLE);
				viewHolder.item_txt_comment.setText(comment);
			}

			// Counts become text by string concatenation, so a count of 7 shows as "7".
			viewHolder.item_txt_commentcount.setText(list_publish_adapter.get(
					position).getCommentcount()
					+ "");
			viewHolder.item_txt_votecount.setText(list_publish_adapter.get(
					position).getVotecount()
					+ "");
			// The type picks which nested object is read and which panel stays visible. A value
			// outside 0 to 5 leaves both panels visible as set just above, with whatever they held
			// before.
			int type = list_publish_adapter.get(position).getType();

			// Type 0 reads the game through the publish's event comment. A null event comment or
			// game leaves the match panel with its previous text.
			if (type == 0) {
				viewHolder.item_layout_content_event.setVisibility(View.VISIBLE);
				viewHolder.item_layout_content_news.setVisibility(View.GONE);
				EventComment eventComment = list_publish_adapter.get(position)
						.getEventcomment();
				if (eventComment != null) {
					Game game = eventComment.getGame();
					if (game != null) {
						// Always null at this point, since it starts null and is reset right after
						// each use.
						if (stringBuilser == null) {
							stringBuilser = new StringBuilder();
							// The home side prefers home_name and falls back to home_team. If both
							// are missing, the line starts with the score.
							if (game.getHome_name() != null
									&& !game.getHome_name().equals("null")
									&& !game.getHome_name().equals("")) {
								stringBuilser.append(game.getHome_name());
							} else {
								if (game.getHome_team() != null
										&& !game.getHome_team().equals("null")
										&& !game.getHome_team().equals("")) {
									stringBuilser.append(game.getHome_team());
								}
							}
							// Example: home_name "A", scores 2 and 1, empty away_name, away_team
							// "B" builds "A 2-1 B".
							stringBuilser.append(" " + game.getHome_score()
									+ "-" + game.getAway_score() + " ");
							if (game.getAway_name() != null
									&& !game.getAway_name().equals("null")
									&& !game.getAway_name().equals("")) {
								stringBuilser.append(game.getAway_name());
							} else {
								if (game.getAway_team() != null
										&& !game.getAway_team().equals("null")
										&& !game.getAway_team().equals("")) {
									stringBuilser.append(game.getAway_team());
								}
							}
							viewHolder.item_txt_match_team
									.setText(stringBuilser.toString());
							stringBuilser = null;
						}

						// The league name goes through Constants.getCnMatch with the context
						// before display.
						viewHolder.item_txt_match_name.setText(Constants
								.getCnMatch(game.getLeague_name(), context));

						// Shows the first 16 characters of the converted game date, which needs at
						// least 16. On a ParseException the exception is only printed, and a
						// recycled row keeps its old date text.
						try {
							viewHolder.item_txt_match_date.setText(Constants
									.Util_LocalTimeToGMT(game.getDate())
									.substring(0, 16));
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}

				}
			} else if (type == 1) {
				viewHolder.item_layout_content_event.setVisibility(View.VISIBLE);
				viewHolder.item_layout_content_news.setVisibility(View.GONE);
				Game game = list_publish_adapter.get(position).getGame();
				if (game != null) {
					if (stringBuilser == null) {
						stringBuilser = new StringBuilder();
						if (game.getHome_name() != null
								&& !game.getHome_name().equals("null")
								&& !game.getHome_name().equals("")) {
							stringBuilser.append(game.getHome_name());
						} else {
							if (game.getHome_team() != null
									&& !game.getHome_team().equals("null")
									&& !game.getHome_team().equals("")) {
								stringBuilser.append(game.getHome_team());
							}
						}
						stringBuilser.append(" " + game.getHome_score() + "-"
								+ game.getAway_score() + " ");
						if (game.getAway_name() != null
								&& !game.getAway_name().equals("null")
								&& !game.getAway_name().equals("")) {
							stringBuilser.append(game.getAway_name());
						} else {
							if (game.getAway_team() != null
									&& !game.getAway_team().equals("null")
									&& !game.getAway_team().equals("")) {
								stringBuilser.append(game.getAway_team());
							}
						}
						viewHolder.item_txt_match_team.setText(stringBuilser
								.toString());
						stringBuilser = null;
					}

					viewHolder.item_txt_match_name.setText(Constants
							.getCnMatch(game.getLeague_name(), context));

					try {
						viewHolder.item_txt_match_date.setText(Constants
								.Util_LocalTimeToGMT(game.getDate()).substring(
										0, 16));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else if (type == 2) {
				viewHolder.item_layout_content_event.setVisibility(View.GONE);
				viewHolder.item_layout_content_news.setVisibility(View.VISIBLE);
				News news = list_publish_adapter.get(position).getNews();
				if (news != null) {
					String news_img_url = news.getSmall_image();
					// With no thumbnail URL, any loaded image is cleared and the default news
					// drawable is set as background. Otherwise that drawable is the loading and
					// error image.
					if (news_img_url == null || news_img_url.equals("")) {
						viewHolder.item_img_small_img.setImageUrl(null, imageLoader);
						if (Build.VERSION.SDK_INT >= 16) {
							viewHolder.item_img_small_img
									.setBackground(context.getResources()
											.getDrawable(R.drawable.defaultnews));
						} else {
							viewHolder.item_img_small_img
									.setBackgroundDrawable(context
											.getResources().getDrawable(
													R.drawable.defaultnews));
						}
					} else {
						viewHolder.item_img_small_img
								.setDefaultImageResId(R.drawable.defaultnews);
						viewHolder.item_img_small_img
								.setErrorImageResId(R.drawable.defaultnews);
						viewHolder.item_img_small_img.setImageUrl(
								news_img_url, imageLoader);
					}

					viewHolder.item_txt_news_title.setText(news.getTitle());
					viewHolder.item_txt_news_content.setText(news
							.getAbstractS());
				}
			} else if (type == 3) {
				viewHolder.item_layout_content_event.setVisibility(View.GONE);
				viewHolder.item_layout_content_news.setVisibility(View.VISIBLE);
				NewsComment newsComment = list_publish_adapter.get(position)
						.getNewscomment();
				if (newsComment != null) {
					News news = newsComment.getNews();
					if (news != null) {
						String news_img_url = news.getSmall_image();
						if (news_img_url == null || news_img_url.equals("")) {
							viewHolder.item_img_small_img.setImageUrl(null, imageLoader);
							if (Build.VERSION.SDK_INT >= 16) {
								viewHolder.item_img_small_img
										.setBackground(context.getResources()
												.getDrawable(
														R.drawable.defaultnews));
							} else {
								viewHolder.item_img_small_img
										.setBackgroundDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.defaultnews));
							}
						} else {
							viewHolder.item_img_small_img
									.setDefaultImageResId(R.drawable.defaultnews);
							viewHolder.item_img_small_img
									.setErrorImageResId(R.drawable.defaultnews);
							viewHolder.item_img_small_img.setImageUrl(
									news_img_url, imageLoader);
						}

						viewHolder.item_txt_news_title
								.setText(news.getTitle());
						viewHolder.item_txt_news_content.setText(news
								.getAbstractS());
					}

				}
			} else if (type == 4) {
				viewHolder.item_layout_content_event.setVisibility(View.GONE);
				viewHolder.item_layout_content_news.setVisibility(View.VISIBLE);
				Video video = list_publish_adapter.get(position).getVideo();
				if (video != null) {
					String video_img_url = video.getImage_small();
					if (video_img_url == null || video_img_url.equals("")) {
						viewHolder.item_img_small_img.setImageUrl(null, imageLoader);
						if (Build.VERSION.SDK_INT >= 16) {
							viewHolder.item_img_small_img
									.setBackground(context.getResources()
											.getDrawable(R.drawable.defaultnews));
						} else {
							viewHolder.item_img_small_img
									.setBackgroundDrawable(context
											.getResources().getDrawable(
													R.drawable.defaultnews));
						}
					} else {
						viewHolder.item_img_small_img
								.setDefaultImageResId(R.drawable.defaultnews);
						viewHolder.item_img_small_img
								.setErrorImageResId(R.drawable.defaultnews);
						viewHolder.item_img_small_img.setImageUrl(
								video_img_url, imageLoader);
					}

					viewHolder.item_txt_news_title.setText(video.getTitle());

					// A parse failure only prints the exception, so the content line keeps its
					// previous text on a recycled row.
					try {
						viewHolder.item_txt_news_content
								.setText(context.getString(R.string.date_publish)
										+ Constants.Util_LocalTimeToGMT(
												video.getDate_publish())
												.substring(0, 16));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			} else if (type == 5) {
				viewHolder.item_layout_content_event.setVisibility(View.GONE);
				viewHolder.item_layout_content_news.setVisibility(View.VISIBLE);
				VideoComment videoComment = list_publish_adapter.get(position)
						.getVideocomment();
				if (videoComment != null) {
					Video video = videoComment.getVideo();
					if (video != null) {
						String imgUrl = video.getImage_small();
						if (imgUrl == null || imgUrl.equals("")) {
							viewHolder.item_img_small_img.setImageUrl(null, imageLoader);
							if (Build.VERSION.SDK_INT >= 16) {
								viewHolder.item_img_small_img
										.setBackground(context.getResources()
												.getDrawable(
														R.drawable.defaultnews));
							} else {
								viewHolder.item_img_small_img
										.setBackgroundDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.defaultnews));
							}
						} else {
							viewHolder.item_img_small_img
									.setDefaultImageResId(R.drawable.defaultnews);
							viewHolder.item_img_small_img
									.setErrorImageResId(R.drawable.defaultnews);
							viewHolder.item_img_small_img.setImageUrl(imgUrl,
									imageLoader);
						}

						viewHolder.item_txt_news_title.setText(video.getTitle());

						try {
							viewHolder.item_txt_news_content
									.setText(context
											.getString(R.string.date_publish)
											+ Constants.Util_LocalTimeToGMT(
													video.getDate_publish())
													.substring(0, 16));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// "true" selects the highlighted vote background and "false" the plain one. Any other
			// value keeps the reset background. flag_vote must not be null.
			if (list_publish_adapter.get(position).getFlag_vote()
					.equals("true")) {
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_layout_votecount.setBackground(context
							.getResources().getDrawable(R.drawable.userbtn03hl));
				} else {
					viewHolder.item_layout_votecount
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.userbtn03hl));
				}

			} else if (list_publish_adapter.get(position).getFlag_vote()
					.equals("false")) {
				if (Build.VERSION.SDK_INT >= 16) {
					viewHolder.item_layout_votecount.setBackground(context
							.getResources().getDrawable(R.drawable.userbtn03));
				} else {
					viewHolder.item_layout_votecount
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.userbtn03));
				}
			}
			// Gives the vote count view the row position as its id, so ButtonVoteListener can find
			// it again with activity.findViewById(position).
			viewHolder.item_txt_votecount.setId(position);
			// New listeners are made on each bind, so each one captures the position this view
			// currently shows.
			viewHolder.item_layout_votecount
					.setOnClickListener(new ButtonVoteListener(position));
			viewHolder.item_layout_commentcount
					.setOnClickListener(new ButtonCommentListener(position));
			viewHolder.item_btn_face
					.setOnClickListener(new ButtonUserFace(position));
		}

		return view;
	}

	// Chooses between vote and unvote from the publish's current flag_vote and passes the clicked
	// layout, the count view, the list and the position to PublishVoteThread.
	public class ButtonVoteListener implements View.OnClickListener {
		int position = 0;

		public ButtonVoteListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Compares the clicked view's id with the vote layout of the most recently bound
			// holder. Every row shares that layout id, so any row's vote layout passes.
			if (v.getId() == viewHolder.item_layout_votecount.getId()) {
				// the vote count TextView was given the row position as its id
				TextView txt_votecount = (TextView) activity
						.findViewById(position);
				// "false" sends "vote" and "true" sends "unvote". Any other flag value makes the
				// click do nothing.
				if (list_publish_adapter.get(position).getFlag_vote()
						.equals("false")) {
					new PublishVoteThread(context, (RelativeLayout) v, null,
							"vote", txt_votecount, list_publish_adapter,
							position);
				} else if (list_publish_adapter.get(position).getFlag_vote()
						.equals("true")) {
					new PublishVoteThread(context, (RelativeLayout) v, null,
							"unvote", txt_votecount, list_publish_adapter,
							position);
				}

			}

		}
	}

	// Opens UserCommentActivity for the clicked row, with a slide-in transition.
	public class ButtonCommentListener implements View.OnClickListener {
		int position = 0;

		public ButtonCommentListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == viewHolder.item_layout_commentcount.getId()) {
				Intent intent = new Intent();
				intent.setClass(activity, UserCommentActivity.class);
				// The extras carry the row position, the adapter's flag_user and "yes" for
				// flag_btn_comment. The opened screen gets the publish only as this position.
				intent.putExtra("position", position);
				intent.putExtra("flag_user", flag_user);
				intent.putExtra("flag_btn_comment", "yes");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.translate_in_left,
						R.anim.translate_out_left);
			}

		}
	}

	// Opens either the current user's own info screen or another user's screen, depending on who
	// wrote the clicked publish.
	public class ButtonUserFace implements View.OnClickListener {
		int position = 0;

		public ButtonUserFace(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Does nothing when the publish has no user, as well as when the ids do not match.
			if (v.getId() == viewHolder.item_btn_face.getId()
					&& list_publish_adapter.get(position).getUser() != null) {
				// The stored id defaults to 0 when absent, so an author whose user_id is 0 would
				// open the own-profile screen.
				if (list_publish_adapter.get(position).getUser().getUser_id() == sharedPreferences
						.getInt("id", 0)) {
					Intent intent = new Intent();
					intent.setClass(context, UserInfoActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, OtherUserActivity.class);
					// The whole User object travels as the "user" extra, so User must be something
					// putExtra accepts.
					intent.putExtra("user", list_publish_adapter.get(position)
							.getUser());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.translate_in_left,
							R.anim.translate_out_left);
				}
			}

		}
	}

}
