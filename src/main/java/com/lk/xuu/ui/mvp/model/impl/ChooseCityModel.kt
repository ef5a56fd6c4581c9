/*
 * Loads the city list, which the server returns as a JSON object keyed by letter with an array of
 * cities under each key. The parsed cities are delivered to the observer as one flat list.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.google.gson.reflect.TypeToken
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.util.JsonUtil
import com.lk.xuu.bean.CityBean
import com.lk.xuu.ui.mvp.model.IChooseCityModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChooseCityModel : BaseModel(), IChooseCityModel {

    override fun cityList(rxObserver: RxObserver<List<CityBean>>) {
        // After the shared transformer, the first observeOn moves the parsing map onto an io
        // thread, and the second one returns delivery to the Android main thread.
        doRxRequest().cityList()
                .compose(RxSchedulers.io_main())
                .observeOn(Schedulers.io())
                .map { source ->
                    // Flatten the letter-grouped city arrays into a single list
                    val list: MutableList<CityBean> = ArrayList()
                    // Letters are visited in keySet order; for example {"A":[a1,a2],"B":[b1]}
                    // becomes [a1,a2,b1], and an empty object yields an empty list.
                    source.keySet().forEach { letter ->
                        val subList = JsonUtil.fromJson(source.getAsJsonArray(letter).toString(), object : TypeToken<List<CityBean>>() {})
                        list.addAll(subList)
                    }
                    return@map list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxObserver)

    }
}
