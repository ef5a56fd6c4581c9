/*
 * Supplies the search screen with two lists: the saved search history, read from the local cache,
 * and the hot searches fetched through HomeSearchModel. Each list reaches the view through its own
 * RxObserver, calling setupSearchRecord or setupHotSearch, and each observer is registered with
 * addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.CacheUtils
import com.google.gson.reflect.TypeToken
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.util.JsonUtil
import com.lk.xuu.ui.mvp.contract.HomeSearchContract
import com.lk.xuu.ui.mvp.model.impl.HomeSearchModel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSearchPresenter : BasePresenter<HomeSearchContract.IHomeSearchView>(),
        HomeSearchContract.IHomeSearchPresenter {

    private val homeSearchModel = HomeSearchModel()

    override fun loadSearchRecord(isAll: Boolean) {
        val observer = object : RxObserver<List<String>>(this) {
            override fun onSuccess(data: List<String>) {
                view.setupSearchRecord(data)
            }
        }
        // The cache read and the JSON parse run on the io scheduler and the result is delivered on
        // the main thread, so setupSearchRecord runs on the UI thread.
        Observable.create(ObservableOnSubscribe<List<String>> { emitter ->
            // search history is cached as a JSON array of keywords
            val recordList = JsonUtil.fromJson(CacheUtils.getInstance().getString("pref_search_record", "[]"), object : TypeToken<List<String>>() {})
            emitter.onNext(recordList)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        addDisposable(observer)
    }

    override fun loadHotSearch() {
        val observer = object : RxObserver<List<String>>(this) {
            override fun onSuccess(data: List<String>) {
                view.setupHotSearch(data)
            }
        }
        homeSearchModel.loadHotSearch(observer)
        addDisposable(observer)
    }

}
