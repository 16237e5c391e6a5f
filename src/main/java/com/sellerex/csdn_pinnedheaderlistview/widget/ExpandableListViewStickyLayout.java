/*
 * A vertical layout whose top child shrinks as the user drags up and grows back on drags down,
 * leaving the list below pinned once the header has collapsed. Child views with the resource ids
 * header and content are looked up by name when the window first gains focus, and the header's
 * measured height then becomes the maximum. onInterceptTouchEvent decides from the sticked flag
 * and current height whether a drag belongs to the layout; onTouchEvent then adjusts the height
 * per move and, on release, snaps it to 0 or the maximum through an animated scroll.
 * setPullDownTemplateView must be called first, because the intercept check reads that list while
 * collapsed.
 */
package com.sellerex.csdn_pinnedheaderlistview.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

/**
 * @Description: 可以实现粘性效果的布局，跟ListView和ExpandableListview结合实现
 */

public class ExpandableListViewStickyLayout extends LinearLayout {

    private OnGiveUpTouchEventListener mOnGiveUpTouchEventListener;
    //顶部view
    private View mHeader;
    //底部布局view
    private View mContent;
    //头部高最大值
    private int mMaxHeaderHeight;
    //头部高当前值
    private int mCurrentHeaderHeight;
    //拖动时为当前头部高度的一半，设置高度后为实际头部高度
    int halfHeaderHeight;
    //头部状态：1展开，2收起
    private int mHeaderState = 1;
    private int mTouchSlop;
    private int mLastX = 0;
    private int mLastY = 0;
    private int mFirstY = 0;
    /**
     * True once the header has snapped shut; it switches which intercept rules apply.
     */
    private boolean mIsSticked;
    /**
     * Intercept deltas are measured from these DOWN coordinates, not from the previous move.
     */
    private int mInterceptLastY = 0;
    private int mInterceptLastX = 0;

    /**
     * The list whose first visible position decides whether a downward drag may reopen the header.
     */
    ExpandableListView pullDownTemplateView;

    public void setPullDownTemplateView(ExpandableListView mView) {
        this.pullDownTemplateView = mView;
    }

    public ExpandableListViewStickyLayout(Context context) {
        super(context);
    }

    public ExpandableListViewStickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableListViewStickyLayout(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Looks up the views only once; later focus gains keep the stored views and maximum
            // height.
            if (mHeader == null || mContent == null) {
                //页面包了exviewStickLayout后找到对应的view
                findHeaderAndContent();
            }
        }
    }

    private void findHeaderAndContent() {
        // getIdentifier returns 0 when no id of that name exists in the app package, which leads
        // to the exception below.
        int headId = getResources().getIdentifier("header", "id", getContext().getPackageName());
        int headCId = getResources().getIdentifier("content", "id", getContext().getPackageName());
        if (headId != 0 && headCId != 0) {
            mHeader = findViewById(headId);
            mContent = findViewById(headCId);
        } else {
            throw new NoSuchElementException("Did your view with \"header\" or \"content\" exist?");
        }
        // Needs a measured header; with the lookup done at window focus, layout has normally
        // already run.
        mMaxHeaderHeight = mHeader.getMeasuredHeight();
        mCurrentHeaderHeight = mMaxHeaderHeight;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Log.d("StickyLayout", "mTouchSlop = " + mTouchSlop);

    }


    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        mOnGiveUpTouchEventListener = l;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returns true only on a MOVE that the rules below assign to the layout; DOWN and UP
        // always pass to the children.
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mInterceptLastY = 0;
                mInterceptLastX = 0;
                intercepted = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mInterceptLastX = x;
                mInterceptLastY = y;
                // Seeds onTouchEvent's positions here, because once the layout intercepts,
                // onTouchEvent receives MOVE events but not the DOWN.
                mLastX = x;
                mLastY = y;
                mFirstY = y;
                intercepted = false;
                //开始DOWN时不进行圈截
                break;
            case MotionEvent.ACTION_MOVE:


                int deltaX = x - mInterceptLastX;
                int deltaY = y - mInterceptLastY;
                if (mIsSticked) {

                    // While collapsed, only a downward drag with the list scrolled to its first
                    // item is taken, so the list can scroll freely otherwise.
                    if (deltaY > 0) {

                        if (pullDownTemplateView.getFirstVisiblePosition() == 0) {
                            //在收起的状态下列表位于顶部并且向下滑动的时候进行圈截
                            intercepted = true;
                        } else {
                            intercepted = false;
                        }

                    } else {
                        intercepted = false;
                    }
                } else {
                    // While expanded: a downward drag is taken only if the header is below full
                    // height, and any upward drag is taken to shrink it; with max 200 and current
                    // 200, dragging down stays with the list.
                    if (deltaY >= 0) {
                        //在展开的状态下向下滑动时，头部未完全展开才进行圈截
                        if (mCurrentHeaderHeight >= mMaxHeaderHeight) {
                            intercepted = false;
                        } else {
                            intercepted = true;
                        }
                    } else {
                        //在展开的状态下并且向上滑动的时候进行圈截
                        intercepted = true;
                    }
                }

                break;
            default:
                break;
        }
        Log.d("StickyLayout", "intercepted=" + intercepted);
        return intercepted;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.d("StickyLayout", "x=" + x + "  y=" + y + "  mlastY=" + mLastY);
        switch (event.getAction()) {
            //截获滑动事件进行处理
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                Log.d("StickyLayout", "mHeaderHeight=" + mCurrentHeaderHeight + "  deltaY=" + deltaY + "  mlastY=" + mLastY);
                // Adds the raw finger movement; a result outside 0 to max is clamped in
                // setHeaderHeight, which writes the clamped value back.
                mCurrentHeaderHeight += deltaY;

                halfHeaderHeight = mCurrentHeaderHeight / 2;
                // Skips resizing when the finger is back at the DOWN row.
                if (mFirstY != y) {

                    setHeaderHeight(mCurrentHeaderHeight);
                }

                break;
            }
            //滑动事件的最后抬起时进行一次强制修正，向顶部或者底部靠近
            case MotionEvent.ACTION_UP: {
                int destHeight = 0;
                // With max 200: collapse if the height is 160 or less and the finger ended above
                // its start, or 40 or less and it ended below; otherwise expand to 200.
                if (mCurrentHeaderHeight <= mMaxHeaderHeight * 0.8 && y - mFirstY < 0) {
                    destHeight = 0;
                    mHeaderState = 2;
                    mIsSticked = true;
                } else if (mCurrentHeaderHeight <= mMaxHeaderHeight * 0.2 && y - mFirstY > 0) {
                    destHeight = 0;
                    mHeaderState = 2;
                    mIsSticked = true;
                } else {
                    destHeight = mMaxHeaderHeight;
                    mHeaderState = 1;
                    mIsSticked = false;
                }
                halfHeaderHeight = mCurrentHeaderHeight / 2;
                // No animation when the finger ends where it started, so a tap leaves the height
                // unchanged even though the state flags were updated.
                if (mFirstY != y) {
                    smoothSetHeaderHeight(mCurrentHeaderHeight, destHeight, 500);
                }
                // Resets the start row; the next DOWN in onInterceptTouchEvent sets it again.
                mFirstY = y;


                break;
            }
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        // Consumes every event it receives, so gestures handed to this layout never reach the
        // children.
        return true;
    }

    public void smoothSetHeaderHeight(final int from, final int to, long duration) {
        // About 30 frames per second plus one: 500 ms gives 16 frames.
        final int frameCount = (int) (duration / 1000f * 30) + 1;
        // Height change per frame; from 120 to 0 over 16 frames it is -7.5.
        final float partation = (to - from) / (float) frameCount;
        new HeaderSmoothScroller(this, "Thread#smoothSetHeaderHeight", frameCount, to, from, partation).start();
    }

    /**
     * Clamps the height to the range 0 to the maximum, applies it to the header's layout params
     * and requests a new layout; e.g. -30 becomes 0 and 250 with a maximum of 200 becomes 200.
     */
    final void setHeaderHeight(int height) {
        Log.d("StickyLayout", "setHeaderHeight height=" + height);

        if (height < 0) {
            height = 0;
        } else if (height > mMaxHeaderHeight) {
            height = mMaxHeaderHeight;
        }

        halfHeaderHeight = height;


        mHeader.getLayoutParams().height = halfHeaderHeight;
        mHeader.requestLayout();
        // Keeps the stored height equal to what was applied, so later drag deltas start from the
        // clamped value.
        mCurrentHeaderHeight = halfHeaderHeight;
    }


}
