package ordertrace

/**
 * The trace from a click on a resource to an order of it: the latest click (element id, resource
 * id, recommendation trace, exposure trace) and the resource it opened, read when an order is
 * made.
 */
object OrderTraceUtil {

    class ClickTrace(val contentId: String?, val resourceId: String, val recTraceId: String?, val traceId: String?)

    @Volatile
    var lastClick: ClickTrace? = null
        private set

    @Volatile
    var lastResourceId: Long = 0L
        private set

    @JvmStatic
    fun saveClickTrace(contentId: String?, resourceId: String, recTraceId: String?, traceId: String?) {
        lastClick = ClickTrace(contentId, resourceId, recTraceId, traceId)
    }

    @JvmStatic
    fun traceClick(contentId: String?, resourceId: String, recTraceId: String?, traceId: String?) =
        saveClickTrace(contentId, resourceId, recTraceId, traceId)

    @JvmStatic
    fun saveClickResourceId(resourceId: Long) {
        lastResourceId = resourceId
    }

    @JvmStatic
    fun traceEntity(resourceId: Long) = saveClickResourceId(resourceId)

    /** The click and resource of a search's top card, under the names that card calls. */
    @JvmStatic
    fun recordSource(contentId: String?, resourceId: String, recTraceId: String?, traceId: String?) =
        saveClickTrace(contentId, resourceId, recTraceId, traceId)

    @JvmStatic
    fun recordBookId(resourceId: Long) = saveClickResourceId(resourceId)

    /** The search the next order came from (its search id), null when it came from none. */
    @Volatile
    var searchId: String? = null
        private set

    @JvmStatic
    fun recordSearchId(searchId: String?) {
        this.searchId = searchId
    }

    /** The resource a detail page's play button started, under the name that page calls. */
    @JvmStatic
    fun recordPlayResource(resourceId: Long) = saveClickResourceId(resourceId)

    /** The exposure trace id a view's report data carries ("lr_trace_id"), or null. */
    @JvmStatic
    fun getTraceId(info: dalsanex.ixrovik.basedata.report.DtReportInfo?): String? = info?.params?.get("lr_trace_id")?.toString()

    /** The trace id the next order carries (set before a payment dialog opens). */
    @Volatile
    var orderTraceId: String? = null
        private set

    @JvmStatic
    fun setOrderTraceId(traceId: String?) {
        orderTraceId = traceId
    }

    @JvmStatic
    fun setTraceId(traceId: String?) = setOrderTraceId(traceId)

    /** The trace id the next order carries ([orderTraceId]). */
    @JvmStatic
    fun getTraceId(): String? = orderTraceId
}
