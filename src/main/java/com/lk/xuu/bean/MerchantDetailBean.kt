package com.lk.xuu.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson fills tagList from the JSON key "tagList1", so renaming the property leaves the JSON
 * mapping unchanged.
 */
data class MerchantDetailBean(
    @SerializedName("tagList1")
    val tagList: List<Tag>,           //报名信息
    val distance: String,             //距离
    val academy: Academy              //培训机构详情
) {

    /**
     * Throws NumberFormatException when distance is empty or not numeric. Rounds to two decimals
     * using the default locale, so "3" gives "3.00" and "1.234" gives "1.23", but some locales
     * print a comma separator.
     */
    fun distanceFormat(): String {
        // 保留两位小数
        return String.format("%.2f", distance.toFloat())
    }

    data class Academy(
        val id: String,               //id
        val companyId: String,        //所属公司id
        val academyName: String,      //培训门店
        val type: String,             //类型(0：舞蹈，1：游泳，2：国画，3：英语) (逗号隔开)
        val banner: String,           //门店轮播图(逗号隔开)
        val logo: String,             //logo
        val courseCon: String,        //课程列表展示控制
        val orderCon: String,         //预约控制
        val courseType: String,       //教程展示适配
        val lng: Double,              //经度
        val lat: Double,              //纬度
        val tag: String,              //标签(0:3公里优惠，1:免费入门，2:帮忙酬谢，3:不满意退款) (逗号隔开)
        val city: String,             //城市
        val cityNo: String,           //城市编号
        val site: String,             //地址
        val phone: String,            //电话
        val businessHours: String,    //营业时间
        val businessLicense: String,  //营业执照
        val estimate: Double,         //预约评论星级
        val estimateValue: Double,    //报告评论星级
        val estimateScore: String,    //评分
        val sharePic: String,         //分享图
        val h5Link: String,           //门店H5链接
        val notice: String,           //公告
        val sort: String,             //权重
        val recommend: Int,           //状态 0：否，1：是
        val status: Int,              //状态 0：正常，1：待删除
        val addTime: Long,            //添加时间
        val upTime: Long,             //修改时间
        val isTale: Int,              //是否有街舞故事分享 0：没有，1：有
        val talePic: String,          //街舞故事海报
        val taleTitle: String,        //故事标题
        val taleLink: String          //故事h5链接
    )

    data class Tag(
        val id: String,
        val tagName: String,          //标签名称
        val academyId: String,
        val type: String,
        val status: String,
        val addTime: String,
        val goodsCon: String,          //课程详情
        val courseList: List<Course>       //课程
    )

    /**
     * Only Course is Parcelable, so a course can be passed in a Bundle without its Tag or Academy.
     * isAdded is a mutable var that equals and hashCode include, so toggling it changes a course's
     * equality.
     */
    @Parcelize
    data class Course(
        val id: String,
        val academyId: String,
        val courseName: String,       //名称
        val courseType: String,
        val picUrl: String,           //轮播图1
        val applyCon: String,         //报名提示
        val presellCon: String,       //预约提示
        val price: String,            //报名费用
        val estimate: String,         //预约星级
        val estimateValue: String,    //报告星级
        val estimateScore: String,    //评分
        val sort: String,
        val recommend: String,        //是否星级推荐， 0：普通推荐，1：精品推荐
        val status: String,
        val tagId: String,            //标 签 id
        val addTime: String,
        val synopsis: String?,            //课程大纲(选填)
        var isAdded: Boolean          //是否加入购物车
    ) : Parcelable
}
