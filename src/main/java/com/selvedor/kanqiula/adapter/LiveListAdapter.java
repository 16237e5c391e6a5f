/*
 * Lists live stream sources as text rows and highlights the one that matches the current source.
 * updateData copies each Live's source and url into a map and replaces earlier entries, and
 * getView shows only the source name. setCurrentSource has to receive a non-null value before the
 * list is drawn, because getView calls equals on it.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.LiveResponse.Live;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveListAdapter extends BaseAdapter {

	private List<Map<String, Object>> items;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Source name that getView compares with each row; it is set only through setCurrentSource and
	 * stays null until then.
	 */
	private String currentSource;

	public LiveListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != items ? null : null;
	}

	@Override
	public long getItemId(int position) {
		return null != items ? 0 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LiveListViewHolder holder;
		if (convertView == null) {
			holder = new LiveListViewHolder(this);
			convertView = inflater.inflate(R.layout.live_list_item, null);
			// The single TextView is found once and kept in the holder tag, so recycled rows skip
			// the lookup.
			holder.text = (TextView) convertView.findViewById(R.id.tv);

			convertView.setTag(holder);
		} else {
			holder = (LiveListViewHolder) convertView.getTag();
		}

		holder.text.setText((String) items.get(position).get("source"));

		// highlight the source that is currently selected
		if (currentSource.equals((String) items.get(position).get("source"))) {
			holder.text.setTextColor(context.getResources().getColor(
					R.color.color_518f5e));
		} else {
			// Rows are recycled, so black has to be set again here or a reused row would keep the
			// highlight colour.
			holder.text.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	private void ensureList() {
		if (items == null) {
			items = new ArrayList<Map<String, Object>>();
		}
	}

	private void clearList() {
		items.clear();
	}

	public void setCurrentSource(String source) {
		this.currentSource = source;
	}

	/**
	 * Replaces the list with one map per Live; url is stored next to source but not shown, and a
	 * null data list makes the for loop throw NullPointerException.
	 */
	public void updateData(List<Live> data) {
		ensureList();
		clearList();
		for (Live live : data) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("source", live.source);
			item.put("url", live.url);
			items.add(item);
		}
	}
}

/**
 * Holds the row's TextView so getView can reuse it on recycled rows.
 */
class LiveListViewHolder {

	final LiveListAdapter adapter;
	TextView text;

	LiveListViewHolder(LiveListAdapter adapter) {
		this.adapter = adapter;
	}
}
