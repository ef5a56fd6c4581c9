/*
 * loadDetail asks CompetitionModel for the competition the view names and hands the result to
 * setupDetail. attention and cancelAttention take the sponsor's userId from the detail the view
 * holds, call UShowModel, and report success to the view. Each observer is registered with
 * addDisposable after its request starts.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.ui.mvp.contract.CompetitionDetailContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of CompetitionDetailActivity: the competition's detail and following its sponsor.
 */
class CompetitionDetailPresenter : BasePresenter<CompetitionDetailContract.ICompetitionDetailView>(), CompetitionDetailContract.ICompetitionDetailPresenter {

    private val competitionModel = CompetitionModel()
    private val uShowModel = UShowModel()

    override fun loadDetail() {
        val observer = object : RxObserver<CompetitionBean>(this) {
            override fun onSuccess(data: CompetitionBean) {
                view.setupDetail(data)
            }
        }
        // The view supplies the competition to load.
        competitionModel.competitionDetail(view.getCompetition(), observer)
        addDisposable(observer)
    }

    /**
     * Following and unfollowing are about the sponsor, the user who created the competition, so
     * they need the detail loaded first.
     */
    override fun attention() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.attentionSuccess()
            }
        }
        // A null userId goes out as an empty string rather than failing here.
        uShowModel.attention(view.getCompetitionDetail().userId ?: "", observer)
        addDisposable(observer)
    }

    override fun cancelAttention() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.cancelAttentionSuccess()
            }
        }
        // This uses the same sponsor lookup as attention, with the same fallback to an empty
        // string.
        uShowModel.cancelAttention(view.getCompetitionDetail().userId ?: "", observer)
        addDisposable(observer)
    }
}
