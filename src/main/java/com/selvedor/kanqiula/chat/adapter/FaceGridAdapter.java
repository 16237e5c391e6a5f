package com.selvedor.kanqiula.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.List;

/**
 * 表情页中的表情格子，图片在assets/face/png中；getItem是文件名
 */
public class FaceGridAdapter extends BaseAdapter {

	private final List<String> faces;
	private final Context context;

	public FaceGridAdapter(List<String> faces, Context context) {
		this.faces = faces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face = (ImageView) convertView;
		if (face == null) {
			face = new ImageView(context);
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			face.setLayoutParams(new AbsListView.LayoutParams(size, size));
			face.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		try {
			InputStream in = context.getAssets().open("face/png/" + faces.get(position));
			face.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return face;
	}
}
