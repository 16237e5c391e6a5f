/*
 * Movement method for comment text that reacts only to DOWN and UP touches landing on a
 * ClickableSpan: DOWN selects the span's text, UP runs its onClick, and any other touch returns
 * false so the TextView's own click handling still runs.
 */
package com.selvedor.kanqiula.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论内容里"@昵称"的点击：只处理落在ClickableSpan上的触摸，其余触摸不滚动文字，
 * 留给TextView自己的点击事件（点评论弹出操作菜单）。
 * 点中昵称时span的onClick先于TextView的onClick执行。
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		// Touch coordinates become text-layout coordinates by removing the padding and adding the
		// scroll offset, and only then are the line and character offset looked up.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		if (links.length == 0) {
			// Clearing here removes a highlight left by a DOWN on a link when the finger comes up
			// somewhere else.
			Selection.removeSelection(buffer);
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		} else {
			Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
		}
		return true;
	}
}
