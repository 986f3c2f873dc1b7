package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 直播首页页面Tab信息
 */
data class LivePageInfo(
    val any: Any?,
    val tabId: Long,
    val pageId: String?,
) : BaseModel()
