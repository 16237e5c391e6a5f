/*
 * Maps an index to the integer minValue + index as text. For 0..59 with "%02d" the count is 60,
 * and index 5 gives "05".
 */
package com.selvedor.kanqiula.wheel.widget;

/**
 * 数字滚轮的数据：minValue到maxValue的整数，按format格式化(如"%02d")
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Indexes outside 0..count-1 give null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
