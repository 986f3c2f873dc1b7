package dalsanex.ixrovik.commonlib.search.modle

import java.io.Serializable

/** A keyword the user searched, kept on the device; [type] is the history's kind (0 the search page's). */
data class HistoryInfo @JvmOverloads constructor(
    var historyName: String? = null,
    var type: Int = 0
) : Serializable
