package com.lk.xuu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A city of the city list, grouped by the first letter of its pinyin. The fields are plain Java
 * fields for ChooseCityAdatper, and CREATOR is written out so LocationManager can restore the
 * stored current city with it.
 */
data class CityBean(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val cityNo: String,       // sent as cityId
    @JvmField val provinceNo: String,
    @JvmField val letter: String,       // index letter, e.g. "B"
    @JvmField val isHot: String         // "1" = hot city
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(cityNo)
        dest.writeString(provinceNo)
        dest.writeString(letter)
        dest.writeString(isHot)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityBean> = object : Parcelable.Creator<CityBean> {
            override fun createFromParcel(source: Parcel): CityBean = CityBean(source.readString() ?: "",
                    source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
                    source.readString() ?: "", source.readString() ?: "")

            override fun newArray(size: Int): Array<CityBean?> = arrayOfNulls(size)
        }
    }
}
