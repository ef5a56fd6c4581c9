package com.lk.xuu.bean

/**
 * A hot search word of the discover page: the same record (searchName, hotNum) as the course page's
 * hot search words.
 */
typealias DiscoverHotSearchNameBean = CourseHotBean
