// Stand-in for Android-PullToRefresh (handmark API, com.handmark.pulltorefresh.library), served
// only as an apklib: a vertical LinearLayout around the refreshable view, with a text row above it
// (and one below) that a drag past the list's start (or end) shows; releasing far enough starts the
// refresh and calls the listener, and onRefreshComplete hides the row again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mPullThreshold;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	private boolean mBeingDragged;
	private boolean mFromStart;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A refresh starts once the pull passes a fixed 60 dp. The library instead measures the
		// pull against the size of its loading header.
		mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		// The header and footer are plain text rows that are shown and hidden by visibility. The
		// library uses animated loading layouts that scroll into view.
		mHeader = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createLabel(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		return label;
	}

	/** Makes the view that this layout wraps. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first item at its top edge. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last item at its bottom edge. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setVisibility(View.GONE);
			mFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || !(mMode.permitsPullFromStart() || mMode.permitsPullFromEnd())) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = event.getY() - mInitialY;
			if (!mBeingDragged && Math.abs(diff) > mTouchSlop) {
				if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mBeingDragged = true;
					mFromStart = true;
				} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mBeingDragged = true;
					mFromStart = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return false;
		}
		boolean farEnough = Math.abs(event.getY() - mInitialY) > mPullThreshold;
		TextView label = mFromStart ? mHeader : mFooter;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			label.setText(farEnough ? "松开刷新" : (mFromStart ? "下拉刷新" : "上拉加载更多"));
			label.setVisibility(View.VISIBLE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if (farEnough && event.getAction() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else {
				label.setVisibility(View.GONE);
			}
			return true;
		}
		return true;
	}

	private void startRefresh() {
		mRefreshing = true;
		TextView label = mFromStart ? mHeader : mFooter;
		label.setText(mFromStart ? "正在刷新…" : "正在加载…");
		label.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
