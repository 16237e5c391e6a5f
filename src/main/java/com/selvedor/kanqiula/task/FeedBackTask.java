/*
 * Sends user feedback. The FeedBackRequest arrives as the task's params, and sendFeedBack forwards
 * it to the suggest endpoint through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.FeedBackRequest;
import com.selvedor.kanqiula.response.BasicResponse;

public class FeedBackTask extends BaseTask<FeedBackRequest, Void, BasicResponse> {
    public FeedBackTask(Context context) {
        super(context);
    }

    @Override
    protected BasicResponse doLogic(FeedBackRequest... params) {
        return sendFeedBack(params);
    }

    /**
     * At least one request must be passed. Only the first is sent, and an empty params array
     * throws ArrayIndexOutOfBoundsException.
     */
    protected BasicResponse sendFeedBack(FeedBackRequest... params) {
        return (BasicResponse) ApiClient.getData("http://api.example/suggest", params[0], BasicResponse.class);
    }
}
