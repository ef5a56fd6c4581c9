package com.lk.baselib.application

import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * The Application: it keeps itself so that code without a Context at hand can reach one, and
 * starts Fresco, which the home lists' SimpleDraweeViews need.
 */
open class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Fresco.initialize(this)
    }

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun getContext(): Context = instance
    }
}
