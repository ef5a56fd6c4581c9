package com.lk.baselib.api

/**
 * ApiServer接口
 */
interface ApiServer {


}
