package com.lk.xuu.bean

/**
 * The U-show presenters' name for a video in the U-show lists, which are lists of HomeVideoBean.
 */
typealias UShowBean = HomeVideoBean
