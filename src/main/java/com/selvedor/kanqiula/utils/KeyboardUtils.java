/*
 * Small UI helpers: showing or hiding the soft keyboard, setting text with one coloured range,
 * opening the system installer for an apk file, and sorting a list by a field named at run time
 * through reflection. The four colour methods all delegate to setColorSpan.
 */
package com.selvedor.kanqiula.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 软键盘、彩色文字、安装包等零碎的界面工具。
 */
public class KeyboardUtils {

	/** 显示或收起editText的软键盘 */
	public static void setKeyboardVisible(EditText editText, boolean visible) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding works through the window token, so the view must be attached to a window;
			// showing asks for the EditText itself.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** 让editText取得焦点并弹出软键盘 */
	public static void showKeyboard(Context context, EditText editText) {
		// Focus is forced first because showSoftInput acts only on the view that currently has
		// focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 把text放进textView，[start, end)这段用color显示，flags是Spannable的标志 */
	public static void setColorSpan(TextView textView, int color, String text, int start, int end, int flags) {
		SpannableString span = new SpannableString(text);
		// start and end index into text and must satisfy 0 <= start <= end <= text.length(), or
		// setSpan throws.
		span.setSpan(new ForegroundColorSpan(color), start, end, flags);
		textView.setText(span);
	}

	public static void setColoredText(TextView textView, int color, String text, int start, int end, int flags) {
		setColorSpan(textView, color, text, start, end, flags);
	}

	public static void setSpanColor(TextView textView, int color, String text, int start, int end, int flags) {
		setColorSpan(textView, color, text, start, end, flags);
	}

	public static void setTextColorSpan(TextView textView, int color, String text, int start, int end, int flags) {
		setColorSpan(textView, color, text, start, end, flags);
	}

	/** 调起系统安装界面安装apk */
	public static void installApk(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context, such as the application, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 按元素的字段field排序，order为"DESC"时降序，否则升序 */
	public static <T> void sort(List<T> list, final String field, final String order) {
		Collections.sort(list, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				// Each comparison reads the field from both elements by reflection; a missing
				// field throws IllegalArgumentException out of Collections.sort.
				Comparable va = (Comparable) value(a, field);
				Comparable vb = (Comparable) value(b, field);
				// Nulls sort first in ascending order, e.g. null, 3, 1 sorts as null, 1, 3, and
				// with DESC as 3, 1, null.
				int r = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
				return "DESC".equalsIgnoreCase(order) ? -r : r;
			}
		});
	}

	private static Object value(Object o, String field) {
		try {
			// getDeclaredField looks only at the object's own class, so a field inherited from a
			// superclass is reported as missing.
			Field f = o.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalArgumentException("no field " + field + " in " + o.getClass(), e);
		}
	}
}
