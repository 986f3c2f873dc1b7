package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 获取直播的我更多关注的主播
 */
data class LiveMoreAttentionInfo(
    val any: Any?,
) : BaseModel()
