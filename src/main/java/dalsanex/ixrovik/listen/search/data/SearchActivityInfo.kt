package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/** An activity banner shown among the search rows: its name, cover and where it leads (url, page type). */
data class SearchActivityInfo(
    var name: String? = null,
    var url: String? = null,
    var pt: Int = 0,
    var cover: String? = null,
    var sourceType: Int = 0
) : Serializable
