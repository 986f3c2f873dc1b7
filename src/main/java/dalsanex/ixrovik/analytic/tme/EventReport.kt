package dalsanex.ixrovik.analytic.tme

import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import exposure.ExposureReporter

/**
 * The app's element reporting: each registered element is handed to the app's exposure record
 * ([ExposureReporter]) under its element id.
 */
class EventReport private constructor() {

    class ElementReporter internal constructor() {
        /** Registers [info]'s view for exposure reporting. */
        fun registerElement(info: NoArgumentsInfo) {
            ExposureReporter.reporter().registerExposure(info.view, info.elementId)
        }
    }

    private val reporter = ElementReporter()

    fun getReporter(): ElementReporter = reporter

    companion object {
        @JvmField
        val INSTANCE = EventReport()

        /** The app's exposure record, for page reports. */
        @JvmStatic
        fun reporter(): ExposureReporter = ExposureReporter.reporter()
    }
}
