// Stand-in for OkGo's Response, written for this project: the converted body or the failure.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    /** Null when the request failed. */
    public T body() {
        return body;
    }

    /** Null when the request succeeded. */
    public Throwable getException() {
        return exception;
    }
}
