/*
 * Loads a player's album by sending a DataRequst whose player_id is set to the album endpoint
 * through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.DataRequst;
import com.selvedor.kanqiula.response.AlbumResponse;

public class AlbumTask extends BaseTask<Void, Void, AlbumResponse> {
    /**
     * Defaults to "0", so the one-argument constructor still sends a player id; the full
     * constructor replaces it, even with null.
     */
    private String playerId = "0";

    public AlbumTask(Context context) {
        super(context);
    }

    public AlbumTask(Context context, boolean isShowDialog, String playerId) {
        super(context, isShowDialog);
        this.playerId = playerId;
    }

    @Override
    protected AlbumResponse doLogic(Void... params) {
        return loadAlbum(params);
    }

    protected AlbumResponse loadAlbum(Void... params) {
        DataRequst requst = new DataRequst();
        requst.player_id = playerId;
        return (AlbumResponse) ApiClient.getData("http://api.example/player/album", requst,
                AlbumResponse.class);
    }
}
