package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ProgramVideoSearchBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.SearchProgramContract

/**
 * Presenter of the program video search results (SearchProgramFragment).
 */
class SearchProgramPresenter : BasePresenter<SearchProgramContract.ISearchProgramView>(), SearchProgramContract.ISearchProgramPresenter {

    /**
     * No model searches program videos (ProgramModel.searchProgram finds programs), so the API is
     * called directly with pages of 10.
     */
    override fun searchProgram() {
        val observer = object : RxPageListObserver<ProgramVideoSearchBean>(this) {
            override fun onSuccess(data: List<ProgramVideoSearchBean>) {}
        }
        RestClient.getInstance().Api()
                .programVideoSearch(view.getKeyword(), view.getPage(), Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }
}
