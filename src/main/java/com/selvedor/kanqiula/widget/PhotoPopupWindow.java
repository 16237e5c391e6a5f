/*
 * Builds a bottom action menu in a PopupWindow from one layout, holding a title, three action
 * buttons and a cancel button. The constructor's flag decides which buttons show and what they
 * say. The three action buttons share the caller's click listener, while cancel and outside taps
 * dismiss the menu. Callers show and close it through the two wrapper methods.
 */
package com.selvedor.kanqiula.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

/**
 * 从屏幕底部弹出的操作菜单。按钮的点击交给调用者的itemsOnClick，调用者按按钮id区分；
 * "取消"和菜单外的点击关闭菜单。flag决定显示哪些按钮和按钮文字：
 * <ul>
 * <li>"" 选头像：拍照(takephoto)、从相册选择(pickphoto)</li>
 * <li>"user_myself" 自己的评论：删除(pickphoto)</li>
 * <li>"user_other" 别人的评论：回复(pickphoto)、举报(takephoto)</li>
 * <li>"user_publish_myitem" 自己动态下的评论：删除(pickphoto)、回复(delete)、举报(takephoto)</li>
 * <li>"user_publish_otheritem_my" 别人动态下自己的评论：删除(pickphoto)</li>
 * <li>"user_publish_otheritem_other" 别人动态下别人的评论：回复(pickphoto)、举报(takephoto)</li>
 * <li>"user_publish_cancle" 自己的动态：删除动态(pickphoto)</li>
 * <li>"user_publish_report" 别人的动态：举报动态(pickphoto)</li>
 * </ul>
 */
public class PhotoPopupWindow {

	/** 不直接继承PopupWindow：它还有showAtLocation(IBinder, ...)，调用者传findViewById(...)时会有歧义 */
	private PopupWindow popupWindow;
	private View mMenuView;
	private TextView txt_title;
	private Button btn_takephoto, btn_pickphoto, btn_delete, btn_cancel;

	public PhotoPopupWindow(Context context, View.OnClickListener itemsOnClick, String flag) {
		popupWindow = new PopupWindow(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_selectphoto, null);
		txt_title = (TextView) mMenuView.findViewById(R.id.pop_selectionphoto_txt_title);
		btn_takephoto = (Button) mMenuView.findViewById(R.id.pop_selectionphoto_btn_takephoto);
		btn_pickphoto = (Button) mMenuView.findViewById(R.id.pop_selectionphoto_btn_pickphoto);
		btn_delete = (Button) mMenuView.findViewById(R.id.pop_selectionphoto_btn_delete);
		btn_cancel = (Button) mMenuView.findViewById(R.id.pop_selectionphoto_btn_cancel);

		// Title, takephoto and delete start hidden, while pickphoto always shows. flag must not be
		// null because equals is called on it. An unknown flag leaves only pickphoto, with its
		// layout text, and cancel.
		txt_title.setVisibility(View.GONE);
		btn_takephoto.setVisibility(View.GONE);
		btn_delete.setVisibility(View.GONE);
		// An empty flag gives the photo source menu, the only case that shows a title.
		if (flag.equals("")) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText("图片来源");
			btn_takephoto.setVisibility(View.VISIBLE);
			btn_takephoto.setText("拍照");
			btn_pickphoto.setText("从相册选择");
		} else if (flag.equals("user_myself") || flag.equals("user_publish_otheritem_my")) {
			btn_pickphoto.setText("删除");
		} else if (flag.equals("user_other") || flag.equals("user_publish_otheritem_other")) {
			btn_pickphoto.setText("回复");
			btn_takephoto.setVisibility(View.VISIBLE);
			btn_takephoto.setText("举报");
		} else if (flag.equals("user_publish_myitem")) {
			btn_pickphoto.setText("删除");
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setText("回复");
			btn_takephoto.setVisibility(View.VISIBLE);
			btn_takephoto.setText("举报");
		} else if (flag.equals("user_publish_cancle")) {
			btn_pickphoto.setText("删除动态");
		} else if (flag.equals("user_publish_report")) {
			btn_pickphoto.setText("举报动态");
		}

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// One listener serves all three action buttons and tells them apart by view id. A button's
		// meaning therefore depends on the flag that set its text.
		btn_takephoto.setOnClickListener(itemsOnClick);
		btn_pickphoto.setOnClickListener(itemsOnClick);
		btn_delete.setOnClickListener(itemsOnClick);

		popupWindow.setContentView(mMenuView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key and touch input itself.
		popupWindow.setFocusable(true);
		// 有背景时点菜单外面才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Together with the background set above, this lets a tap outside close the popup.
		popupWindow.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
