package dalsanex.ixrovik.analytic.tme.model.lr.element

import java.io.Serializable

/**
 * description: 上报信息
 */
data class SearchKeyTypeInfo(
    val view: Any?,
    val searchKeyType: Int // 搜索关键词类型
) : Serializable
