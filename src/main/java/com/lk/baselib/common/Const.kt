/*
 * Holds the request codes for permissions and for camera or gallery results, plus the list page
 * size.
 */
package com.lk.baselib.common

/**
 * 常量
 */
object Const {

    const val PERMISSION_REQUEST_CAMERA: Int = 11001
    const val PERMISSION_REQUEST_STORAGE: Int = 11002

    const val REQUEST_CAMERA : Int= 12001
    const val REQUEST_GALLERY:Int = 12002

    /**
     * 列表每一页Item数量
     */
    const val LIST_PAGE=10
}
