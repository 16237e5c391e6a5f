package com.selvedor.kanqiula.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of the views a HorizontalScrollViewAdapter makes (the live room's ranking
 * avatars); a tap on one is handed to the item click listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View view);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout container;
	private CurrentImageChangeListener changeListener;
	private OnItemClickListener itemClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		changeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Replaces the strip with one view per adapter item. */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i, null, container);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (changeListener != null) {
						changeListener.onCurrentImgChanged(position, view);
					}
					if (itemClickListener != null) {
						itemClickListener.onClick(view, position);
					}
				}
			});
			container.addView(view);
		}
	}
}
