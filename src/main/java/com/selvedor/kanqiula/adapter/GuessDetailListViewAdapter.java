/*
 * Lists GuessDetail entries as rows showing the guesser's avatar, a bold nickname, the guessed
 * score, the comment text and a relative time. The constructor sets up a Volley queue and an
 * ImageLoader with BitmapCache for avatars. getView reuses rows through a ViewHolder stored in the
 * view tag. The time goes through two Constants helpers, first Util_LocalTimeToGMT and then
 * getFriendly_time, before it is shown.
 */
package com.selvedor.kanqiula.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.bean.GuessDetail;
import com.selvedor.kanqiula.utils.BitmapCache;
import com.selvedor.kanqiula.utils.Constants;

import java.text.ParseException;
import java.util.List;

@SuppressLint("NewApi") 
@TargetApi(16)
public class GuessDetailListViewAdapter extends BaseAdapter {

	/**
	 * These fields are public, so code holding the adapter can swap the context or list directly.
	 */
	public Context context = null;
	public List<GuessDetail> list_guessdetail = null;
	public LayoutInflater inflater = null;
	
	private TextPaint tp = null;
	/**
	 * Queue and loader are built once in the constructor and shared by all rows.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;
	
	public GuessDetailListViewAdapter(Context context, List<GuessDetail> l) {
		this.context = context;
		this.list_guessdetail = l;
		inflater = LayoutInflater.from(context);
		queue = HttpHelper.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return list_guessdetail.size();
	}

	@Override
	public Object getItem(int position) {
		return list_guessdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_guess_detail_listview_item, null);
			viewHolder.img_face = (NetworkImageView) convertView
					.findViewById(R.id.guess_detail_listview_item_img);
			viewHolder.txt_name = (TextView) convertView
					.findViewById(R.id.guess_detail_listview_item_txt_name);
			viewHolder.txt_score = (TextView) convertView
					.findViewById(R.id.guess_detail_listview_item_txt_score);
			viewHolder.txt_cotent = (TextView) convertView
					.findViewById(R.id.guess_detail_listview_item_txt_content);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.guess_detail_listview_item_txt_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = list_guessdetail.get(position).getUser().getAvatar();
		// An empty or null avatar clears any image from a recycled row and shows the default
		// avatar as the background. Otherwise the default and error images are set before the URL.
		if (imgUrl == null || imgUrl.equals("")) {
			viewHolder.img_face.setImageUrl(null, imageLoader);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.img_face
						.setBackground(context.getResources().getDrawable(
								R.drawable.defaultavatar80));
			} else {
				viewHolder.img_face.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.defaultavatar80));
			}
		} else {
			viewHolder.img_face.setDefaultImageResId(R.drawable.defaultavatar80);
			viewHolder.img_face.setErrorImageResId(R.drawable.defaultavatar80);
			viewHolder.img_face.setImageUrl(imgUrl, imageLoader);
		}

		// The nickname is drawn with fake bold on every bind.
		tp = viewHolder.txt_name.getPaint();
		tp.setFakeBoldText(true);
		viewHolder.txt_name.setText(list_guessdetail.get(position).getUser()
				.getNickname());

		// The guess is shown as the score label followed by home, "-" and away, e.g. the label
		// then "2-1".
		viewHolder.txt_score.setText(context.getString(R.string.guess_score)
				+ list_guessdetail.get(position).getTeam_home() + "-"
				+ list_guessdetail.get(position).getTeam_away());

		// A fixed run of leading spaces pushes the start of the comment text to the right on its
		// first line.
		viewHolder.txt_cotent.setText("                     "
				+ list_guessdetail.get(position).getContent());

		// The created time goes first through Util_LocalTimeToGMT and then through
		// getFriendly_time. If either throws ParseException, only the stack trace is printed and a
		// recycled row keeps its old time text.
		try {
			viewHolder.txt_time.setText(Constants.getFriendly_time(Constants
					.Util_LocalTimeToGMT(list_guessdetail.get(position)
							.getCreated_time())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the child views found when a row is inflated, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public NetworkImageView img_face = null;
		public TextView txt_name = null;
		public TextView txt_score = null;
		public TextView txt_cotent = null;
		public TextView txt_time = null;
	}

}
