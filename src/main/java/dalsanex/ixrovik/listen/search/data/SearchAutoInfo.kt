package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * One auto-complete row of a typed keyword: type 8 an activity banner, 1/2 the "more books"/"more
 * audio" rows, 3-5 resources (5 an e-book), 6 an announcer; [overallPos] counts from 1.
 */
data class SearchAutoInfo(
    var type: Int = 0,
    var id: Long = 0,
    var name: String? = null,
    var cover: String? = null,
    var url: String? = null,
    var pt: Int = 0,
    var sourceType: Int = 0,
    var overallPos: Int = 0,
    var isH5: Boolean = false
) : Serializable
