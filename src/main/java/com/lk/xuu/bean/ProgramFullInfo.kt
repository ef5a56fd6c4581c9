/*
 * Holds the full record of one activity, filled in from JSON by Gson, where each SerializedName
 * maps a lowercase or differently spelled JSON key, such as picurl or isRecomend, onto the
 * camel-case property. It implements ProgramDetailBean.ProgramInfo and overrides its content, so
 * it can be passed wherever that interface is expected.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equality and copy cover every constructor field. Dates and counts are
 * numeric, while price and expense stay Strings. The three video fields marked in the comments
 * below are Int flags for whether each video exists, and bannerVideo is a nested ProgramVideoBean.
 */
data class ProgramFullInfo
(
    val id:          String,
    val cityid:      String,
    val companyId:   String,
    @SerializedName("picurl")
    val picUrl:      String, //活动图片
    val title:       String, //活动标题
    override val content: String, //活动内容
    @SerializedName("begindate")
    val beginDate:   Long, //活动开始日期
    @SerializedName("enddate")
    val endDate:     Long,   //活动结束日期
    val address:     String, //活动地点
    val status:      Long,   //活动状态
    val sort:        Long,
    @SerializedName("addtime")
    val addTime:     Long,         //活动创建时间
    val updateDate:  Long,
    val upCount:     Int,    //点赞数
    @SerializedName("willnum")
    val willNum:     Int,    //感兴趣人数
    val share:       Int,    //分享数
    val viewCount:   Int,    //浏览人数
    val expense:     String, //费用说明
    val claim:       String, //报名要求
    val userId:      String,
    @SerializedName("isRecomend")
    val isRecommend: String,  //是否推荐
    val type:        String,
    val price:       String, //费用金额
    val city:        String,
    val tag:         String,
    val result:      String, //活动成果
    val videoCon:    String, //活动摘要视频
    @SerializedName("highlightsVideoCon")
    val highLightsVideoCon: Int, //活动精彩视频是否存在
    val spoilerVideoCon: Int,  //活动预告视频是否存在
    val correlationVideoCon: Int, //活动相关视频是否存在
    val banner:      String,
    val bannerVideo: ProgramVideoBean,
    val h5Share:     String
) : ProgramDetailBean.ProgramInfo
