/*
 * A centered vertical block, inflated from view_none_data, with one image and one text that the
 * setters replace. It marks itself clickable so that a tap anywhere on the block goes to the
 * OnClickListener the page sets, rather than falling through to views below.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 没有数据时显示的图片和提示（默认“暂无数据，点击重试”）；点击整块由页面设的 OnClickListener 重新加载。
 */
public class MyNoneDataView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public MyNoneDataView(Context context) {
		this(context, null);
	}

	public MyNoneDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.view_none_data, this, true);
		imageView = (ImageView) findViewById(R.id.none_img);
		textView = (TextView) findViewById(R.id.none_text);
	}

	public void setImg(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * Takes a color or drawable resource id for the whole block, not just the image.
	 */
	public void setBackGround(int colorResId) {
		setBackgroundResource(colorResId);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
}
