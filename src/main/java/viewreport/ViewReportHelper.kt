package viewreport

import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import exposure.ExposureReporter

/**
 * Hands a view's exposure report to the reporter.
 */
object ViewReportHelper {
    @JvmStatic
    fun reportView(reporter: ExposureReporter, info: ViewReportInfo) {
        reporter.reportView(info.elementId, info.view, info.identifier, info.params)
    }
}
