/*
 * Feeds list results into the presenter's view, which must implement IListDataView, and switches
 * that view between content, error and fail states. The empty onStart and onComplete bodies
 * suppress the loading indicator.
 */
package com.lk.baselib.net.callback

import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IListDataView

/**
 * RxPageListObserver
 * 对Rxjava2的数据传输进行基本封装
 * 此类是抽象类，主要是泛型为内存集合形式的数据进行二次封装的Observer。
 * 主要处理一系列元素为（T）的集合，并把结果交给IListDataView显示
 */
abstract class RxPageListObserver<T>(mPresenter: BasePresenter<*>) : RxBaseObserver<List<T>>(mPresenter) {

    private var mListDataView: IListDataView<T>

    init {

        // This cast throws at construction if the presenter's view is null or does not implement
        // IListDataView.
        mListDataView = mPresenter.view as IListDataView<T>
    }

    public override fun onNext(data: List<T>) {
        mListDataView.showContent()
        // The view receives a new ArrayList copy, not the emitted list itself.
        mListDataView.setData(ArrayList<T>(data))
        onSuccess(data)
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        // An ApiException has already reached showFail through onFail inside super.onError, so
        // showError is used only for other errors.
        if (t !is ApiException) {
            mListDataView.showError()
        }
    }

    override fun onFail(errorCode : Int,errorMsg: String) {
        mListDataView.showFail(errorMsg)
    }

    override fun onStart() {}

    override fun onComplete() {}

    /**
     * 请求网络成功，数据获取成功。
     * 区别于onNext
     */
    public abstract fun onSuccess(data: List<T>)
}
