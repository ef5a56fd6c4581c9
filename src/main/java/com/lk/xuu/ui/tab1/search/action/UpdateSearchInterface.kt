/*
 * Callback used to push a new search keyword into the search screen.
 */
package com.lk.xuu.ui.tab1.search.action

/**
 * 全局搜索界面,点击tab标签,更新关键字
 * */
interface UpdateSearchInterface {
    fun onUpdateSearch(keyword: String)
}
