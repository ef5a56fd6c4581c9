/*
 * Program search contract: searchProgram takes no arguments, the term comes from getKeyword, and
 * results are ProgramVideoSearchBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.ProgramVideoSearchBean

interface SearchProgramContract {



    interface ISearchProgramPresenter {

        fun searchProgram()

    }

    interface ISearchProgramView : IListDataView<ProgramVideoSearchBean> {

        fun getKeyword(): String

    }

}
