/*
 * Pull-to-refresh list whose header uses the guess-ranking layout. The constructor passes that
 * layout and its five header view ids to PullToRefreshListView, and the overridden onRefresh
 * forwards each refresh to the listener set through setOnRefreshListener.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selvedor.kanqiula.R;

/**
 * 竞猜排行的下拉刷新ListView，头部为pull_to_refresh_head_guessranking。
 */
public class PullToRefreshListViewGuessRanking extends PullToRefreshListView {

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListViewGuessRanking(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refresh_head_guessranking,
				R.id.head_guessranking_contentLayout, R.id.head_guessranking_arrowImageView,
				R.id.head_guessranking_progressBar, R.id.head_guessranking_tipsTextView,
				R.id.head_guessranking_lastUpdatedTextView);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Overrides the superclass hook; with no listener set, a refresh reaches nothing here.
	 */
	@Override
	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
