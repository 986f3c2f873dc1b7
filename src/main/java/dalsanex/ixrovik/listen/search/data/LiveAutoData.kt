package dalsanex.ixrovik.listen.search.data

/**
 * The auto-complete answer of a keyword as the page shows and reports it: the server's rows, search
 * id, search type and counts, with how long the request took and its status and message.
 */
data class LiveAutoData(
    var list: List<SearchAutoInfo?>? = null,
    var searchId: String? = null,
    var type: Int = 0,
    var cntInfo: String? = null,
    var requestTime: Long = 0,
    var lrStatus: Int = 0,
    var lrMsg: String? = null
)
