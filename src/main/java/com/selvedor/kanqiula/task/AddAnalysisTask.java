/*
 * Sends an analysis entry to the match addanalysis endpoint. The full constructor stores four
 * strings, and doLogic, through addAnalysis, copies them into an AddAnalysisRequst before calling
 * ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.AddAnalysisRequst;
import com.selvedor.kanqiula.response.AddAnalysisResponse;

public class AddAnalysisTask extends BaseTask<Void, Void, AddAnalysisResponse> {
    private String analysisId;
    private String category;
    private String content;
    private String teamId;

    /**
     * With this constructor all four fields stay null, so the request is built with null values.
     */
    public AddAnalysisTask(Context context) {
        super(context);
    }

    public AddAnalysisTask(Context context, boolean isShowDialog, String analysisId,
            String category, String content, String teamId) {
        super(context, isShowDialog);
        this.analysisId = analysisId;
        this.category = category;
        this.content = content;
        this.teamId = teamId;
    }

    @Override
    protected AddAnalysisResponse doLogic(Void... params) {
        return addAnalysis(params);
    }

    /**
     * analysisId goes into the request's id field and teamId into team_id, while category and
     * content keep their names; the params are not read.
     */
    protected AddAnalysisResponse addAnalysis(Void... params) {
        AddAnalysisRequst requst = new AddAnalysisRequst();
        requst.id = analysisId;
        requst.category = category;
        requst.content = content;
        requst.team_id = teamId;
        return (AddAnalysisResponse) ApiClient.getData("http://api.example/match/addanalysis", requst,
                AddAnalysisResponse.class);
    }
}
