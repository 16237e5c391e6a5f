/*
 * Wraps one content child in a vertical layout, with a pull-down header above it and a "load more"
 * footer below it. Both are kept off screen by a negative top margin on the header. From where the
 * content can still scroll, the touch code decides whether a drag pulls the header or the footer,
 * and in both cases it moves that same header margin. Releasing past the full height starts a
 * refresh or a load through PullToRefreshListener, and the caller collapses everything again with
 * onHeaderRefreshComplete. Horizontal flicks that pull nothing are reported as left or right.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 下拉刷新容器(竖直LinearLayout)。布局里只放一个内容子控件(列表或ScrollView，高度match_parent)，
 * 加载后前面加上下拉提示头部、后面加上拉提示，平时都藏在外面。内容滚到顶后往下拉，头部整个露出后松手
 * 调用监听的onHeaderRefresh；内容到底后往上拉，上拉提示整个露出后松手调用onFloorRefresh。
 * 取完数据后调用onHeaderRefreshComplete收起。左右划过时调用onLeft/onRight。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Pull state: PULL until the header or footer is fully shown, RELEASE once it is, and
	 * REFRESHING from release until onHeaderRefreshComplete.
	 */
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	/**
	 * Which edge the current drag moves. It is NONE between gestures and after every release.
	 */
	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private View header;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private TextView footer;
	private View content;
	private int headerHeight;
	private int footerHeight;

	private int state = PULL;
	private int mode = NONE;
	private int lastY;
	private float downX, downY;
	private final int touchSlop;
	private PullToRefreshListener listener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child from the layout must be the content; the header inserted at index 0
		// below then pushes it to index 1.
		content = getChildAt(0);
		header = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImage = (ImageView) header.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tipsText = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with 0, 0 is an unspecified measure, which gives the header's natural height
		// before it is attached.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A margin of minus the header height hides it exactly above the top edge. Dragging moves
		// this margin from below -headerHeight for the footer up to any positive value for the
		// header.
		params.topMargin = -headerHeight;
		addView(header, 0, params);

		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		// 15 dp of padding, which is 30 px above and below at a density of 2.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setTextColor(0xFF666666);
		footer.setText("上拉加载更多");
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		// Appended after the content, so it only comes into view when the header margin drops
		// below -headerHeight and lifts the content up.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	/** 头部"最后更新"一行的文字，null时不显示 */
	public void setLastUpdated(CharSequence lastUpdated) {
		lastUpdatedText.setText(lastUpdated);
		lastUpdatedText.setVisibility(lastUpdated == null ? GONE : VISIBLE);
	}

	/** 刷新或加载完成：收起头部和上拉提示 */
	public void onHeaderRefreshComplete() {
		// Also used after any drag released short of the threshold, so texts, arrow and margin are
		// all reset together.
		state = PULL;
		mode = NONE;
		setTopMargin(-headerHeight);
		progressBar.setVisibility(GONE);
		arrowImage.setVisibility(VISIBLE);
		arrowImage.setRotation(0);
		tipsText.setText("下拉可以刷新");
		footer.setText("上拉加载更多");
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/** 头部先显示tips，稍后收起 */
	public void onHeaderRefreshComplete(CharSequence tips, CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		tipsText.setText(tips);
		progressBar.setVisibility(GONE);
		// The given tips stay visible for 800 ms, and then the view collapses.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onHeaderRefreshComplete();
			}
		}, 800);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The down position is recorded before any child sees the event, so swipe distance is
		// measured even when a child consumes the gesture.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP && mode == NONE && listener != null) {
			float dx = e.getX() - downX;
			// A flick counts when horizontal travel exceeds five touch slops and also three times
			// the vertical travel. With a slop of 16 px, 100 px left and 20 px down fires onLeft,
			// while 100 px left and 40 px down fires nothing. Because mode must be NONE, a pull
			// drag never also counts as a flick.
			if (Math.abs(dx) > touchSlop * 5 && Math.abs(dx) > 3 * Math.abs(e.getY() - downY)) {
				if (dx < 0) {
					listener.onLeft(this);
				} else {
					listener.onRight(this);
				}
			}
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The content keeps the gesture until a move lets startPull pick an edge; from then on the
		// moves go to onTouchEvent.
		int y = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull(y - lastY);
		}
		return false;
	}

	/** 往下拉且内容在顶端时拉头部，往上拉且内容在底端时拉上拉提示 */
	private boolean startPull(int dy) {
		// Drags shorter than the touch slop, and any drag while refreshing, leave mode unchanged.
		if (state == REFRESHING || Math.abs(dy) < touchSlop || content == null) {
			return false;
		}
		// canScrollVertically(-1) being false means the content is at its top, and (1) being false
		// means it is at its bottom. When the content can scroll in the drag direction, mode stays
		// NONE.
		if (dy > 0 && !content.canScrollVertically(-1)) {
			mode = HEADER;
		} else if (dy < 0 && !content.canScrollVertically(1)) {
			mode = FOOTER;
		}
		return mode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down keeps the following moves coming to this view when no child
			// took the gesture.
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == NONE && !startPull(y - lastY)) {
				return true;
			}
			// The margin moves by half the finger travel. With a 60 px header starting at -60, a
			// 100 px drag down gives -10 (PULL), and 40 px more gives 10, which is at least 0, so
			// RELEASE.
			int margin = topMargin() + (y - lastY) / 2;
			lastY = y;
			if (mode == HEADER) {
				setTopMargin(Math.max(margin, -headerHeight));
				state = topMargin() >= 0 ? RELEASE : PULL;
				arrowImage.setRotation(state == RELEASE ? 180 : 0);
				tipsText.setText(state == RELEASE ? "松开即可刷新" : "下拉可以刷新");
			} else if (mode == FOOTER) {
				// In footer mode the margin only goes below -headerHeight. With a 60 px header and
				// a 50 px footer, RELEASE needs -110 or less, about 100 px of upward drag.
				setTopMargin(Math.min(margin, -headerHeight));
				state = topMargin() <= -headerHeight - footerHeight ? RELEASE : PULL;
				footer.setText(state == RELEASE ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold: the margin holds the header or footer fully shown and
			// the listener is called once. The state stays REFRESHING until
			// onHeaderRefreshComplete.
			if (mode != NONE && state == RELEASE) {
				state = REFRESHING;
				if (mode == HEADER) {
					setTopMargin(0);
					arrowImage.setVisibility(GONE);
					progressBar.setVisibility(VISIBLE);
					tipsText.setText("正在刷新...");
					if (listener != null) {
						listener.onHeaderRefresh(this);
					}
				} else {
					setTopMargin(-headerHeight - footerHeight);
					footer.setText("正在加载...");
					if (listener != null) {
						listener.onFloorRefresh(this);
					}
				}
			} else if (state != REFRESHING) {
				// Released short of the threshold, everything collapses. This is skipped while a
				// refresh runs, so its header stays shown.
				onHeaderRefreshComplete();
			}
			// mode is cleared on every up or cancel.
			mode = NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private int topMargin() {
		// The header's top margin is the single position value for both header and footer pulls.
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setTopMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}
}
