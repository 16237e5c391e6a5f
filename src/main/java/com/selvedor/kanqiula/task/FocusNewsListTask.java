/*
 * Loads the followed-news list by sending the last id and a page size of 10 in a ListRequst to the
 * followed news endpoint through ApiClient.getData.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;

import com.selvedor.kanqiula.api.ApiClient;
import com.selvedor.kanqiula.request.ListRequst;
import com.selvedor.kanqiula.response.NewsListResponse;

public class FocusNewsListTask extends BaseTask<Void, Void, NewsListResponse> {
    /**
     * Defaults to "0" and page size to 10, so the one-argument constructor sends last_id "0" with
     * page_size 10.
     */
    private String lastId = "0";
    private int pageSize = 10;
    private int page = 1;

    public FocusNewsListTask(Context context) {
        super(context);
    }

    public FocusNewsListTask(Context context, boolean isShowDialog, String lastId, int page) {
        super(context, isShowDialog);
        this.lastId = lastId;
        this.page = page;
    }

    @Override
    protected NewsListResponse doLogic(Void... params) {
        return loadFocusNewsList(params);
    }

    /**
     * The params are ignored, and the response is cast to NewsListResponse.
     */
    protected NewsListResponse loadFocusNewsList(Void... params) {
        ListRequst requst = new ListRequst();
        requst.last_id = lastId;
        requst.page_size = pageSize;
        return (NewsListResponse) ApiClient.getData("http://api.example/news/followed", requst,
                NewsListResponse.class);
    }
}
