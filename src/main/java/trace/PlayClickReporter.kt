package trace

/** A click on a resource's play button, kept as the click an order of it traces back to. */
object PlayClickReporter {
    @JvmStatic
    fun reportPlayClick(contentId: String?, resourceId: String, recTraceId: String?, traceId: String?) =
        OrderTraceUtil.saveClickTrace(contentId, resourceId, recTraceId, traceId)

    @JvmStatic
    fun markPlayClicked(resourceId: Long) = OrderTraceUtil.saveClickResourceId(resourceId)
}
