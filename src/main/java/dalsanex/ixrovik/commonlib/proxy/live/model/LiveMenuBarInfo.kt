package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 直播模块-菜单栏埋点信息
 */
data class LiveMenuBarInfo(val any: Any?, val elementVal: Long) : BaseModel()
