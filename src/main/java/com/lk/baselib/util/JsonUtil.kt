/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.lk.baselib.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun toJson(src: Any): String = gson.toJson(src)

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /**
     * Use this overload for generic types such as lists, whose element type a Class cannot carry.
     */
    @JvmStatic
    fun <T> fromJson(json: String, typeToken: TypeToken<T>): T = gson.fromJson(json, typeToken.type)
}
