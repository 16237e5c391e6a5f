/*
 * Loads a page of comments for a target. The constructor stores the last id, the target id and the
 * type, and loadCommentList sends them with a fixed page size through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.CommentListRequst;
import com.selvedor.kanqiula.response.CommentListResponse;

public class CommentListTask extends BaseTask<Void, Void, CommentListResponse> {
    /**
     * Fixed at 10; no constructor sets it, so every request asks for a page size of ten.
     */
    private int pageSize = 10;
    private String lastId;
    private String outerId;
    private int type;

    public CommentListTask(Context context) {
        super(context);
    }

    public CommentListTask(Context context, boolean isShowDialog, String lastId, String outerId,
            int type) {
        super(context, isShowDialog);
        this.lastId = lastId;
        this.outerId = outerId;
        this.type = type;
    }

    @Override
    protected CommentListResponse doLogic(Void... params) {
        return loadCommentList(params);
    }

    /**
     * lastId, outerId and type come straight from the constructor; with the one-argument
     * constructor they are sent as null, null and 0.
     */
    protected CommentListResponse loadCommentList(Void... params) {
        CommentListRequst requst = new CommentListRequst();
        requst.last_id = lastId;
        requst.outer_id = outerId;
        requst.type = type;
        requst.page_size = pageSize;
        return (CommentListResponse) ApiClient.getData("http://api.example/comment", requst,
                CommentListResponse.class);
    }
}
