/*
 * Routes broadcasts for the match-detail screen by the integer extra "type". Type 2 sends what
 * code 10 to the activity's base handler. Type 1 merges a pushed schedule into the match being
 * shown, then sends code 2 to redraw the header. Type 3 stores pushed live-room info and opens the
 * video player for it. Any other value, including a missing extra (read as 0), is ignored. The
 * activity creates and registers it for the ADDANALYSIS action when it builds its views.
 */
package com.selvedor.kanqiula.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvedor.kanqiula.response.LiveRoomInfoResponse;
import com.selvedor.kanqiula.response.ScheduleResponse;

public class AddAnalysisReceiver extends BroadcastReceiver {
	 final MatchDetailFragmentActivity activity;

	public AddAnalysisReceiver(MatchDetailFragmentActivity matchDetailActivity) {
		activity = matchDetailActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type =intent.getIntExtra("type", 0);
		if (type==2) {
			activity.baseHandler.sendEmptyMessage(10);
			
		}else if(type==1){
			ScheduleResponse.Schedule schedule = (ScheduleResponse.Schedule) intent.getSerializableExtra("schedule");
			// Only an update for the match on screen is merged. A null or empty field keeps the
			// current value, and a status is taken only below 100: "2" replaces the current
			// status, but "100" is dropped.
			if(activity.matchDetail!=null && activity.matchDetail.id.equals(schedule.id)){
				if (schedule.home_score!=null&&!"".equals(schedule.home_score)) {
					activity.matchDetail.home_score=schedule.home_score;
				}
				if (schedule.away_score!=null&&!"".equals(schedule.away_score)) {
					activity.matchDetail.away_score=schedule.away_score;
				}
				if (schedule.status!=null&&!"".equals(schedule.status)&&Integer.parseInt(schedule.status)<100) {
					activity.matchDetail.status=schedule.status;
				}
				if (schedule.start_time!=null&&!"".equals(schedule.start_time)) {
					activity.matchDetail.start_time=schedule.start_time;
				}
				activity.baseHandler.sendEmptyMessage(2);
			}

		}else if(type==3){
			activity.roomInfo = (LiveRoomInfoResponse) intent.getSerializableExtra("room_info");
			Intent mintent = new Intent();
			mintent.setClass(activity,
					NEVideoPlayerActivity.class);
			mintent.putExtra("room_info", activity.roomInfo);
			mintent.putExtra("id", activity.matchDetail.live_room.id);
			mintent.putExtra("media_type", "livestream");
			mintent.putExtra("decode_type", "software");
			activity.startActivity(mintent);
		}
	}
}
