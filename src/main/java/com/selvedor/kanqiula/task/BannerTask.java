/*
 * Fetches banner data from the ad banner endpoint through ApiClient.getData with no request
 * object. doLogic hands off to loadBanner, and BaseTask supplies the dialogs and error handling.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.BannerResponse;

public class BannerTask extends BaseTask<Void, Void, BannerResponse> {
    public BannerTask(Context context) {
        super(context);
    }

    public BannerTask(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    @Override
    protected BannerResponse doLogic(Void... params) {
        return loadBanner(params);
    }

    /**
     * The params are ignored, and the result is cast to BannerResponse.
     */
    protected BannerResponse loadBanner(Void... params) {
        return (BannerResponse) ApiClient.getData("http://api.example/ad/banner", null, BannerResponse.class);
    }
}
