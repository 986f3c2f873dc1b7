/*
 * Holds one exclusive-book search module: shared module info, book id and name, colour strings,
 * carousel and privilege lists, marketing text and a detail URL, all mutable with defaults.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * 独家专属好书模块 View 实体
 */
data class SearchExclusiveBookModuleView(
    var moduleInfo: SearchModuleBaseView? = null,
    var bookId: Long = 0,
    var bookName: String? = null,
    var colorGradient: String? = null,
    var colorCard: String? = null,
    var carousels: List<SearchExclusiveCarouselView>? = null,
    var bookNameImage: String? = null,
    var marketingText: String? = null,
    var privileges: List<SearchExclusivePrivilegeView>? = null,
    var detailUrl: String? = null
) : Serializable {
    companion object {
        /**
         * Kept fixed so serialized instances still read back while the fields stay unchanged.
         */
        private const val serialVersionUID: Long = 1L
    }
}
