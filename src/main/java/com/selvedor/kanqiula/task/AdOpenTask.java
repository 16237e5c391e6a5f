/*
 * Fetches the ad-open data from the ad open endpoint through ApiClient.getData with no request
 * object. doLogic hands off to loadAdOpen, and the dialog, network check and error handling come
 * from BaseTask.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.AdOpenResponse;

public class AdOpenTask extends BaseTask<Void, Void, AdOpenResponse> {
    public AdOpenTask(Context context) {
        super(context);
    }

    public AdOpenTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    @Override
    protected AdOpenResponse doLogic(Void... params) {
        return loadAdOpen(params);
    }

    /**
     * The params are ignored, and the result of ApiClient.getData is cast to AdOpenResponse.
     */
    protected AdOpenResponse loadAdOpen(Void... params) {
        return (AdOpenResponse) ApiClient.getData("http://api.example/ad/open", null, AdOpenResponse.class);
    }
}
