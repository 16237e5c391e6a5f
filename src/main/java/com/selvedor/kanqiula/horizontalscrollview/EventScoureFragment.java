package com.selvedor.kanqiula.horizontalscrollview;

import android.annotation.SuppressLint;

import com.selvedor.kanqiula.response.EventScoure2Response;
import com.selvedor.kanqiula.response.EventScoureResponse;
import com.selvedor.kanqiula.response.EventSubResponse;
import com.selvedor.kanqiula.task.EventScoure2Task;
import com.selvedor.kanqiula.task.EventScoureTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分榜：联赛(type 1)一张表，杯赛(type 2)每个小组一张表。每行是排名、球队、场次、胜、平、负、进球、失球、积分。
 */
@SuppressLint("ValidFragment")
public class EventScoureFragment extends EventTabFragment {

	public EventScoureFragment(String id, List<String> seasons, int type, List<EventSubResponse.EventSub> infos) {
		super(id, seasons, type, infos, new String[] { "排名", "球队", "场次", "胜", "平", "负", "进球", "失球", "积分" },
				new float[] { 1, 2.5f, 1, 1, 1, 1, 1, 1, 1 });
	}

	@Override
	void load() {
		if (type == 2) {
			new EventScoure2Task(getActivity(), false, id, seasons.get(0)) {
				@Override
				protected void onSuccess(EventScoure2Response response) {
					if (response == null || response.code != 0 || response.data == null) {
						return;
					}
					clear();
					for (EventScoure2Response.EventScoure group : response.data) {
						addRow(null, group.name);
						addRows(group.ranking);
					}
					show();
				}
			}.execute();
		} else {
			new EventScoureTask(getActivity(), false, id, seasons.get(0)) {
				@Override
				protected void onSuccess(EventScoureResponse response) {
					if (response == null || response.code != 0 || response.data == null) {
						return;
					}
					clear();
					addRows(response.data);
					show();
				}
			}.execute();
		}
	}

	private void addRows(List<ArrayList<String>> ranking) {
		if (ranking == null) {
			return;
		}
		for (ArrayList<String> row : ranking) {
			addRow(null, row.toArray(new String[row.size()]));
		}
	}
}
