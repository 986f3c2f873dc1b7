package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * Tab指定区域的数据
 */
data class LiveTabAreaInfo(
    val any: Any?,
    val elementVal: Long,
) : BaseModel()
