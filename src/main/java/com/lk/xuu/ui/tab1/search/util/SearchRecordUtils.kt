/*
 * Keeps the search history as a JSON array of strings under the cache key pref_search_record. Each
 * change reads the whole list, edits it and writes it back, and a missing entry reads as an empty
 * array.
 */
package com.lk.xuu.ui.tab1.search.util

import com.blankj.utilcode.util.CacheUtils
import com.google.gson.reflect.TypeToken
import com.lk.baselib.util.JsonUtil

object SearchRecordUtils {

    fun saveSearchRecord(keyword: String) {
        val listJson = CacheUtils.getInstance().getString("pref_search_record", "[]")
        // The cast needs the parsed list to be mutable, and a keyword already present is not added
        // again.
        val list = JsonUtil.fromJson(listJson, object : TypeToken<List<String>>(){}) as MutableList<String>
        if(!list.contains(keyword)){
            list.add(keyword)
            val listJsonNew = JsonUtil.toJson(list)
            CacheUtils.getInstance().put("pref_search_record", listJsonNew)
        }
    }

    fun delSearchRecord(keyword: String){
        val listJson = CacheUtils.getInstance().getString("pref_search_record", "[]")
        val list = JsonUtil.fromJson(listJson, object : TypeToken<List<String>>(){}) as MutableList<String>
        if(list.contains(keyword)){
            list.remove(keyword)
            val listJsonNew = JsonUtil.toJson(list)
            CacheUtils.getInstance().put("pref_search_record", listJsonNew)
        }
    }

    fun delAllSearchRecord(){
        CacheUtils.getInstance().remove("pref_search_record")
    }

}
