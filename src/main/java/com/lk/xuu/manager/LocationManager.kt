/*
 * Stores the selected city in CacheUtils under one key and reads it back, falling back to a fixed
 * default CityBean when nothing is cached. switchCity saves the city first, then restarts
 * MainActivity in a fresh task so the screens rebuild with the new city.
 */
package com.lk.xuu.manager

import android.content.Intent

import com.blankj.utilcode.util.CacheUtils
import com.lk.baselib.application.AppContext
import com.lk.xuu.bean.CityBean
import com.lk.xuu.ui.main.MainActivity

object LocationManager {
    const val lat = "39.887828"
    const val lng = "116.321385"
    private const val CURRENT_CITY = "CURRENT_CITY"

    fun setCurrentCity(cityBean:CityBean){
        CacheUtils.getInstance().put(CURRENT_CITY,cityBean)
    }

    fun getCurrentCity():CityBean{
        // The value is decoded with CityBean.CREATOR, and the third argument is returned when the
        // key is absent.
        return CacheUtils.getInstance().getParcelable(CURRENT_CITY,CityBean.CREATOR,CityBean("334","北京","110000001","110000001","B","1"))
    }

    fun switchCity(cityBean:CityBean){
        setCurrentCity(cityBean)
        // 重启主界面
        val intent = Intent(AppContext.getContext(), MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }
}
