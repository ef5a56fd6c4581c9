package com.lk.baselib.application

import android.app.Application
import android.content.Context

/**
 * The Application: it keeps itself so that code without a Context at hand can reach one.
 */
open class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun getContext(): Context = instance
    }
}
