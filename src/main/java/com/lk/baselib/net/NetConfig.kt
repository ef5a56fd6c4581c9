package com.lk.baselib.net

/**
 * NetConfig
 * 网络异常错误code
 */
object NetConfig {
    /**
     * 通用请求成功
     */
    const val REQUEST_SUCCESS = 0
	/**
     * 通用请求失败
     */

    const val REQUEST_ERROR = 1

    /**
     * 网络连接错误
     */
    const val CONNECT_ERROR =1001

    /**
     * 网络连接超时
     */
    const val CONNECT_TIMEOUT = 1002

    /**
     * 解析数据失败
     */
    const val PARSE_ERROR=1003

    /**
     * 未知错误
     */
    const val UNKNOWN_ERROR = 1004

    /**
     * 请求超时
     */
    const val REQUEST_TIMEOUT = 1005

    /**
     * token 失效
     */
    const val TOKEN_EXPIRED_STR = "token失效，请重新登录"

    /**
     * The observer reports this code for a TOKEN_EXPIRED_STR failure. No
     * toast is shown for this code.
     */
    const val TOKEN_EXPIRED = 1006
}
