/*
 * Loads event sub data by putting id and season into a DetailRequst inside doLogic and calling the
 * event sub endpoint through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.EventSubResponse;

public class EventSubTask extends BaseTask<Void, Void, EventSubResponse> {
    /**
     * Both default to "0", so the one-argument constructor still sends them; the full constructor
     * replaces them, even with null.
     */
    private String id = "0";
    private String season = "0";

    public EventSubTask(Context context) {
        super(context);
    }

    public EventSubTask(Context context, boolean isShowDialog, String id, String season) {
        super(context, isShowDialog);
        this.id = id;
        this.season = season;
    }

    @Override
    protected EventSubResponse doLogic(Void... params) {
        DetailRequst requst = new DetailRequst();
        requst.id = id;
        requst.season = season;
        return (EventSubResponse) ApiClient.getData("http://api.example/event/sub", requst,
                EventSubResponse.class);
    }
}
