/*
 * Lists the gold packages that can be bought, one row each with a description and a price prefixed
 * by the yuan sign. setData replaces the held list reference, so the list must not be null, and
 * the caller refreshes the view afterwards.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.GoldListResponse;
import com.selvedor.kanqiula.ui.GoldListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面可购买的金币：描述和价格
 */
public class GoldListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<GoldListResponse.GoldList> data = new ArrayList<GoldListResponse.GoldList>();

	public GoldListAdapter(Context context, GoldListActivity activity) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<GoldListResponse.GoldList> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gold_list_item, parent, false);
		}
		GoldListResponse.GoldList goods = data.get(position);
		((TextView) convertView.findViewById(R.id.gold_description)).setText(goods.description);
		((TextView) convertView.findViewById(R.id.gold_price)).setText("￥" + goods.price);
		return convertView;
	}
}
