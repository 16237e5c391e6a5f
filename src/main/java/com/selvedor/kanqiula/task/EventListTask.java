/*
 * Fetches the event list from the event endpoint through ApiClient.getData with no request object.
 * doLogic hands off to loadEventList, and BaseTask supplies dialogs and error handling.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.EventListResponse;

public class EventListTask extends BaseTask<Void, Void, EventListResponse> {
    public EventListTask(Context context) {
        super(context);
    }

    public EventListTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    @Override
    protected EventListResponse doLogic(Void... params) {
        return loadEventList(params);
    }

    /**
     * The params are ignored, and the result is cast to EventListResponse.
     */
    protected EventListResponse loadEventList(Void... params) {
        return (EventListResponse) ApiClient.getData("http://api.example/event", null,
                EventListResponse.class);
    }
}
