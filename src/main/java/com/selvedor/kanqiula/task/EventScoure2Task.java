/*
 * Loads event score data by building a DetailRequst with id and season inside doLogic itself. It
 * calls the same event score endpoint as EventScoureTask but casts the result to
 * EventScoure2Response.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DetailRequst;
import com.selvedor.kanqiula.response.EventScoure2Response;

public class EventScoure2Task extends BaseTask<Void, Void, EventScoure2Response> {
    /**
     * Both default to "0", so the one-argument constructor still sends values; the full
     * constructor replaces them, even with null.
     */
    private String id = "0";
    private String season = "0";

    public EventScoure2Task(Context context) {
        super(context);
    }

    public EventScoure2Task(Context context, boolean isShowDialog, String id, String season) {
        super(context, isShowDialog);
        this.id = id;
        this.season = season;
    }

    @Override
    protected EventScoure2Response doLogic(Void... params) {
        DetailRequst requst = new DetailRequst();
        requst.id = id;
        requst.season = season;
        return (EventScoure2Response) ApiClient.getData("http://api.example/event/score", requst,
                EventScoure2Response.class);
    }
}
