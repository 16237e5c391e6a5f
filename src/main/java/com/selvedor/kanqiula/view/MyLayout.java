/*
 * A vertical layout, inflated from view_my_layout, with a header holding a title and an arrow
 * above a FrameLayout of content. A header click toggles the content's visibility and turns the
 * arrow to 90 degrees when open and 0 when closed, unless setOnClickable(false) holds it open. The
 * constructor does not call showContent, so the starting state comes from the layout file.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 可折叠的分段：标题栏（标题和右侧箭头）下面是 setAdapter 放入的内容，点标题栏收起或展开内容。
 */
public class MyLayout extends LinearLayout implements View.OnClickListener {

	private LinearLayout headView;
	private TextView titleText;
	private ImageView rightView;
	private FrameLayout contentLayout;
	/**
	 * When false, header clicks are ignored and the content stays open.
	 */
	private boolean clickable = true;

	public MyLayout(Context context) {
		this(context, null);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot true puts the inflated views straight into this layout, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_my_layout, this, true);
		headView = (LinearLayout) findViewById(R.id.my_layout_head);
		titleText = (TextView) findViewById(R.id.my_layout_title);
		rightView = (ImageView) findViewById(R.id.my_layout_arrow);
		contentLayout = (FrameLayout) findViewById(R.id.my_layout_content);
		headView.setOnClickListener(this);
	}

	/** 放入（替换）标题栏下面的内容。 */
	public void setAdapter(View content) {
		// Earlier content is removed, so the frame holds at most one child.
		contentLayout.removeAllViews();
		contentLayout.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		titleText.setText(text);
	}

	public void setTextColor(int colorResId) {
		titleText.setTextColor(getResources().getColor(colorResId));
	}

	/** 标题栏背景色（颜色资源）。 */
	public void setBackground(int colorResId) {
		headView.setBackgroundResource(colorResId);
	}

	public void setRightViewVisible(boolean visible) {
		rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** false 时点标题栏不再收起，内容一直显示。 */
	public void setOnClickable(boolean clickable) {
		this.clickable = clickable;
		// Disabling forces the content open; enabling again leaves the visibility as it is.
		if (!clickable) {
			showContent(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (clickable) {
			// Decided by the current visibility, so INVISIBLE counts as closed and the click opens
			// it.
			showContent(contentLayout.getVisibility() != View.VISIBLE);
		}
	}

	private void showContent(boolean open) {
		contentLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		rightView.setRotation(open ? 90 : 0);
	}
}
