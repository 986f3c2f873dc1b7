package exitreport

import exposure.ExposureReporter

/** Builds one page-exit report (its resource type and parameters) and hands it to the app's reporter. */
class ReportBuilder private constructor() {
    private var type = 0
    private val params = LinkedHashMap<String, Any?>()

    fun setType(type: Int): ReportBuilder = apply { this.type = type }

    fun putParam(key: String, value: Any?): ReportBuilder = apply { params[key] = value }

    fun report() {
        ExposureReporter.getInstance().report("page_exit", type, params)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): ReportBuilder = ReportBuilder()
    }
}
