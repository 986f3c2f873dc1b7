package exposure

import android.view.View
import dalsanex.ixrovik.basedata.report.DtReportInfo

/**
 * The app's exposure and click reporting (data tracking of pages, elements and resources).
 * Every accessor hands out the one reporter; each call is kept as one event (what was reported,
 * the element id and the view's id name) in [events], newest last, for a run or a test to read.
 * The callers hand over their own argument lists, so the reporting calls take them as they come.
 */
class ExposureReporter private constructor() {

    /** One reported event: the call's name, the element id (the first text argument) and the view. */
    data class Event(val action: String, val elementId: String?, val view: String?)

    private val recorded = ArrayList<Event>()

    val events: List<Event>
        @Synchronized get() = ArrayList(recorded)

    @Synchronized
    private fun record(action: String, args: Array<out Any?>) {
        if (recorded.size >= MAX_EVENTS) {
            recorded.removeAt(0)
        }
        val view = args.firstOrNull { it is View } as View?
        val viewName = view?.let { v ->
            if (v.id == View.NO_ID) v.javaClass.simpleName
            else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault(v.id.toString())
        }
        recorded.add(Event(action, args.firstOrNull { it is String } as String?, viewName))
    }

    fun reportElement(vararg args: Any?) = record("reportElement", args)

    fun setNoArgumentsInfo(vararg args: Any?) = record("setNoArgumentsInfo", args)

    fun setViewReportInfo(vararg args: Any?) = record("setViewReportInfo", args)

    fun setElementInfo(vararg args: Any?, params: Map<String, Any?>? = null) = record("setElementInfo", arrayOf(*args, params))

    fun trackElement(vararg args: Any?) = record("trackElement", args)

    fun bindElement(vararg args: Any?) {
        bindInfo(args)
        record("bindElement", args)
    }

    fun bindElementExposure(vararg args: Any?) = record("bindElementExposure", args)

    fun bindElementParams(vararg args: Any?) {
        bindInfo(args)
        record("bindElementParams", args)
    }

    /** The element id and parameters bound to each view (view, id, ..., params), read back on a click. */
    private val boundInfo = java.util.WeakHashMap<View, DtReportInfo>()

    @Synchronized
    private fun bindInfo(args: Array<out Any?>) {
        val view = args.firstOrNull() as? View ?: return
        @Suppress("UNCHECKED_CAST")
        boundInfo[view] = DtReportInfo(contentId = args.firstOrNull { it is String } as String?, params = args.lastOrNull { it is Map<*, *> } as Map<String, Any?>?)
    }

    fun reportMoreBtnClick(vararg args: Any?) = record("reportMoreBtnClick", args)

    fun reportPlayerElement(vararg args: Any?) = record("reportPlayerElement", args)

    fun reportNoArguments(vararg args: Any?) = record("reportNoArguments", args)

    fun reportTabBar(vararg args: Any?) = record("reportTabBar", args)

    fun reportMoreClick(vararg args: Any?) = record("reportMoreClick", args)

    /** The reporter itself, for callers that read back what a view was bound to. */
    fun getInfoCollector(): ExposureReporter = this

    fun setElementParams(vararg args: Any?, params: Map<String, Any?>? = null) =
        record("setElementParams", if (params == null) args else arrayOf(*args, params))

    fun clearElementExposure(vararg args: Any?) = record("clearElementExposure", args)

    fun setExposureEnabled(vararg args: Any?) = record("setExposureEnabled", args)

    fun setElementReportEnabled(vararg args: Any?) = record("setElementReportEnabled", args)

    fun enableExposure(vararg args: Any?) = record("enableExposure", args)

    fun enableElementReport(vararg args: Any?) = record("enableElementReport", args)

    fun markVipEntrance(vararg args: Any?) = record("markVipEntrance", args)

    fun report(vararg args: Any?, valueMap: Map<String, Any?>? = null) = record("report", arrayOf(*args, valueMap))

    fun setElementExposure(vararg args: Any?) = record("setElementExposure", args)

    fun markElement(vararg args: Any?) = record("markElement", args)

    fun traversePage(vararg args: Any?) = record("traversePage", args)

    fun reportOnlineEarningExposure(vararg args: Any?) = record("reportOnlineEarningExposure", args)

    fun setElementReportPolicy(vararg args: Any?) = record("setElementReportPolicy", args)

    fun reportView(vararg args: Any?) = record("reportView", args)

    fun setPageReport(vararg args: Any?) = record("setPageReport", args)

    private val pageInfos = java.util.WeakHashMap<View, dalsanex.ixrovik.basedata.report.DtReportInfo>()

    /** Sets up [view] as a page of [pageId]; [getReportInfo] reads it back for the view and its children. */
    @Synchronized
    fun setPageReport(view: View, pageId: String, contentId: String?, params: Map<String, Any?>?) {
        pageInfos[view] = dalsanex.ixrovik.basedata.report.DtReportInfo(pageId, contentId, params)
        record("setPageReport", arrayOf(view, pageId, contentId))
    }

    /**
     * What was bound to [view] for reporting, else the page report data of [view] or of its nearest
     * parent that has some; empty when none has.
     */
    @Synchronized
    fun getReportInfo(view: View?): dalsanex.ixrovik.basedata.report.DtReportInfo {
        view?.let { boundInfo[it] }?.let { return it }
        var v: Any? = view
        while (v is View) {
            pageInfos[v]?.let { return it }
            v = v.parent
        }
        return dalsanex.ixrovik.basedata.report.DtReportInfo()
    }

    fun reportAiCaption(vararg args: Any?) = record("reportAiCaption", args)

    fun reportEarnFloatClose(vararg args: Any?) = record("reportEarnFloatClose", args)

    fun setPageId(vararg args: Any?) = record("setPageId", args)

    fun bindPageId(vararg args: Any?) = record("bindPageId", args)

    fun bindPage(vararg args: Any?) = record("bindPage", args)

    fun trackPage(vararg args: Any?) = record("trackPage", args)

    fun reportRes(vararg args: Any?) = record("reportRes", args)

    fun exposeElement(vararg args: Any?) = record("exposeElement", args)

    /** The report data bound to [view] ([getReportInfo]). */
    fun findReportInfo(view: View?): DtReportInfo = getReportInfo(view)

    fun reportViewElement(vararg args: Any?) = record("reportViewElement", args)

    fun reportMenuBar(vararg args: Any?) = record("reportMenuBar", args)

    fun setElementReport(vararg args: Any?) = record("setElementReport", args)

    fun registerExposure(vararg args: Any?) = record("registerExposure", args)

    fun resetElement(vararg args: Any?) = record("resetElement", args)

    fun reportExposure(vararg args: Any?) = record("reportExposure", args)

    fun reportViewExposure(vararg args: Any?) = record("reportViewExposure", args)

    fun reportElementExposure(vararg args: Any?) = record("reportElementExposure", args)

    /** The reporter itself, for callers that reach it through `bridge.reporter`. */
    @get:JvmName("reporterOfInstance")
    val reporter: ExposureReporter get() = this

    fun reportResource(vararg args: Any?) = record("reportResource", args)

    fun exposeResource(vararg args: Any?) = record("exposeResource", args)

    fun exposeResourceView(vararg args: Any?) = record("exposeResourceView", args)

    fun reportDeepResource(vararg args: Any?) = record("reportDeepResource", args)

    fun reportPage(vararg args: Any?) = record("reportPage", args)

    fun pageLogicDestroy(vararg args: Any?) = record("pageLogicDestroy", args)

    /** The reporter itself, for callers that hold the instance and ask it for its page reporter. */
    @JvmName("pageReporterOfInstance")
    fun pageReporter(): ExposureReporter = this

    @JvmName("getReporterOfInstance")
    fun getReporter(): ExposureReporter = this

    @JvmName("elementReporterOfInstance")
    fun elementReporter(): ExposureReporter = this

    @JvmName("getElementReporterOfInstance")
    fun getElementReporter(): ExposureReporter = this

    /** The reporter itself, asked for the report data bound to a view ([getReportInfo]). */
    fun getReportInfoHelper(): ExposureReporter = this

    companion object {
        private const val MAX_EVENTS = 500

        @JvmField
        val INSTANCE = ExposureReporter()

        @get:JvmName("instanceValue")
        val instance: ExposureReporter get() = INSTANCE

        @JvmStatic
        fun getInstance(): ExposureReporter = INSTANCE

        @JvmStatic
        fun get(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getPageTracker(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getReportTracker(): ExposureReporter = INSTANCE

        @JvmStatic
        fun reporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getTracker(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getViewReporter(): ExposureReporter = INSTANCE

        @get:JvmName("reporterValue")
        val reporter: ExposureReporter get() = INSTANCE

        val traverser: ExposureReporter get() = INSTANCE

        @JvmStatic
        fun getElementReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun infoFinder(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getReportInfoProvider(): ExposureReporter = INSTANCE

        /** The reporter of performance (APM) events. */
        @JvmStatic
        fun getApmReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun elementReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getPageReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun pageReporter(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getPageUtils(): ExposureReporter = INSTANCE

        @JvmStatic
        fun exposure(): ExposureReporter = INSTANCE

        @JvmStatic
        fun resReporter(): ExposureReporter = INSTANCE

        @get:JvmName("bridgeValue")
        val bridge: ExposureReporter get() = INSTANCE

        @JvmStatic
        fun getReport(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getReportManager(): ExposureReporter = INSTANCE

        @JvmStatic
        fun getReportHelper(): ExposureReporter = INSTANCE

        @JvmStatic
        fun tracker(): ExposureReporter = INSTANCE

        @get:JvmName("trackerValue")
        val tracker: ExposureReporter get() = INSTANCE
    }
}
