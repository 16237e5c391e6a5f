/*
 * Binds a list of Task records to rows of a match history list, one row per task. The adapter
 * exposes that list by position to the list view. getView inflates a row or reuses a recycled one,
 * caching its child views in a ViewHolder kept as the row's tag. It then fills the row with the
 * date, tournament and round label, the team pair, the user's guess on a background colored by
 * quiz result, the points earned and the final score.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.Task;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class HistoryListViewAdapter extends BaseAdapter {
	private List<Task> list_task;
	private LayoutInflater inflater;
	private Context context;

	public HistoryListViewAdapter(Context context, List<Task> list_task) {
		this.context = context;
		this.list_task = list_task;
		inflater = LayoutInflater.from(context);// 实例化LayoutInflater
	}

	/**
	 * Holds the row's child views so that findViewById runs only once, when the row is first
	 * inflated.
	 */
	public class ViewHolder {
		public TextView item_txt_date;
		public TextView item_txt_team;
		public TextView item_txt_guess;
		public TextView item_txt_count;
		public TextView item_txt_score;
		public LinearLayout item_layout_guess;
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
		// The position doubles as the id, so ids follow list order rather than identifying a task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored with setTag. Otherwise the holder saved earlier is read back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_userinfo_history_item, null);
			vh.item_txt_date = (TextView) convertView
					.findViewById(R.id.userinfo_history_item_txt_date);
			vh.item_txt_team = (TextView) convertView
					.findViewById(R.id.userinfo_history_item_txt_team);
			vh.item_txt_guess = (TextView) convertView
					.findViewById(R.id.userinfo_history_item_txt_guess);
			vh.item_txt_count = (TextView) convertView
					.findViewById(R.id.userinfo_history_item_txt_count);
			vh.item_txt_score = (TextView) convertView
					.findViewById(R.id.userinfo_history_item_txt_score);
			vh.item_layout_guess = (LinearLayout) convertView
					.findViewById(R.id.userinfo_history_item_layout_guess);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty result selects the raw tournament template name instead, in the else branch
		// further down.
		String cn_template = Constants.getAbbrCnTemplate(list_task.get(position)
				.getTournament_template_name(),context);
		String ro = "";

		// A round containing "/" is treated as a fraction. "1/2" gets the half_final_game text,
		// while "1/4" becomes "1/4" followed by the final_game text.
		if (list_task.get(position).getEvent_round().contains("/"))
		{
			if (list_task.get(position).getEvent_round().equals("1/2"))
				ro = context.getResources().getString(R.string.half_final_game);
			else
				ro = list_task.get(position).getEvent_round()
						+ context.getResources().getString(
								R.string.final_game);

		} else {
			// "final" and "bronze" share the final_game text. Any other round, such as "3",
			// becomes the string "the", then "3", then the string "ring".
			if (list_task.get(position).getEvent_round().equals("final")
					|| list_task.get(position).getEvent_round().equals("bronze")) {
				ro = context.getResources().getString(R.string.final_game);
			} else
				ro = context.getString(R.string.the)
						+ list_task.get(position).getEvent_round()
						+ context.getString(R.string.ring);
		}
		if (!cn_template.equals(""))
		{
			try
			{
				// The converted date must be at least 16 characters long, or substring throws. On
				// a ParseException the date text is not set, so a reused row keeps its earlier
				// text.
				vh.item_txt_date.setText(Constants.Util_LocalTimeToGMT(list_task.get(
						position).getDate()).substring(0, 16)
						+ " "+ cn_template + "-" + ro);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				vh.item_txt_date.setText(Constants.Util_LocalTimeToGMT(list_task.get(
						position).getDate()).substring(0, 16)
						+ " "
						+ list_task.get(position).getTournament_template_name()
						+ "-" + ro);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		
		String home = "";
		// Falls back to the home team field when the display name is null, empty or the literal
		// text "null". The away side below follows the same rule.
		if (list_task.get(position).getHome_name() != null
				&& !list_task.get(position).getHome_name().equals("")
				&& !list_task.get(position).getHome_name()
						.equals("null")) {
			home = list_task.get(position).getHome_name();
		} else {
			home = list_task.get(position).getHome_team();
		}
		String away = "";
		if (list_task.get(position).getAway_name() != null
				&& !list_task.get(position).getAway_name().equals("")
				&& !list_task.get(position).getAway_name()
						.equals("null")) {
			away = list_task.get(position).getAway_name();
		} else {
			away = list_task.get(position).getAway_team();
		}

		vh.item_txt_team.setText(home + "-" + away);
		// a quiz score of -1 means the user made no guess for this match
		if (list_task.get(position).getQuiz_away() == -1
				|| list_task.get(position).getQuiz_home() == -1) {
			vh.item_txt_guess.setText(context.getString(R.string.no_guess));
			vh.item_txt_count.setText("-");
			vh.item_layout_guess.setBackgroundColor(context.getResources().getColor(R.color.gray));
		} else {
			// A result other than the three checked values leaves the background as it was, so a
			// recycled row keeps its previous color.
			if (list_task.get(position).getQuiz_result()
					.equals("quiz_wrong")) {
				vh.item_layout_guess.setBackgroundColor(context.getResources().getColor(R.color.red_2));
			}
			else if (list_task.get(position).getQuiz_result()
					.equals("quiz_wdd"))
				vh.item_layout_guess.setBackgroundColor(context.getResources().getColor(R.color.yellow_1));
			else if (list_task.get(position).getQuiz_result()
					.equals("quiz_right"))
				vh.item_layout_guess.setBackgroundColor(context.getResources().getColor(R.color.green_6));
			// Shows the guessed score home first, for example a guess of 2 and 1 reads as the
			// I_guess text followed by "2-1".
			vh.item_txt_guess.setText(context.getString(R.string.I_guess)+ list_task.get(position).getQuiz_home() + "-"+ list_task.get(position).getQuiz_away());
			// Points are prefixed with "+", so an integral of 3 shows as "+3".
			vh.item_txt_count.setText("+"+ list_task.get(position).getQuiz_integral());
		}
		vh.item_txt_score.setText(list_task.get(position).getHome_score() + "-"+ list_task.get(position).getAway_score());
		return convertView;
	}

}
