package com.lk.baselib.ui.mvp.view

/**
 * 功能：页面公共展示状态接口
 */
interface IView {

    /**
     * 显示页面失败
     */
    fun showFail(msg: String)

    /**
     * 显示页面错误
     */
    fun showError()

    /**
     * 显示页面为空
     */
    fun showEmpty()

    /**
     * 显示页面加载中
     */
    fun showLoading(msg: String)

    /**
     * 关闭页面加载
     */
    fun hideLoading()
}
