/*
 * Loads a player's detail data by sending a DataRequst with player_id to the detaildata endpoint
 * through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.DetailDataResponse;

public class DetailDataTask extends BaseTask<Void, Void, DetailDataResponse> {
    /**
     * Defaults to "0", so the one-argument constructor still sends a player id; the full
     * constructor replaces it, even with null.
     */
    private String playerId = "0";

    public DetailDataTask(Context context) {
        super(context);
    }

    public DetailDataTask(Context context, boolean isShowDialog, String playerId) {
        super(context, isShowDialog);
        this.playerId = playerId;
    }

    @Override
    protected DetailDataResponse doLogic(Void... params) {
        return loadDetailData(params);
    }

    /**
     * The params are ignored, and the response is cast to DetailDataResponse.
     */
    protected DetailDataResponse loadDetailData(Void... params) {
        DataRequst requst = new DataRequst();
        requst.player_id = playerId;
        return (DetailDataResponse) ApiClient.getData("http://api.example/player/detaildata", requst,
                DetailDataResponse.class);
    }
}
