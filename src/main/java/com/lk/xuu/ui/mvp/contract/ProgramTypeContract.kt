/*
 * All three loaders take no arguments; the view exposes the type id through getProgramTypeId.
 * JuTou and HuaXu each have their own setup callback, while XiangGuan has none, which leaves the
 * ProgramVideoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.ProgramVideoBean

interface ProgramTypeContract {


    interface IProgramTypePresenter {

        fun loadJuTou()

        fun loadHuaXu()

        fun loadXiangGuan()

    }

    interface IProgramTypeView : IListDataView<ProgramVideoBean> {

        fun getProgramTypeId(): String

        fun setupJuTou(data: List<ProgramVideoBean>)

        fun setupHuaXu(data: List<ProgramVideoBean>)

    }

}
