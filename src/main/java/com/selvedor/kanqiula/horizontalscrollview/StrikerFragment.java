package com.selvedor.kanqiula.horizontalscrollview;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.selvedor.kanqiula.response.EventSubResponse;
import com.selvedor.kanqiula.response.StrikerResponse;
import com.selvedor.kanqiula.task.StrikerTask;
import com.selvedor.kanqiula.ui.PlayerInformationActivity;

import java.util.List;

/**
 * 射手榜：排名、球员、球队、进球(点球)。点一行打开球员资料。
 */
@SuppressLint("ValidFragment")
public class StrikerFragment extends EventTabFragment {

	public StrikerFragment(String id, List<String> seasons, int type, List<EventSubResponse.EventSub> infos) {
		super(id, seasons, type, infos, new String[] { "排名", "球员", "球队", "进球(点球)" }, new float[] { 1, 2.5f, 2.5f, 2 });
	}

	@Override
	void load() {
		new StrikerTask(getActivity(), false, id, seasons.get(0)) {
			@Override
			protected void onSuccess(StrikerResponse response) {
				if (response == null || response.code != 0 || response.data == null) {
					return;
				}
				clear();
				for (StrikerResponse.Striker striker : response.data) {
					Intent intent = new Intent(getActivity(), PlayerInformationActivity.class).putExtra("id", striker.player.id)
							.putExtra("team", striker.team != null ? striker.team.name : "");
					addRow(intent, striker.ranking, striker.player.name, striker.team != null ? striker.team.name : "",
							striker.total_goal + "(" + striker.penalty_goal + ")");
				}
				show();
			}
		}.execute();
	}
}
