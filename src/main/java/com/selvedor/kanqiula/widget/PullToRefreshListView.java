/*
 * A ListView with a header whose top part holds pull-to-refresh tips, hidden by a negative top
 * padding equal to that part's height. Touch moves, taken only while the first visible item is 0,
 * drive four states: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Each state change
 * goes through changeHeaderViewByState to set padding, arrow, spinner and text. Releasing past the
 * tip height calls onRefresh, and the list stays REFRESHING, ignoring pulls, until
 * onRefreshComplete. firstItemIndex comes from onScroll, which the caller must forward.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 下拉刷新的ListView。列表顶部加一个头部，头部最上面是下拉刷新提示(箭头、进度圈、提示文字、
 * 上次更新时间)，平时隐藏；列表在最顶端时往下拉露出提示，拉过提示的高度后松手开始刷新，
 * 调用OnRefreshListener.onRefresh()，数据取完后由调用者调用onRefreshComplete收起。
 * 调用者设置自己的OnScrollListener，并把onScroll、onScrollStateChanged转给本列表。
 * 其它带内容头部的下拉刷新列表继承本类，只换头部布局。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉中，未到刷新距离 */
	private static final int PULL_TO_REFRESH = 0;
	/** 已到刷新距离，松手即刷新 */
	private static final int RELEASE_TO_REFRESH = 1;
	/** 刷新中 */
	private static final int REFRESHING = 2;
	/** 提示收起 */
	private static final int DONE = 3;

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	protected LayoutInflater inflater;
	/** 整个头部 */
	protected LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	/**
	 * Public, so callers can hide or change the last-updated line directly.
	 */
	public TextView lastUpdatedTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/** 下拉提示部分的高度 */
	private int headContentHeight;
	/**
	 * The first visible position as last reported through onScroll; 0, the header, enables
	 * pulling.
	 */
	private int firstItemIndex;
	/**
	 * Whether startY holds a starting point for the current gesture.
	 */
	private boolean isRecored;
	private int startY;
	private int state;
	/** 从"松开刷新"退回"下拉刷新"，箭头要转回去 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		// Uses the default head layout and its ids.
		this(context, attrs, R.layout.pull_to_refresh_head, R.id.head_contentLayout,
				R.id.head_arrowImageView, R.id.head_progressBar, R.id.head_tipsTextView,
				R.id.head_lastUpdatedTextView);
	}

	/**
	 * @param headLayout 头部布局
	 * @param contentLayoutId 头部里下拉提示部分，须在头部最上面
	 */
	protected PullToRefreshListView(Context context, AttributeSet attrs, int headLayout,
			int contentLayoutId, int arrowId, int progressId, int tipsId, int lastUpdatedId) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(headLayout, this, false);
		View headContentLayout = headView.findViewById(contentLayoutId);
		arrowImageView = (ImageView) headView.findViewById(arrowId);
		progressBar = (ProgressBar) headView.findViewById(progressId);
		tipsTextView = (TextView) headView.findViewById(tipsId);
		lastUpdatedTextView = (TextView) headView.findViewById(lastUpdatedId);

		// Measured here because the header has no size until it is laid out.
		measureView(headContentLayout);
		headContentHeight = headContentLayout.getMeasuredHeight();
		// A top padding of minus the tip height hides exactly the tip part, and a padding of 0
		// shows it fully. This needs the tip part at the very top of the head.
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// Added as a header that cannot be selected.
		addHeaderView(headView, null, false);

		// Flips the arrow to -180 in 250 ms and holds it there with fillAfter. The reverse
		// animation returns it in 200 ms.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
	}

	/** 未加入界面前量出控件高度 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed positive height is measured exactly; anything else is measured unbounded to get
		// the natural height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// If the caller never forwards this, it stays 0 and every downward move counts as a pull.
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 下拉只看第一项的位置，滚动状态不影响
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only at the top, and once per gesture.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing in PULL collapses the tips and releasing in RELEASE starts a refresh.
			// During REFRESHING a release changes nothing.
			if (state != REFRESHING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
			}
			isRecored = false;
			isBack = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A gesture that starts lower in the list begins its pull from the point where the
			// list reaches the top.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecored) {
				// Finger travel is divided by RATIO. With a 60 px tip, 150 px down gives 50, so
				// PULL with padding -10. 200 px gives 66, so RELEASE with padding 6, the header
				// pulled 6 px past fully shown.
				int distance = (tempY - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list at its first item while the tips are out, so the list does
					// not scroll along with the finger.
					setSelection(0);
					if (distance < headContentHeight && distance > 0) {
						state = PULL_TO_REFRESH;
						// Marks the return from RELEASE, so the PULL state plays the reverse arrow
						// animation.
						isBack = true;
						changeHeaderViewByState();
					} else if (distance <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (distance >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (distance <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == DONE) {
					if (distance > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				// The padding follows the finger only while pulling; in DONE it keeps the value
				// changeHeaderViewByState set.
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					headView.setPadding(0, distance - headContentHeight, 0, 0);
				}
			}
			break;
		}
		// Every event still reaches ListView for normal scrolling.
		return super.onTouchEvent(event);
	}

	/** 按状态改变下拉提示 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// clearAnimation first, so a reverse animation still running does not mix in.
			arrowImageView.startAnimation(animation);
			tipsTextView.setText("松开即可刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			// The reverse animation plays once per return from RELEASE. Entering PULL from DONE
			// shows the arrow unrotated.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText("下拉可以刷新");
			break;
		case REFRESHING:
			// The tips are held fully shown while refreshing.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉可以刷新");
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 松手开始刷新时调用，有自己监听器的子类改写它 */
	protected void onRefresh() {
		// With no listener, a release just stays in REFRESHING until onRefreshComplete.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 数据取完后调用：收起下拉提示，显示上次更新时间
	 */
	public void onRefreshComplete(String lastUpdated) {
		// Sets the text and then collapses. Calling it when no refresh is running simply resets to
		// DONE.
		lastUpdatedTextView.setText(lastUpdated);
		state = DONE;
		changeHeaderViewByState();
	}
}
