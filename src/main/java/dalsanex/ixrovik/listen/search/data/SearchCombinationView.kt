package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * 搜索结果组合模块的一项：类型 pt（0 书、2 节目、4 主播、13 听单、1 活动、100001 勋章）、
 * id、名称、封面、活动链接 pv、来源类型，以及是否为勋章
 */
data class SearchCombinationView(
    var pt: Int? = null,
    var id: Long? = null,
    var name: String? = null,
    var cover: String? = null,
    var pv: String? = null,
    var sourceType: Int = 0,
    var isMedal: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
