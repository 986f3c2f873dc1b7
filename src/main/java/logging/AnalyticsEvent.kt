package logging

/** An analytics event to report: its name and its parameters, which the reporter may still fill in. */
class AnalyticsEvent(val name: String, params: Map<String, Any?>) {
    private val params: MutableMap<String, Any?> = params.toMutableMap()

    fun getParams(): MutableMap<String, Any?> = params

    override fun toString(): String = "AnalyticsEvent($name, $params)"
}
