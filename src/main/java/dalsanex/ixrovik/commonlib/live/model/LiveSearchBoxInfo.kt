/*
 * Holds one search-box keyword entry whose equality and hash depend only on searchKeywords and
 * showKeywords.
 */
package dalsanex.ixrovik.commonlib.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 *
 * 搜索框配置 item.
 */
data class LiveSearchBoxInfo(
    var searchKeywords: String? = null,
    var showKeywords: String? = null,
    var tabType: String? = null,
    var id: String? = null
) : BaseModel() {
    override fun equals(other: Any?): Boolean {
        if (other !is LiveSearchBoxInfo) {
            return false
        }
        // tabType and id are ignored, so entries differing only in those compare equal.
        return other.searchKeywords == searchKeywords && other.showKeywords == showKeywords
    }

    override fun hashCode(): Int {
        // Null fields count as 0 here, matching equals; both null gives 31*0+0 = 0.
        return 31 * (searchKeywords?.hashCode() ?: 0) + (showKeywords?.hashCode() ?: 0)
    }
}
