package com.lk.xuu.bean

/**
 * A video from the user's browse history: the same video record as HomeVideoBean, of which the
 * server sends only id, picurl, periodsId and contestId.
 */
typealias MineBrowseVideo = HomeVideoBean
