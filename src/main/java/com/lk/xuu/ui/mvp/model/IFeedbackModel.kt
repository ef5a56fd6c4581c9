/*
 * Submits feedback text with a phone and device info, and the observer receives a String.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver

interface IFeedbackModel{
    fun commitFeedback(content:String,phone:String,deviceInfo:String,rxObserver: RxObserver<String>)
}
