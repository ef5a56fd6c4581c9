/*
 * Serves a program playback screen. The presenter loads video detail, program detail, HuaXu items,
 * comments and related lists, and it also records history and sends comment likes. Loads without
 * parameters can get their ids only from the view's videoId and programId properties. The view
 * keeps VideoCommentBean as its list data and has a setup callback for each loaded part.
 */
package com.lk.xuu.ui.mvp.contract

import android.widget.TextView
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.ProgramDetailBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.VideoCommentBean

interface ProgramPlayContract {

    interface IProgramPlayPresenter {

        fun loadVideoDetail()

        fun loadProgramDetail()

        fun loadHuaXu()

        fun loadComment()

        fun loadProgramTypeAll(programId: String, type: String)

        fun loadProgramRecommendAll(type: String)

        fun loadRelationList()

        fun addHistory(objId: String, type: String, content: String)

        /**
         * This is the only presenter call here that receives an Android widget, and it has no
         * matching success callback on the view.
         */
        fun videoCommentLike(objId: String, textView: TextView)

    }

    interface IProgramPlayView : IListDataView<VideoCommentBean> {

        val videoId: String

        val programId: String

        fun setupVideoDetail(data: ProgramVideoDetailBean)

        fun videoUpSuccess()

        fun videoCollectSuccess()

        fun videoCommentSuccess()

        fun setupPrograDetail(data: ProgramDetailBean.ProgramInfo)

        fun setupProgramList(data: List<ProgramVideoBean>)

        fun setupHuaXu(data: List<ProgramVideoBean>)


    }

}
