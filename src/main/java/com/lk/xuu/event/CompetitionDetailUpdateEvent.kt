package com.lk.xuu.event

//大赛详情页数据变更
class CompetitionDetailUpdateEvent
