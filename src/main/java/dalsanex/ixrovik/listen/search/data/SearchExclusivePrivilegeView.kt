/*
 * One privilege entry of the exclusive-book module, with nullable text fields and an Int type that
 * defaults to 0.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

data class SearchExclusivePrivilegeView(
    var id: String? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var type: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
