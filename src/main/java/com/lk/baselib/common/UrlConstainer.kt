/*
 * Holds the API base address as a var, so callers can reassign it.
 */
package com.lk.baselib.common

/**
 * 配置Api地址
 */
object UrlConstainer {

    var baseUrl ="http://app.example/"

}
