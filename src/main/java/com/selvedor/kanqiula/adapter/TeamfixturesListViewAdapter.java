/*
 * Feeds a ListView with one row per Teamfixtures item, reusing row views through a ViewHolder kept
 * in each view's tag. getView styles a row blue with white text when the item's selection value
 * equals its own position, and white otherwise. It then builds a date line with the Constants
 * helpers and joins the home and away names, preferring the _cn versions. Finally it splits on
 * status: a finished match shows the score, a result icon judged from the side that getTeam_name
 * matches, and a video icon when one exists. Any other status shows a vote arrow and count
 * instead.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Teamfixtures;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

public class TeamfixturesListViewAdapter extends BaseAdapter{

	private Context context = null;

	/**
	 * The caller's list is held by reference and not copied; getCount, getItem and getView all
	 * index into it, so it must not be null.
	 */
	private List<Teamfixtures> list_teamfixtures = null;

	private LayoutInflater inflater = null;

	/**
	 * Scratch reference to the vote-count TextView's paint, replaced on every getView call; no
	 * other method reads it.
	 */
	private TextPaint tp = null;

	public TeamfixturesListViewAdapter(Context context, List<Teamfixtures> list) {
		super();
		this.context = context;
		this.list_teamfixtures = list;
		// Created once here and reused by every getView call that has no recycled view to fill.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_teamfixtures.size();
	}

	@Override
	public Object getItem(int position) {
		return list_teamfixtures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes if the list is reordered.
		return position;
	}
	
	/**
	 * Caches a row's child views; it is created only when a row is inflated and is then fetched
	 * back from the view's tag, so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class ViewHolder{
		public LinearLayout item_layout = null;//背景layout
		public TextView item_txt_date = null;//日期
		public TextView item_txt_team_name = null;//球队名称
		public TextView item_txt_score = null;//比分
		public ImageView item_img_win_lose = null;//胜负
		public ImageView item_img_video = null;//视频图标
		public TextView item_txt_vote_count = null;//投注
		public ImageView item_img_vote = null;//投注箭头
	}

	/**
	 * 封装holder对象
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder = null;
        
        if(null == convertView) {
        	viewholder = new ViewHolder();
			// Passing null as the parent inflates the row without attaching it; the ListView adds
			// the returned view itself.
			convertView = inflater.inflate(R.layout.activity_community_teamcontent_teamfixtures_listview_item, null);
			viewholder.item_layout = (LinearLayout) convertView.findViewById(R.id.teamfixtures_item_layout);
			viewholder.item_img_video = (ImageView) convertView.findViewById(R.id.teamfixtures_item_img_video);
			viewholder.item_img_vote = (ImageView) convertView.findViewById(R.id.teamfixtures_item_img_vote);
			viewholder.item_img_win_lose = (ImageView) convertView.findViewById(R.id.teamfixtures_item_img_win_lose);
			viewholder.item_txt_date = (TextView) convertView.findViewById(R.id.teamfixtures_item_date);
			viewholder.item_txt_score = (TextView) convertView.findViewById(R.id.teamfixtures_item_txt_score);
			viewholder.item_txt_team_name = (TextView) convertView.findViewById(R.id.teamfixtures_item_team_name);
			viewholder.item_txt_vote_count = (TextView) convertView.findViewById(R.id.teamfixtures_item_txt_vote_count);
			// Stores the holder so later calls that receive this recycled view skip the lookups
			// above.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

        // Bold is switched on through the paint on every bind, whether the row is new or recycled.
        tp = viewholder.item_txt_vote_count.getPaint();
        tp.setFakeBoldText(true);//文字加粗
        
        // Highlighting depends on the item's own selection field equalling its index. For example,
        // the item at position 3 with selection 3 gets the blue background, white text and the
        // upbtn01white icon, while selection 5 gets the white style. Both branches set the same
        // five properties, so a recycled row never keeps the other style.
        if(list_teamfixtures.get(position).getSelection()!= position) {//判断那附比赛投注了
			
			// Levels above 16 use setBackground and older ones setBackgroundDrawable; the NewApi
			// lint warning is suppressed on the method for this split.
			if(android.os.Build.VERSION.SDK_INT>16){    
				viewholder.item_img_vote.setBackground(context.getResources().getDrawable(R.drawable.featureicon01));
            }else{
            	viewholder.item_img_vote.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.featureicon01));
            }
			viewholder.item_txt_date.setTextColor(context.getResources().getColor(R.color.gray));
			viewholder.item_txt_team_name.setTextColor(context.getResources().getColor(R.color.black));
			viewholder.item_txt_vote_count.setTextColor(context.getResources().getColor(R.color.black1));
			viewholder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if(list_teamfixtures.get(position).getSelection() == position) {
			
			if(android.os.Build.VERSION.SDK_INT>16){    
				viewholder.item_img_vote.setBackground(context.getResources().getDrawable(R.drawable.upbtn01white));
            }else{
            	viewholder.item_img_vote.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.upbtn01white));
            }
			viewholder.item_txt_date.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.item_txt_team_name.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.item_txt_vote_count.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.item_layout.setBackgroundColor(context.getResources().getColor(R.color.blue));
		}
		
		try {
			// Util_LocalTimeToGMT may throw ParseException. The weekday is derived from the
			// converted string, not the raw date, and the template name is mapped through
			// getCnTemplate using the context.
			String str_date = Constants.Util_LocalTimeToGMT(list_teamfixtures.get(position).getDate());
			String str_weekDay = Constants.getWeakDay(str_date);
			String cn_template = Constants.getCnTemplate(list_teamfixtures.get(position).getTemplate_name(), context);
			// The text is the first 16 characters of the converted date, then the weekday and the
			// template separated by spaces, then a hyphen and the round. The converted date needs
			// at least 16 characters, or substring throws StringIndexOutOfBoundsException, which
			// this catch does not handle.
			viewholder.item_txt_date.setText(str_date.substring(0, 16)+" "+str_weekDay+" "+cn_template+"-"+list_teamfixtures.get(position).getEvent_round());
							
		} catch (ParseException e) {
			// On a parse failure only the stack trace is printed, and the date text is not set on
			// this call.
			e.printStackTrace();			
		}
		
		StringBuffer sb_team_name = new StringBuffer();
		// Each side uses its _cn name unless that is null or empty, falling back to the plain team
		// name. For example, with both _cn names empty the text is the home team, " - ", and then
		// the away team.
		if(list_teamfixtures.get(position).getHome_cn() == null || list_teamfixtures.get(position).getHome_cn().equals("")) {
			sb_team_name.append(list_teamfixtures.get(position).getHome_team()+" - ");
		} else {
			sb_team_name.append(list_teamfixtures.get(position).getHome_cn()+" - ");
		}
		if(list_teamfixtures.get(position).getAway_cn() == null || list_teamfixtures.get(position).getAway_cn().equals("")) {
			sb_team_name.append(list_teamfixtures.get(position).getAway_team());
		} else {
			sb_team_name.append(list_teamfixtures.get(position).getAway_cn());
		}
		viewholder.item_txt_team_name.setText(sb_team_name.toString());
		
		// getStatus_type must not be null here; any value other than "finished" takes the
		// unfinished branch.
		if(list_teamfixtures.get(position).getStatus_type().equals("finished")) {//如果比赛已完成
			
			// The video icon is made visible here, but its final visibility is decided by
			// getVideo_exsit further down.
			viewholder.item_txt_score.setVisibility(View.VISIBLE);
			viewholder.item_img_win_lose.setVisibility(View.VISIBLE);
			viewholder.item_img_video.setVisibility(View.VISIBLE);
			viewholder.item_img_vote.setVisibility(View.GONE);
			viewholder.item_txt_vote_count.setVisibility(View.GONE);
			
			viewholder.item_txt_score.setText(list_teamfixtures.get(position).getHome_score()+"-"+list_teamfixtures.get(position).getAway_score());
			
			// The result is read from whichever side's _cn or plain name equals getTeam_name.
			if(list_teamfixtures.get(position).getTeam_name().equals(list_teamfixtures.get(position).getHome_cn()) || list_teamfixtures.get(position).getTeam_name().equals(list_teamfixtures.get(position).getHome_team())) {//该球队是主队
				
				// For the home side, a lower home score shows matchresultl, an equal score
				// matchresultd and a higher score matchresultw. For example, 0-1 gives
				// matchresultl.
				if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) < Integer.valueOf(list_teamfixtures.get(position).getAway_score())) {//主队的进球小于客队的进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultl));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultl));
		            }
				} else if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) == Integer.valueOf(list_teamfixtures.get(position).getAway_score())) {//如果主队进球等于客队进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultd));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultd));
		            }
				} else if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) > Integer.valueOf(list_teamfixtures.get(position).getAway_score())){//如果主队进球大于客队进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultw));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultw));
		            }
				}
			} else if(list_teamfixtures.get(position).getTeam_name().equals(list_teamfixtures.get(position).getAway_cn()) || list_teamfixtures.get(position).getTeam_name().equals(list_teamfixtures.get(position).getAway_team())) {//该球队是客队
				
				// For the away side the comparisons flip. Home 2, away 1 shows matchresultl, and
				// home 1, away 2 shows matchresultw.
				if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) > Integer.valueOf(list_teamfixtures.get(position).getAway_score())) {//主队的进球大于客队的进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultl));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultl));
		            }
				} else if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) == Integer.valueOf(list_teamfixtures.get(position).getAway_score())) {//主队的进球等于客队的进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultd));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultd));
		            }
				} else if(Integer.valueOf(list_teamfixtures.get(position).getHome_score()) < Integer.valueOf(list_teamfixtures.get(position).getAway_score())){//主队的进球小于客队的进球
					
					if(android.os.Build.VERSION.SDK_INT >= 16){    
						viewholder.item_img_win_lose.setBackground(context.getResources().getDrawable(R.drawable.matchresultw));
		            }else{
		            	viewholder.item_img_win_lose.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.matchresultw));
		            }
				}
			}
			
			// Only the value 1 counts as having a video; any other value hides the icon.
			if(list_teamfixtures.get(position).getVideo_exsit() == 1) {//如果有视频
				viewholder.item_img_video.setVisibility(View.VISIBLE);
			} else {
				viewholder.item_img_video.setVisibility(View.GONE);
			}	
		} else {//如果比赛未完成
			
			// An unfinished match hides the score, result and video views and shows the vote arrow
			// and count, the reverse of the finished branch.
			viewholder.item_txt_score.setVisibility(View.GONE);
			viewholder.item_img_win_lose.setVisibility(View.GONE);
			viewholder.item_img_video.setVisibility(View.GONE);
			viewholder.item_img_vote.setVisibility(View.VISIBLE);
			viewholder.item_txt_vote_count.setVisibility(View.VISIBLE);
			// The text is String.valueOf of getHome_vote() combined with getAway_vote() by the +
			// operator.
			viewholder.item_txt_vote_count.setText(String.valueOf(list_teamfixtures.get(position).getHome_vote()+list_teamfixtures.get(position).getAway_vote()));
		}
				
		return convertView;
	}
}
