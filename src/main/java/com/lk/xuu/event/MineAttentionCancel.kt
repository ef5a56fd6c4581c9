package com.lk.xuu.event

/**
 * 取消关注别人时发送的事件
 */
data class MineAttentionCancel(var isAttention: Boolean, val userId: String)
