/*
 * Feeds a vertical timeline of the user's tasks into a ListView. Position 0 always shows a fixed
 * header layout with no data bound, and every later position shows one Task with kickoff time,
 * competition name, teams and the user's guess. The two declared view types make the ListView hand
 * header views only to position 0 and task rows only to later positions, which keeps the tag-based
 * ViewHolder cast valid. Vertical connector lines are set on each bind so the line stops under the
 * last task.
 */
package com.selvedor.kanqiula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Task;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

/**
 * 任务(我的竞猜)时间轴。第0项是 UserTaskActivity 放进去的空Task，显示为时间轴的开头；
 * 其余每行显示开球时间和赛事、对阵、我的竞猜。
 */
public class TastListViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Task> list_task = null;
	private LayoutInflater inflater = null;

	public TastListViewAdapter(Context context, List<Task> list) {
		super();
		this.context = context;
		this.list_task = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_task.size();
	}

	@Override
	public Object getItem(int position) {
		return list_task.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 0: 时间轴开头(第0项)，1: 任务行
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 0 is type 0 even when the list holds nothing but that element.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public class ViewHolder {
		public ImageView item_vLine_up = null;// 上方竖线
		public ImageView item_vLine_down = null;// 下方竖线
		public TextView item_txt_time = null;// 开球时间、赛事
		public TextView item_txt_team = null;// 对阵
		public TextView item_txt_guess = null;// 我的竞猜
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Task at index 0 is never read; only its slot in the list matters.
		if (position == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_userinfo_take_listview_itemup, null);
			}
			return convertView;
		}

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_userinfo_take_listview_item, null);
			vh.item_vLine_up = (ImageView) convertView.findViewById(R.id.userinfo_take_item_vLine_up);
			vh.item_vLine_down = (ImageView) convertView.findViewById(R.id.userinfo_take_item_vLine_down);
			vh.item_txt_time = (TextView) convertView.findViewById(R.id.userinfo_take_item_txt_time);
			vh.item_txt_team = (TextView) convertView.findViewById(R.id.userinfo_take_item_txt_team);
			vh.item_txt_guess = (TextView) convertView.findViewById(R.id.userinfo_take_item_txt_guess);
			convertView.setTag(vh);
		} else {
			// The cast holds because getItemViewType keeps the untagged header views away from
			// task positions.
			vh = (ViewHolder) convertView.getTag();
		}

		// With a header plus two tasks (size 3), position 2 is last and hides its down line while
		// position 1 keeps it; both are set on every bind, so recycled rows are reset.
		Task task = list_task.get(position);

		// 最后一行下方不画竖线
		vh.item_vLine_down.setVisibility(position == list_task.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		vh.item_vLine_up.setVisibility(View.VISIBLE);

		// 开球时间取"MM-dd HH:mm"，后面跟赛事简称(没有简称时用原名)
		String cn_template = Constants.getAbbrCnTemplate(task.getTournament_template_name(), context);
		// The result is compared with equals directly, so getAbbrCnTemplate is relied on to return
		// an empty string, not null, when there is no abbreviation.
		if (cn_template.equals("")) {
			cn_template = task.getTournament_template_name();
		}
		try {
			String date = Constants.Util_LocalTimeToGMT(task.getDate());
			if (date != null) {
				// substring(5, 16) takes eleven characters after the year; for a string shaped
				// yyyy-MM-dd HH:mm:ss that is MM-dd HH:mm.
				vh.item_txt_time.setText(date.substring(5, 16) + " " + cn_template);
			} else {
				// Without a usable date only the competition name is shown, which still overwrites
				// any text left on a recycled row.
				vh.item_txt_time.setText(cn_template);
			}
		} catch (ParseException e) {
			vh.item_txt_time.setText(cn_template);
			e.printStackTrace();
		}

		// 中文队名为空或为 "null" 时用英文队名
		String home = task.getHome_name();
		if (home == null || home.equals("") || home.equals("null")) {
			home = task.getHome_team();
		}
		String away = task.getAway_name();
		if (away == null || away.equals("") || away.equals("null")) {
			away = task.getAway_team();
		}
		vh.item_txt_team.setText(home + " - " + away);

		// quiz_home 为 -1 表示还没有竞猜
		if (task.getQuiz_home() == -1 || task.getQuiz_away() == -1) {
			vh.item_txt_guess.setText(context.getString(R.string.no_guess));
			// The color is set in both branches because a recycled row keeps the color of its
			// previous task.
			vh.item_txt_guess.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			// The score follows the I_guess prefix directly; guesses of 2 and 1 give the prefix
			// plus "2-1".
			vh.item_txt_guess.setText(context.getString(R.string.I_guess)
					+ task.getQuiz_home() + "-" + task.getQuiz_away());
			vh.item_txt_guess.setTextColor(context.getResources().getColor(R.color.green));
		}

		return convertView;
	}
}
