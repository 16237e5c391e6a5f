/*
 * Fetches the quiz for one match with a GET, sending the match id in a ListRequst, and returns
 * QuizResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.ListRequst;
import com.selvedor.kanqiula.response.QuizResponse;

public class MatchQuizTask extends BaseTask {

	private String matchId;
	
	public MatchQuizTask(Context context) {
		super(context);
	}

	/**
	 * Unlike the other tasks' second constructors, this one takes no showProgressBar and calls
	 * BaseTask's one-argument constructor, as the bare-context form does.
	 */
	public MatchQuizTask(Context context, String matchId) {
		super(context);
		this.matchId = matchId;
	}
	
	@Override
	protected Object doLogic(Object... params) {
		return fetchMatchQuiz((Void[]) params);
	}
	
	protected QuizResponse fetchMatchQuiz(Void... params){
		ListRequst request = new ListRequst();
		request.id = matchId;
		return (QuizResponse)ApiClient.get("https://api.scoreboard.example/match/quiz", request, QuizResponse.class);
	}


}
