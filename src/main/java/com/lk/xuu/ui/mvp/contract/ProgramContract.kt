/*
 * Pairs a program-type loader with a view that takes its types as a mutable ArrayList, not a
 * read-only List.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.ProgramTypeBean

interface ProgramContract {


    interface IProgramPresenter {

        fun loadType()

    }

    interface IProgramView : IView {

        fun setupProgramType(data: ArrayList<ProgramTypeBean>)

    }

}
