/*
 * Pairs an argument-free classify loader with a view that receives ProgramTypeBean items as a
 * read-only List.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.ProgramTypeBean

interface ProgramClassifyContract {


    interface IProgramClassifyPresenter {

        fun loadClassify()

    }

    interface IProgramClassifyView : IView {

        fun setupClassify(data: List<ProgramTypeBean>)

    }

}
