package com.sellerex.csdn_pinnedheaderlistview.widget;

import android.view.MotionEvent;

/**
 * Lets the content under an ExpandableListViewStickyLayout say whether the layout may take over
 * a touch gesture (for example only while the list shows its first row).
 */
public interface OnGiveUpTouchEventListener {
    /** true when the content gives the gesture up to the sticky layout. */
    boolean giveUpTouchEvent(MotionEvent event);
}
