/*
 * Lazily creates one shared holder for the Retrofit-generated ApiInterface. Double-checked locking
 * on the volatile singleton makes the proxy get built once, even when several threads call
 * getInstance at the same time.
 */
package com.lk.xuu.rest;

import com.lk.baselib.net.RxRetrofit;

public class RestClient {
    private static volatile RestClient singleton = null;
    private ApiInterface sApiInterface;

    private RestClient() {
        if (sApiInterface == null) {
            sApiInterface = RxRetrofit.getInstance().getRetrofit().create(ApiInterface.class);
        }
    }

    public static RestClient getInstance() {
        if (singleton == null) {
            synchronized (RestClient.class) {
                if (singleton == null) {
                    singleton = new RestClient();
                }
            }
        }
        return singleton;
    }

    public ApiInterface Api() {
        return sApiInterface;
    }
}
