/*
 * Builds one Retrofit with Gson conversion and RxJava2 call adapters, and creates ApiServer
 * implementations from it. The single instance is built lazily, on the first call to getInstance()
 * or Api().
 */
package com.lk.baselib.net

import com.lk.baselib.api.ApiServer
import com.lk.baselib.common.UrlConstainer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit of the app, on UrlConstainer.baseUrl as it is when first asked for.
 */
class RxRetrofit private constructor() {

    val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(UrlConstainer.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    companion object {
        private val retrofitHolder by lazy { RxRetrofit() }

        @JvmStatic
        fun getInstance() = retrofitHolder

        // Each call has Retrofit create a new ApiServer proxy over the shared instance, so a
        // caller may create one and keep it.
        @JvmStatic
        fun Api(): ApiServer = retrofitHolder.retrofit.create(ApiServer::class.java)
    }
}
