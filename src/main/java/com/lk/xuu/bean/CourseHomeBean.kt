/*
 * Groups the lists for a course home screen: hot courses, top and middle banner ads, course types,
 * and four separate merchant lists.
 */
package com.lk.xuu.bean

data class CourseHomeBean(
    val courseNameList: List<CourseHotBean>,
    val topAdList: List<BannerBean>,
    val typeList: List<CourseTypeBean>,
    val middleAdList: List<BannerBean>,
    val orderSortAcademyList: List<MerchantBean>,
    val estimateAcademyList: List<MerchantBean>,
    val brandAcademyList: List<MerchantBean>,
    val distanceAcademyList: List<MerchantBean>
)
