/*
 * Fetches the city list on a worker thread, then parses it on the main thread into list_city,
 * which the adapter and the letter bar both read. After each parse the letter bar is rebuilt with
 * one label wherever the first letter changes. Tapping a label scrolls the list to that row.
 * Tapping a city returns its name and ID to the caller and closes the screen.
 */
package com.selvedor.kanqiula.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市。城市列表来自 city/，按拼音首字母分组，右侧字母栏跳到该字母的第一个城市。
 * 选中后以 resultCode 11 返回，extra "city" 为城市名，"city_id" 为城市ID。
 */
public class CityActivity extends BaseActivity {

	private ListView listview_city = null;
	private LinearLayout layout_letter = null;
	private CityListViewAdapter adapter_city = null;
	/**
	 * Shared by the adapter, the letter bar and the item click handler; it is rewritten only on
	 * the main thread, in setCityData.
	 */
	private List<City> list_city = new ArrayList<City>();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		listview_city = (ListView) findViewById(R.id.city_listview);
		layout_letter = (LinearLayout) findViewById(R.id.city_letterListView);
		adapter_city = new CityListViewAdapter(this);
		listview_city.setAdapter(adapter_city);
		listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes list_city directly, because each city is one row and the letter
				// headers sit inside the rows.
				intent.putExtra("city", list_city.get(position).name);
				intent.putExtra("city_id", list_city.get(position).id);
				setResult(11, intent);
				finish();
				overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
			}
		});
		getCityData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CityActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		// 不选城市返回时调用者保持原来的城市
		super.onBackPressed();
		overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_right);
	}

	public void getCityData() {
		setProgressDialog(getResources().getString(R.string.loading));
		if (!isFinishing()) {
			progressDialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String resultJson = new HttpHelper().connectGet(Constants.URL_getCity);
				Message msg = new Message();
				// A null response becomes what -1 and a toast; otherwise the raw JSON goes to the
				// handler.
				if (resultJson == null) {
					msg.what = -1;
				} else {
					msg.what = 1;
					msg.obj = resultJson;
				}
				cityHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				// The final 1 equals Toast.LENGTH_LONG, the duration AttentionActivity passes to
				// the same helper.
				Constants.getToast(CityActivity.this, getResources().getString(R.string.faild), 1);
				break;
			case 1:
				setCityData(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * [{"id":1,"name":"北京","pinyin":"beijing"}, ...]，按返回的顺序显示(应已按拼音排好)
	 */
	public void setCityData(String strJson) {
		// Cleared first; if parsing fails midway, the cities read before the bad entry stay in the
		// list and are shown.
		list_city.clear();
		try {
			JSONArray cityArray = new JSONArray(strJson);
			for (int i = 0; i < cityArray.length(); i++) {
				JSONObject cityObject = cityArray.getJSONObject(i);
				City city = new City();
				city.id = cityObject.getInt("id");
				city.name = cityObject.getString("name");
				String pinyin = cityObject.getString("pinyin");
				// First pinyin letter in upper case, so "beijing" gives "B"; an empty pinyin gives
				// "#".
				city.alpha = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
				list_city.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter_city.notifyDataSetChanged();
		initLetter();
	}

	/**
	 * 右侧字母栏：每个出现过的首字母一个，点击后列表跳到该字母的第一个城市
	 */
	public void initLetter() {
		// Old labels are removed so a reload does not add a second set.
		layout_letter.removeAllViews();
		for (int i = 0; i < list_city.size(); i++) {
			// A label starts each run of equal letters: for B, B, C, B it adds B at 0, C at 2 and
			// B again at 3.
			if (i == 0 || !list_city.get(i - 1).alpha.equals(list_city.get(i).alpha)) {
				// Copied to a final local so each listener keeps its own row index.
				final int position = i;
				TextView txt_letter = new TextView(this);
				txt_letter.setText(list_city.get(i).alpha);
				txt_letter.setGravity(Gravity.CENTER);
				txt_letter.setTextColor(getResources().getColor(R.color.green));
				txt_letter.setPadding(8, 2, 8, 2);
				txt_letter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listview_city.setSelection(position);
					}
				});
				layout_letter.addView(txt_letter);
			}
		}
	}

	private void setProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 一个城市
	 */
	public class City {
		public int id;
		public String name;
		public String alpha;// 拼音首字母(大写)
	}

	/**
	 * 城市列表：首字母变化的第一行显示字母标题
	 */
	public class CityListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CityListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_city.size();
		}

		@Override
		public Object getItem(int position) {
			return list_city.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their last visibility, so the header is set to VISIBLE or GONE on
			// every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_city_item, null);
			}
			TextView txt_alpha = (TextView) convertView.findViewById(R.id.city_item_alpha);
			TextView txt_name = (TextView) convertView.findViewById(R.id.city_item_name);

			City city = list_city.get(position);
			// Uses the same change test as initLetter, so header rows line up with the letter bar
			// targets.
			if (position == 0 || !list_city.get(position - 1).alpha.equals(city.alpha)) {
				txt_alpha.setVisibility(View.VISIBLE);
				txt_alpha.setText(city.alpha);
			} else {
				txt_alpha.setVisibility(View.GONE);
			}
			txt_name.setText(city.name);
			return convertView;
		}
	}
}
