/*
 * Wraps an RxJava DisposableObserver so that a request shows the presenter view's loading
 * indicator when it starts and hides it on completion or error. Errors are then sorted into
 * NetConfig codes. Connection, timeout and parse failures become toasts through onException, while
 * an ApiException goes to the subclass's onFail with its message. The view is read once at
 * construction, so the observer keeps that reference even if the presenter's view changes later.
 */
package com.lk.baselib.net.callback

import android.content.Context
import com.google.gson.JsonParseException
import com.lk.baselib.R
import com.lk.baselib.application.AppContext
import com.lk.baselib.net.NetConfig
import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IView
import com.lk.baselib.util.ToastUtils
import io.reactivex.observers.DisposableObserver
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException

/**
 * RxBaseObserver
 * 对Rxjava2的Observer进行基本封装，处理
 * 1.统一处理Error
 * 2.在onStart和onComplete时显示和关闭载入对话框
 * 此类是抽象类，具体可以看其子类:
 * 1.RxObserver:处理普通对象的观察者
 * 2.RxPageListObserver:处理多数据对象的观察者
 */
abstract class RxBaseObserver<T>(mPresenter: BasePresenter<*>) : DisposableObserver<T>() {

    private var view: IView? = null

    init {
        // A null view is allowed here, and then showLoading and hideLoading do nothing.
        this.view = mPresenter.view
    }

    override fun onStart() {
        super.onStart()
        showLoading()
    }

    override fun onComplete() {
        hideLoading()
    }


    /**
     * In RxJava, onComplete does not run after onError, so the loading indicator must also be
     * hidden here.
     */
    override fun onError(t: Throwable) {
        hideLoading()
        dealException(AppContext.getContext(),t)
    }

    /**
     * 显示载入对话框
     */
    private fun showLoading(){
        view?.showLoading("")
    }

    /**
     * 关闭载入对话框
     */
    private fun hideLoading(){
        view?.hideLoading()
    }
    /**
     * 处理异常，针对不同异常作出不同的操作
     */
    private fun dealException(context: Context, t: Throwable) {
        t.printStackTrace()
        // Branches are checked from top to bottom. Any throwable that matches none of them,
        // including other IOExceptions, falls to else and is reported as UNKNOWN_ERROR.
        // InterruptedException is reported as a connect timeout.
        when (t) {
            is ConnectException, is UnknownHostException -> onException(NetConfig.CONNECT_ERROR, context)
            is InterruptedException -> onException(NetConfig.CONNECT_TIMEOUT, context)
            is JsonParseException, is JSONException, is ParseException -> //  解析错误
                onException(NetConfig.PARSE_ERROR, context)
            is SocketTimeoutException -> onException(NetConfig.REQUEST_TIMEOUT, context)
            is UnknownError -> onException(NetConfig.UNKNOWN_ERROR, context)
            is ApiException -> {
                // The ApiException must carry a message, because the !! throws on null. onFail
                // always gets REQUEST_ERROR here, not a server status.
                onFail(NetConfig.REQUEST_ERROR,t.message!!)
                if (NetConfig.TOKEN_EXPIRED_STR == t.message){
                    // A token-expired message also passes TOKEN_EXPIRED to onException, which has
                    // no branch for it, so onFail is the only reaction.
                    onException(NetConfig.TOKEN_EXPIRED, AppContext.getContext())
                }
            }
            else -> {
                onException(NetConfig.UNKNOWN_ERROR, context)
                println(t.message)
            }
        }
    }

    /**
     * 网络请求等错误
     *
     * @param code 错误code
     */
    private fun onException(code: Int, context: Context) {
        // Any code without a branch, such as REQUEST_ERROR or TOKEN_EXPIRED, shows no toast.
        when (code) {
            NetConfig.UNKNOWN_ERROR -> ToastUtils.showToast(context,R.string.net_unknown_error)
            NetConfig.CONNECT_TIMEOUT ->ToastUtils.showToast(context,R.string.net_connect_timeout)
            NetConfig.REQUEST_TIMEOUT ->ToastUtils.showToast(context,R.string.net_request_timeout)
            NetConfig.CONNECT_ERROR ->ToastUtils.showToast(context,R.string.net_connect_error)
            NetConfig.PARSE_ERROR -> ToastUtils.showToast(context,R.string.net_parse_error)
        }
    }

    /**
     * 接口返回错误（ApiException）时回调，errorMsg为接口返回的错误说明。
     * 区别于onError
     */
    abstract fun onFail(errorCode:Int,errorMsg:String)

}
