/*
 * Uploads an avatar by posting a caller-built HttpEntity, given to the constructor, to the set
 * avatar endpoint through ApiClient.postData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.response.AvatarUploadResponse;

import org.apache.http.HttpEntity;

public class AvatarUploadTask extends BaseTask<Void, Void, AvatarUploadResponse> {
    /**
     * Request body for the upload; it stays null when the one-argument constructor is used.
     */
    private HttpEntity entity;

    public AvatarUploadTask(Context context) {
        super(context);
    }

    public AvatarUploadTask(Context context, boolean isShowDialog, HttpEntity entity) {
        super(context, isShowDialog);
        this.entity = entity;
    }

    @Override
    protected AvatarUploadResponse doLogic(Void... params) {
        return uploadAvatar(params);
    }

    /**
     * The entity is passed as it is, with no request object wrapped around it, and the params are
     * ignored.
     */
    protected AvatarUploadResponse uploadAvatar(Void... params) {
        return (AvatarUploadResponse) ApiClient.postData("http://api.example/set/avatar", entity,
                AvatarUploadResponse.class);
    }
}
