package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 传递直播间的id等信息，方便进入直播间
 */
data class LiveModuleEntranceInfo(
    val roomId: String?,
    val anchorId: Long,
    val sourceFrom: Int,
    val curPageId: String?,
) : BaseModel()
