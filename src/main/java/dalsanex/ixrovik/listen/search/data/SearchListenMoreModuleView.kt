/*
 * Holds the listen-more search module: shared module info, a nullable list of book albums and a
 * referId.
 */
package dalsanex.ixrovik.listen.search.data

import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import java.io.Serializable

/**
 * 听更多模块 View 实体
 */
data class SearchListenMoreModuleView(
    var moduleInfo: SearchModuleBaseView? = null,
    var bookAlbums: List<SearchResourceItemNew>? = null,
    var referId: String? = null,
) : Serializable {
    companion object {
        /**
         * Changing this value makes instances serialized earlier fail to deserialize.
         */
        private const val serialVersionUID: Long = 109872L
    }
}
