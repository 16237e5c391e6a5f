package com.selvedor.kanqiula.horizontalscrollview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.EventSubResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * ChildFragment里的一页（积分榜、射手榜、赛程）：一张表，第一行是列名，一个格子的行是分组标题；
 * 行可以带一个Intent，点击时打开。子类取数据后调用show。
 */
@SuppressLint("ValidFragment")
abstract class EventTabFragment extends Fragment {

	final String id;
	final List<String> seasons;
	final int type;
	final List<EventSubResponse.EventSub> infos;

	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<Intent> intents = new ArrayList<Intent>();
	private final float[] weights;
	private final String[] columns;
	private final BaseAdapter adapter = new RowAdapter();
	View roundBar;
	TextView roundName;

	EventTabFragment(String id, List<String> seasons, int type, List<EventSubResponse.EventSub> infos, String[] columns,
			float[] weights) {
		this.id = id;
		this.seasons = seasons;
		this.type = type;
		this.infos = infos;
		this.columns = columns;
		this.weights = weights;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_tab_fragment, container, false);
		roundBar = view.findViewById(R.id.round_bar);
		roundName = (TextView) view.findViewById(R.id.round_name);
		ListView listView = (ListView) view.findViewById(R.id.event_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				if (position > 0 && intents.get(position - 1) != null) {
					startActivity(intents.get(position - 1));
				}
			}
		});
		load();
		return view;
	}

	/** 取这一页的数据 */
	abstract void load();

	/** 清空表格 */
	final void clear() {
		rows.clear();
		intents.clear();
	}

	/** 加一行；cells只有一个时是分组标题 */
	final void addRow(Intent intent, String... cells) {
		rows.add(cells);
		intents.add(intent);
	}

	final void show() {
		adapter.notifyDataSetChanged();
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? columns : rows.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] cells = (String[]) getItem(position);
			LinearLayout row = new LinearLayout(parent.getContext());
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			row.setPadding(0, padding, 0, padding);
			if (position == 0 || cells.length == 1) {
				row.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
			}
			for (int i = 0; i < cells.length; i++) {
				TextView cell = new TextView(parent.getContext());
				cell.setGravity(cells.length == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
				cell.setPadding(cells.length == 1 ? padding : 0, 0, 0, 0);
				cell.setSingleLine(true);
				cell.setText(cells[i]);
				cell.setTextColor(getResources().getColor(position == 0 ? R.color.color_bottom_gary : R.color.black));
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
						cells.length == 1 ? 1 : i < weights.length ? weights[i] : 1));
			}
			return row;
		}
	}
}
