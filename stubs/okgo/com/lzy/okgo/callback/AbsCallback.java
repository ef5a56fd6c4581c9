// Stand-in for OkGo's callback base, written for this project: converts the OkHttp response on the
// worker thread; onSuccess/onError/downloadProgress are called on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void downloadProgress(Progress progress) {
    }

    /** Runs on the worker thread with a successful (2xx) response. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
