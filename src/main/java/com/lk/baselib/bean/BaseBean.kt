package com.lk.baselib.bean

import com.google.gson.annotations.SerializedName

/**
 * 自定义的基础bean类
 * 作用：
 *     1.status说明接口返回的状态，0表示成功
 *     2.content说明接口返回的消息，失败时为具体的错误说明
 *     3.info就是真正返回的数据
 */
data class BaseBean<T>(@SerializedName("result") val status: Int,
                       val content: String,
                       @SerializedName("message") var info:T)
