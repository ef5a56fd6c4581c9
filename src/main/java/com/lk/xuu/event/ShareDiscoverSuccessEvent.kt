package com.lk.xuu.event

/**
 * 发现页分享成功事件
 */
class ShareDiscoverSuccessEvent(val articleId: String, val type: Int)
