package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/** A hot key: the keyword shown, its id, and where a tap leads (publish type and url; none for a plain search). */
data class HotSearchInfo(
    var keywordId: Long = 0,
    var keywordName: String? = null,
    var publishType: Int = 0,
    var url: String? = null
) : Serializable
