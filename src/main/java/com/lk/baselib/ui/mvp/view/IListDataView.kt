package com.lk.baselib.ui.mvp.view

/**
 * 功能：
 * 1、页面数据初始化或重置列表数据
 * 2、页面加载更多数据
 */
interface IListDataView<in T> : IView {

    /**
     * 获取加载的页码
     */
    fun getPage(): Int

    /**
     * 设置页面加载的数据
     */
    fun setData(data: List<T>)

    /**
     * 设置页面内容展示状态
     */
    fun showContent()

}
