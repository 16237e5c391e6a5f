/*
 * Draws a vertical picker over a NumericWheelAdapter: the current item sits between two lines,
 * with neighbours above and below, placed from currentItem plus a drag offset. Dragging adds to
 * offset and steps currentItem once per half row, which keeps offset within half a row. Release
 * sets offset to 0, so the wheel snaps to currentItem at once. setAdapter resets to item 0, and
 * setCyclic decides whether indexes wrap or stop at the ends.
 */
package com.selvedor.kanqiula.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮：显示当前数字和上下各两个数字，上下拖动换数字，松手后停在最近的一项。
 * cyclic为true时首尾相接。不可用(setEnabled(false))时不响应拖动。
 */
public class WheelView extends View {

	/** 上下各显示的项数 */
	private static final int VISIBLE_HALF = 2;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;

	/** 拖动中的偏移(像素)，正数表示内容向下移 */
	private float offset = 0;
	private float lastY;

	private Paint textPaint;
	private Paint currentPaint;
	private Paint linePaint;
	private int itemHeight;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Each row is 36 dp, which is 72 px at density 2.
		itemHeight = (int) (36 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF999999);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(textPaint);
		currentPaint.setColor(0xFF222222);
		currentPaint.setTextSize(24 * density);
		currentPaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(0xFF2E9E4F);
		linePaint.setStrokeWidth(2 * density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Cyclic with 12 items: -1 becomes ((-1 % 12) + 12) % 12 = 11, and 13 becomes 1. A
			// non-cyclic wheel clamps to 0..count-1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows tall plus padding, for example 5 × 72 = 360 px at density 2. The width is
		// three times the width of "00" in the large bold font.
		int height = itemHeight * (VISIBLE_HALF * 2 + 1) + getPaddingTop() + getPaddingBottom();
		int width = (int) (currentPaint.measureText("00") * 3) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** 第index项的文字，越界且不循环时返回null */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// One extra row beyond each side of the five visible ones is drawn, so a row sliding in
		// during a drag appears at once.
		for (int i = -VISIBLE_HALF - 1; i <= VISIBLE_HALF + 1; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// The centre row is drawn large and bold only while offset is under half a row.
			Paint paint = (i == 0 && Math.abs(offset) < itemHeight / 2f) ? currentPaint : textPaint;
			// Moving the baseline by half of ascent plus descent centres the glyphs vertically on
			// y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel returns false and takes no part in the gesture.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过半项换一个数字，向下拖数字变小
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				offset -= itemHeight;
				setCurrentItemKeepOffset(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				offset += itemHeight;
				setCurrentItemKeepOffset(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling or animation; the wheel jumps back to centre on the current item.
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setCurrentItemKeepOffset(int index) {
		int count = adapter.getItemsCount();
		// This always wraps, but the move loops only step past the ends when cyclic.
		currentItem = ((index % count) + count) % count;
	}
}
