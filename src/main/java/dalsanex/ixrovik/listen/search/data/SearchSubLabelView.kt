/*
 * A serializable label; pv defaults to 0 when absent, while name stays null.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * 搜索结果的推荐子标签：标签名和标签的 pv 值（上报用）
 */
data class SearchSubLabelView(
    var name: String? = null,
    var pv: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
