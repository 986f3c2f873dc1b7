package com.lordaren.rif.business.viewmodel.infocard.model

/**
 * 更新关注数据的事件
 */
data class ConcernEvent(val concern: Boolean = false, val uid: Long = 0, val platformId: Int = 0)
