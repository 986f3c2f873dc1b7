package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 搜索结果页 (搜索关联直播入口)
 */
data class SearchLiveEntranceInfo(
    val any: Any?,
    val srcId: Int, // 资源类型
    val lastPageId: String?, // 上一页id
    val searchKey: String?, // 搜索词
    val traceId: String?,
    val pos: Int?,
    val overAllPos: Int?,
    val elementVal: Int?,
    val srcOrder: Int?,
    val publishType: Int?,
    val algorithm: Int?,
    val searchModuleType: Int?,
    val searchModuleTypeName: String?,
    val filterReport: Map<String, Any>?

) : BaseModel()
