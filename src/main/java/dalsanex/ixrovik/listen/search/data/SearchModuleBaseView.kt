/*
 * Carries one module-wide value, nullable, so an absent show stays null.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * 搜索结果模块的公共信息；show 是模块最多展示的条数
 */
data class SearchModuleBaseView(
    var show: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
