package searchtrack

import android.view.View
import exposure.ExposureReporter
import logging.AnalyticsEvent

/** The search pages' reports, handed to the app's reporter: a page's view with its page id, and events. */
class SearchReportManager private constructor() {

    fun bindPage(view: View, pageId: String?) {
        ExposureReporter.getInstance().setPageReport(view, pageId.orEmpty(), null, null)
    }

    fun report(event: AnalyticsEvent) {
        ExposureReporter.getInstance().report(event.name, valueMap = event.getParams())
    }

    companion object {
        private val instance = SearchReportManager()

        @JvmStatic
        fun getInstance(): SearchReportManager = instance
    }
}
