/*
 * Submits a report built from the fields set in the constructor: doLogic delegates to sendReport,
 * which copies reason, outerId and type into a CommentListRequst and sends it with
 * ApiClient.submit, returning the BasicResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.CommentListRequst;
import com.selvedor.kanqiula.response.BasicResponse;

public class ReportTask extends BaseTask {

	private String reason;
	private String outerId;
	private int type;

	public ReportTask(Context context) {
		super(context);
	}

	/**
	 * Only this constructor fills the report fields; with the one-argument constructor they stay
	 * null and 0 and are sent that way.
	 */
	public ReportTask(Context context, boolean show, String outerId, int type, String reason) {
		super(context, show);
		this.reason = reason;
		this.outerId = outerId;
		this.type = type;
	}

	@Override
	protected Object doLogic(Object... params) {
		return sendReport((Void[]) params);
	}

	protected BasicResponse sendReport(Void... param) {
		CommentListRequst requst = new CommentListRequst();
		requst.reason = reason;
		requst.outer_id = outerId;
		requst.type = type;
		return (BasicResponse) ApiClient.submit("http://api.kickoff.example/report", requst,
				BasicResponse.class);
	}

}
