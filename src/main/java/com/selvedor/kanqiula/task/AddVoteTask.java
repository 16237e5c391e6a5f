/*
 * Posts a vote through ApiClient.postData. The constructor stores the target id, type and vote
 * value, and addVote copies them into a VoteRequst before the call.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.VoteRequst;
import com.selvedor.kanqiula.response.AddVoteResponse;

public class AddVoteTask extends BaseTask<Void, Void, AddVoteResponse> {
    private String outerId;
    private int type;
    private int vote;

    /**
     * Leaves outerId null and both type and vote at 0, and these are sent unchanged.
     */
    public AddVoteTask(Context context) {
        super(context);
    }

    public AddVoteTask(Context context, boolean isShowDialog, String outerId, int type, int vote) {
        super(context, isShowDialog);
        this.outerId = outerId;
        this.type = type;
        this.vote = vote;
    }

    @Override
    protected AddVoteResponse doLogic(Void... params) {
        return addVote(params);
    }

    /**
     * outerId maps to outer_id; the params are not read.
     */
    protected AddVoteResponse addVote(Void... params) {
        VoteRequst requst = new VoteRequst();
        requst.outer_id = outerId;
        requst.type = type;
        requst.vote = vote;
        return (AddVoteResponse) ApiClient.postData("http://api.example/vote/add", requst,
                AddVoteResponse.class);
    }
}
