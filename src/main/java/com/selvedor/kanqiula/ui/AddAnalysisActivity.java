/*
 * Screen for writing and publishing one team's analysis text for a match. onCreate calls
 * createContentView before initTitleBar because the title views are only bound there.
 * createContentView reads "mid" and "team_id" from the launching intent, inflates the layout, and
 * wires the title-bar clicks and the radio group. The radio listener keeps analysisType current.
 * The publish click trims and checks the text, then runs SubmitAnalysisTask with match, type, text
 * and team. On success the task broadcasts addAnalysisIntent with type 2 and closes the screen.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.AddAnalysisResponse;
import com.selvedor.kanqiula.task.AddAnalysisTask;

/**
 * 添加分析
 */
public class AddAnalysisActivity extends BaseActivity {
	String matchId;
	/**
	 * Starts at "1", so publishing without touching the radio group sends type 1. Only
	 * AnalysisTypeChangeListener changes it.
	 */
	String analysisType = "1";
	String analysisSource;
	String teamId;

	TextView contentEditText;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private RadioGroup radioGroup;
	private TextView titleContent;
	private TextView titleRight;


	/**
	 * One intent is reused for every successful publish. putExtra replaces any earlier "type"
	 * value.
	 */
	Intent addAnalysisIntent = new Intent("com.selvedor.kanqiula.ADDANALYSIS");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
		initTitleBar();
	}

	public void initTitleBar() {
		titleContent.setText("添加分析");
		titleRight.setText("发布");
		titleRightLayout.setEnabled(true);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setTextColor(getResources().getColor(R.color.color_ff9933));
	}

	public View createContentView() {
		Bundle bundle = getIntent().getExtras();
		// AnalysisFragment's team chooser puts these two extras when it starts this screen.
		matchId = bundle.getString("mid");
		teamId = bundle.getString("team_id");
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.add_analysis_view, null, false);
		titleContent = (TextView) contentView.findViewById(R.id.title_content);
		titleRight = (TextView) contentView.findViewById(R.id.title_right);
		contentEditText = (TextView) contentView.findViewById(R.id.et_content);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.rg);
		titleLeftLayout = (LinearLayout) contentView
				.findViewById(R.id.title_left_layout);
		titleRightLayout = (LinearLayout) contentView
				.findViewById(R.id.title_right_layout);

		// Both title-bar layouts share one listener, which tells them apart by view id.
		titleLeftLayout.setOnClickListener(clickListener);
		titleRightLayout.setOnClickListener(clickListener);
		
		radioGroup.setOnCheckedChangeListener(new AnalysisTypeChangeListener(this));
		return contentView;
	}

	View.OnClickListener clickListener = new AddAnalysisClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 提交分析
	 */
	final void submitAnalysis(final boolean isBack) {
		// The content is whatever the click listener stored in analysisSource just before this
		// call.
		new SubmitAnalysisTask(this, this, isBack, matchId, analysisType,
				analysisSource, teamId).execute(new Void[0]);
	}

	static class AddAnalysisClickListener implements View.OnClickListener {
		final AddAnalysisActivity activity;

		AddAnalysisClickListener(AddAnalysisActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The left layout closes the screen. Any other view wired to this listener counts as
			// publish.
			if (v.getId() == R.id.title_left_layout) {
				activity.finish();
				return;
			}
			// Trimming first means whitespace-only input such as "   " has length 0, so the prompt
			// shows instead of a submission.
			activity.analysisSource = activity.contentEditText.getText().toString().trim();
			if (activity.analysisSource.length() == 0) {
				Toast.makeText(activity, "请输入分析内容", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.submitAnalysis(true);
		}
	}

	/** 分析类别：1 实力分析，2 数据分析，3 往绩近况 */
	static class AnalysisTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
		final AddAnalysisActivity activity;

		AnalysisTypeChangeListener(AddAnalysisActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rb3 gives "3" and rb2 gives "2". Any other id gives "1", including -1, which
			// RadioGroup passes when the check is cleared.
			activity.analysisType = checkedId == R.id.rb3 ? "3" : checkedId == R.id.rb2 ? "2" : "1";
		}
	}

	/** 发布成功后通知比赛详情重新加载分析（type 2） */
	static class SubmitAnalysisTask extends AddAnalysisTask {
		final AddAnalysisActivity activity;
		final boolean isBack;

		SubmitAnalysisTask(AddAnalysisActivity activity, Context context, boolean isBack, String matchId, String category, String content,
				String teamId) {
			super(context, true, matchId, category, content, teamId);
			this.activity = activity;
			this.isBack = isBack;
		}

		@Override
		protected void onSuccess(AddAnalysisResponse result) {
			activity.addAnalysisIntent.putExtra("type", 2);
			activity.sendBroadcast(activity.addAnalysisIntent);
			// When isBack is false the screen stays open after success. The only caller in this
			// file passes true.
			if (isBack) {
				activity.finish();
			}
		}
	}
}
