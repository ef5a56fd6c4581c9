/*
 * Pairs a view with a visibility value that doVisibility applies to it.
 */
package com.lk.xuu.video.view

import android.view.View

/**
 * 可见性改变
 */
data class SectionVisibility (
    val view:View,
    val visibility:Int
){
    fun doVisibility(){
        view.visibility = visibility
    }
}
