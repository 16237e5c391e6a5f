/*
 * Collects free-text feedback, shows a live count of the length that remains and sends the text to
 * the server. createView inflates the layout and wires the text watcher and the title-bar clicks,
 * and setupTitleBar then shows the confirm button. Every edit recalculates the remaining count
 * from a limit of 200, where a non-single-byte character weighs twice as much as a single-byte
 * one. Confirm sends the text with FeedBackTask and closes the screen after a thank-you toast.
 */
package com.selvedor.kanqiula.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.request.FeedBackRequest;
import com.selvedor.kanqiula.response.BasicResponse;
import com.selvedor.kanqiula.task.FeedBackTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivitiy extends BaseActivity {
	
	EditText input;
    private TextView countText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createView must run before setupTitleBar because it assigns the title views.
		setContentView(createView());
		setupTitleBar();
	}

	public void setupTitleBar() {
		titleText.setText(R.string.more_feedback);
		rightText.setText("确定");
		rightText.setTextColor(getResources().getColor(R.color.color_ff9933));
		rightText.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	
	private TextView titleText;
	private TextView rightText;
	
	public View createView() {
		View view = LayoutInflater.from(this).inflate(R.layout.feedback, null);
		input = (EditText)view.findViewById(R.id.inputyourfeedback);
		input.addTextChangedListener(textWatcher);
		countText = (TextView)view.findViewById(R.id.inputcount);
		titleText = (TextView)view.findViewById(R.id.title_content);
		rightText = (TextView)view.findViewById(R.id.title_right); 
		
		leftLayout = (LinearLayout)view.findViewById(R.id.title_left_layout);
		rightLayout = (LinearLayout)view.findViewById(R.id.title_right_layout);
		// Shows the full 200 before any input; updateCount later formats the same string with what
		// is left.
		countText.setText(getString(R.string.feedbackrule,200L));
		leftLayout.setOnClickListener(clickListener);
		rightLayout.setOnClickListener(clickListener);
		return view;
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so both listeners exist when
	 * createView attaches them.
	 */
	TextWatcher textWatcher = new FeedbackTextWatcher(this);
	
	View.OnClickListener clickListener = new FeedbackClickListener(this);

	// 非单字节字符计为1，其余字符每两个计为1（向上取整）
	public int countLength(String str) {
		// For example, "ab中c" has one match and three single-byte characters, counted as (3+1)/2 =
		// 2, for a total of 3.
		int count = 0;
		String regCn = "[^\\x00-\\xff]";
		Pattern p = Pattern.compile(regCn);
		Matcher m = p.matcher(str);
		while (m.find()) {
			count++;
		}
		// The characters not matched are the single-byte ones, and an odd number of them rounds
		// up.
		int len = str.length() - count;
		if (len % 2 != 0) {
			count = count + ((len + 1) / 2);
		} else {
			count = count + (len / 2);
		}
		return count;
	}

	final void updateCount() {
		// Remaining is 200 minus the weighted length, so 10 single-byte characters leave 195; the
		// value is only displayed and is not clamped at zero.
		countText.setText(getString(R.string.feedbackrule,200L - getInputLength()));
	}

	private long getInputLength() {
		return countLength(input.getText().toString());
	}

	static class FeedbackTextWatcher implements TextWatcher {
		private final FeedBackActivitiy activity;

		FeedbackTextWatcher(FeedBackActivitiy activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.updateCount();
		}
	}

	/** 返回；"确定"把反馈发给服务器(suggest)，成功后关闭 */
	static class FeedbackClickListener implements View.OnClickListener {
		private final FeedBackActivitiy activity;

		FeedbackClickListener(FeedBackActivitiy activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
			} else if (v.getId() == R.id.title_right_layout) {
				// Sends the text as typed; the toast uses the application-wide context so it can
				// outlive the finished activity.
				new FeedBackTask(activity) {
					@Override
					protected void onSuccess(BasicResponse result) {
						Toast.makeText(AppContext.instance, "感谢您的反馈", Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				}.execute(new FeedBackRequest(activity.input.getText().toString()));
			}
		}
	}
}
