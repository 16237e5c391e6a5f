/*
 * Posts a comment through ApiClient.postData. The full constructor stores the target id, the type
 * and the text, and addComment copies them into a CommentListRequst, the same request type
 * CommentListTask uses when reading comments.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.CommentListRequst;
import com.selvedor.kanqiula.response.AddCommentResponse;

public class AddCommentTask extends BaseTask<Void, Void, AddCommentResponse> {
    private String content;
    private String outerId;
    private int type;

    /**
     * Leaves content and outerId null and type at 0, and these are sent unchanged.
     */
    public AddCommentTask(Context context) {
        super(context);
    }

    public AddCommentTask(Context context, boolean isShowDialog, String outerId, int type,
            String content) {
        super(context, isShowDialog);
        this.content = content;
        this.outerId = outerId;
        this.type = type;
    }

    @Override
    protected AddCommentResponse doLogic(Void... params) {
        return addComment(params);
    }

    /**
     * outerId maps to the request's outer_id field; the params are ignored.
     */
    protected AddCommentResponse addComment(Void... params) {
        CommentListRequst requst = new CommentListRequst();
        requst.content = content;
        requst.outer_id = outerId;
        requst.type = type;
        return (AddCommentResponse) ApiClient.postData("http://api.example/comment/add", requst,
                AddCommentResponse.class);
    }
}
