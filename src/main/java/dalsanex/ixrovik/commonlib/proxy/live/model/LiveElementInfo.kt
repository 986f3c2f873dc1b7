package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 直播模块埋点信息
 */
data class LiveElementInfo(val type: Int, val any: Any?) : BaseModel()
