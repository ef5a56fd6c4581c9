// Stand-in for OkGo's PostRequest, written for this project: params are sent as a form body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(HttpUrl.get(url)).tag(tag).post(form.build()).build();
    }
}
