/*
 * Persists a list of classify tags as one JSON string under a single cache key and reads it back,
 * with an empty JSON array as the default.
 */
package com.lk.xuu.ui.tab1.program.util

import com.blankj.utilcode.util.CacheUtils
import com.google.gson.reflect.TypeToken
import com.lk.baselib.util.JsonUtil

/**
 * 节目分类工具类
 */
object ProgramClassifyUtils {

    private const val sp_program_classify = "pref_program_classify"

    /**
     * 获取删除的tag
     */
    fun getRemoveClassify(): MutableList<String> {
        // When nothing has been stored, the default "[]" parses to an empty list.
        return JsonUtil.fromJson(CacheUtils.getInstance().getString(sp_program_classify, "[]"), object : TypeToken<List<String>>(){}) as MutableList<String>
    }

    /**
     * 存储删除的tag
     */
    fun addClassify(classify: MutableList<String>) {
        // Overwrites the whole stored list rather than appending to it.
        CacheUtils.getInstance().put(sp_program_classify, JsonUtil.toJson(classify))
    }

    /**
     * 清空数据
     */
    fun cancelRemoveAll() {
        CacheUtils.getInstance().remove(sp_program_classify)
    }
}
