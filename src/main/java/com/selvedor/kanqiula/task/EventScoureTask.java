/*
 * Loads event score data by building a DetailRequst with id and season inside doLogic and calling
 * the event score endpoint through ApiClient.getData. The result is cast to EventScoureResponse.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.EventScoureResponse;

public class EventScoureTask extends BaseTask<Void, Void, EventScoureResponse> {
    /**
     * Both default to "0", so the one-argument constructor still sends values; the full
     * constructor replaces them, even with null.
     */
    private String id = "0";
    private String season = "0";

    public EventScoureTask(Context context) {
        super(context);
    }

    public EventScoureTask(Context context, boolean isShowDialog, String id, String season) {
        super(context, isShowDialog);
        this.id = id;
        this.season = season;
    }

    @Override
    protected EventScoureResponse doLogic(Void... params) {
        DetailRequst requst = new DetailRequst();
        requst.id = id;
        requst.season = season;
        return (EventScoureResponse) ApiClient.getData("http://api.example/event/score", requst,
                EventScoureResponse.class);
    }
}
