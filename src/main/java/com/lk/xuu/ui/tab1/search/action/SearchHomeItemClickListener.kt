/*
 * Callback through which the global search screen reports a clicked keyword.
 */
package com.lk.xuu.ui.tab1.search.action

/**
 * 全局搜索界面,点击item回调
 * */
interface SearchHomeItemClickListener{
    fun onSearchItemClick(keyword: String)
}
