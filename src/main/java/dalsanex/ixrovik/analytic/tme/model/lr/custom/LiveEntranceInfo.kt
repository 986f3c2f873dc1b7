package dalsanex.ixrovik.analytic.tme.model.lr.custom

import java.io.Serializable

/**
 * 直播入口的点击：进入的直播间、主播、来源与当前页面
 */
data class LiveEntranceInfo(
    val roomId: String?,
    val anchorId: Long,
    val sourceFrom: Int,
    val curPageId: String?
) : Serializable
