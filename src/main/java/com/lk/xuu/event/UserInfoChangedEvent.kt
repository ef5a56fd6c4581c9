package com.lk.xuu.event

/**
 * 当前用户信息修改事件
 */
class UserInfoChangedEvent
