package com.selvedor.kanqiula.horizontalscrollview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.EventSubResponse;
import com.selvedor.kanqiula.response.Schedule2Response;
import com.selvedor.kanqiula.response.ScheduleResponse;
import com.selvedor.kanqiula.task.Schedule2Task;
import com.selvedor.kanqiula.task.ScheduleTask;
import com.selvedor.kanqiula.ui.MatchDetailFragmentActivity;

import java.util.List;

/**
 * 赛程：上方是轮次(infos，开始时是is_current为1的那一轮)，左右切换；下面是这一轮的比赛，
 * 杯赛(type 2)按小组或阶段分组。点一场比赛打开比赛详情。
 */
@SuppressLint("ValidFragment")
public class ScheduleFragment extends EventTabFragment {

	private int round = 0;

	public ScheduleFragment(String id, List<String> seasons, int type, List<EventSubResponse.EventSub> infos) {
		super(id, seasons, type, infos, new String[] { "时间", "主队", "比分", "客队" }, new float[] { 1.5f, 2.5f, 1.5f, 2.5f });
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).is_current == 1) {
				round = i;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		roundBar.setVisibility(infos.isEmpty() ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.prev_round).setOnClickListener(new RoundClickListener(-1));
		view.findViewById(R.id.next_round).setOnClickListener(new RoundClickListener(1));
		return view;
	}

	@Override
	void load() {
		if (infos.isEmpty()) {
			return;
		}
		roundName.setText(infos.get(round).name);
		String subId = infos.get(round).id;
		if (type == 2) {
			new Schedule2Task(getActivity(), false, id, seasons.get(0), subId) {
				@Override
				protected void onSuccess(Schedule2Response response) {
					if (response == null || response.code != 0 || response.data == null) {
						return;
					}
					clear();
					for (Schedule2Response.Schedule2 group : response.data) {
						addRow(null, group.name);
						addMatches(group.match);
					}
					show();
				}
			}.execute();
		} else {
			new ScheduleTask(getActivity(), false, id, seasons.get(0), subId) {
				@Override
				protected void onSuccess(ScheduleResponse response) {
					if (response == null || response.code != 0 || response.data == null) {
						return;
					}
					clear();
					addMatches(response.data);
					show();
				}
			}.execute();
		}
	}

	/** 未开赛(status 0)显示VS，其余显示比分 */
	private void addMatches(List<ScheduleResponse.Schedule> matches) {
		if (matches == null) {
			return;
		}
		for (ScheduleResponse.Schedule match : matches) {
			Intent intent = new Intent(getActivity(), MatchDetailFragmentActivity.class).putExtra("id", match.id);
			addRow(intent, match.start_time_str, match.home_name,
					"0".equals(match.status) ? "VS" : match.home_score + ":" + match.away_score, match.away_name);
		}
	}

	/** 上一轮(-1)、下一轮(1)；第一轮和最后一轮之外不动 */
	private class RoundClickListener implements View.OnClickListener {
		private final int step;

		RoundClickListener(int step) {
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			int next = round + step;
			if (next >= 0 && next < infos.size()) {
				round = next;
				load();
			}
		}
	}
}
