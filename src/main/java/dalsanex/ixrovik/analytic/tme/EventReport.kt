package dalsanex.ixrovik.analytic.tme

import android.view.View
import dalsanex.ixrovik.analytic.tme.model.lr.custom.LiveEntranceInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.AiCaptionReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.LiveCategoryTabInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.MenuBarInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.EarnFloatWindowCloseInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.OnlineEarningReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import java.util.WeakHashMap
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

        /** Reports a click or exposure of the element [elementId] shown by [view], with its [params]. */
        fun reportElement(view: View?, elementId: String, params: Map<String, Any?>? = null) {
            ExposureReporter.reporter().reportElement(view, elementId, params)
        }

        fun reportEarnFloatWindowClose(info: EarnFloatWindowCloseInfo) {
            ExposureReporter.reporter().reportElement(info.view, "earn_float_window_close", mapOf("close_type" to info.closeType))
        }

        fun reportOnlineEarning(info: OnlineEarningReportInfo) {
            ExposureReporter.reporter().reportElement(info.view, "online_earning", mapOf("type" to info.type))
        }

        fun reportMenuBar(info: MenuBarInfo) {
            ExposureReporter.reporter().reportElement(info.any as? View, "menu_bar", mapOf("element_val" to info.elementVal))
        }

        fun reportCategoryTab(info: LiveCategoryTabInfo) {
            ExposureReporter.reporter().reportElement(info.any as? View, "category_tab", mapOf("element_val" to info.elementVal))
        }

        fun reportAdvert(info: dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo) {
            ExposureReporter.reporter().reportElement(
                info.any as? View, "advert",
                mapOf("advert_id" to info.advertId, "advert_title" to info.advertTitle, "action" to info.action, "url" to info.url, "pos" to info.position)
            )
        }

        fun reportReadRecommend(info: dalsanex.ixrovik.analytic.tme.model.lr.element.ListenToReadReportInfo) {
            ExposureReporter.reporter().reportElement(info.view, "read_recommend", mapOf("read_id" to info.readId, "source" to info.source))
        }

        fun reportCollect(info: dalsanex.ixrovik.analytic.tme.model.lr.element.CollectInfo) {
            ExposureReporter.reporter().reportElement(info.view, "collect", mapOf("resource_id" to info.resourceId, "collected" to info.collected))
        }

        fun reportNoArguments(info: NoArgumentsInfo) {
            ExposureReporter.reporter().reportElement(info.view, info.elementId, null)
        }

        fun reportResource(info: dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo) {
            ExposureReporter.reporter().reportElement(info.view, "audio_resource", mapOf("lr_fields" to info.fields))
        }

        fun reportAnnouncer(info: dalsanex.ixrovik.analytic.tme.model.lr.element.AnnouncerReportInfo) {
            ExposureReporter.reporter().reportElement(info.view, "announcer", mapOf("lr_fields" to info.fields))
        }

        fun reportAutoSearchResource(info: dalsanex.ixrovik.analytic.tme.model.lr.element.AutoSearchResourceInfo) {
            ExposureReporter.reporter().reportElement(info.view, "auto_search_resource", mapOf("lr_fields" to info.fields))
        }

        fun reportAiCaption(info: AiCaptionReportInfo) {
            ExposureReporter.reporter().reportElement(
                info.view, "ai_caption_button",
                mapOf(
                    "lr_is_album_mode" to info.isAlbumMode, "lr_media_id" to info.mediaId,
                    "lr_media_name" to info.mediaName, "lr_act_pos" to info.actPos,
                    "lr_audio_contentid" to info.contentId, "lr_page_id" to info.pageId,
                )
            )
        }
    }

    /**
     * Page reports: each view a page is reported on keeps its page id, content id and parameters,
     * so an element inside it (e.g. a float window's close button) can be reported under the same
     * page.
     */
    class PageReporter internal constructor() {
        class PageReportInfo(private val pageId: String?, private val contentId: String?, private val params: Map<String, Any?>?) {
            fun getPageId(): String? = pageId

            fun getContentId(): String? = contentId

            fun getParams(): Map<String, Any?>? = params
        }

        private val pages = WeakHashMap<View, PageReportInfo>()

        /** [reportPage] under the name the detail pages call. */
        fun report(view: View?, pageId: String?) = reportPage(view, pageId)

        /** Reports the page object [any] (a page's view) as the page [pageId]. */
        fun reportPage(any: Any?, pageId: String?) {
            (any as? View)?.let { setPageReport(it, pageId ?: "", "", null) }
        }

        /** Reports [info]'s view as the page [LrPageInfo.pageId]. */
        fun registerPage(info: LrPageInfo) {
            setPageReport(info.itemView, info.pageId, info.pdid ?: "", info.pageParams)
        }

        fun setPageId(view: View, pageId: String) = setPageReport(view, pageId, "", null)

        fun setPageReport(view: View, pageId: String, contentId: String?, params: Map<String, Any?>?) {
            synchronized(pages) { pages[view] = PageReportInfo(pageId, contentId, params) }
            ExposureReporter.reporter().setPageReport(view, pageId, contentId, params)
        }

        /** The page [view] lies in: the nearest view up its parents that was reported as a page. */
        fun getPageReportInfo(view: View): PageReportInfo {
            var current: View? = view
            while (current != null) {
                synchronized(pages) { pages[current] }?.let { return it }
                current = current.parent as? View
            }
            return PageReportInfo(null, null, null)
        }

        /** Reports the exposure of the page [view] lies in. */
        fun traversePage(view: View) {
            ExposureReporter.reporter().reportExposure(view, getPageReportInfo(view).getPageId())
        }
    }

    /** Custom events: a search's request and answer. */
    class CustomReporter internal constructor() {
        fun report(info: dalsanex.ixrovik.analytic.tme.model.tme.custom.SearchReportInfo) {
            ExposureReporter.reporter().report("search", valueMap = mapOf("lr_fields" to info.fields))
        }
    }

    /** Clicks on the live entrances: the room entered, its anchor, the source and the page. */
    class LiveEntranceReporter internal constructor() {
        fun reportLiveEntrance(info: LiveEntranceInfo) {
            ExposureReporter.reporter().reportElement(
                null, "live_entrance",
                mapOf("room_id" to info.roomId, "anchor_id" to info.anchorId, "source_from" to info.sourceFrom, "cur_page_id" to info.curPageId)
            )
        }
    }

    private val reporter = ElementReporter()

    private val liveEntranceReporter = LiveEntranceReporter()

    private val customReporter = CustomReporter()

    fun getReporter(): ElementReporter = reporter

    fun getElementReport(): ElementReporter = reporter

    fun getElementReporter(): ElementReporter = reporter

    fun getCustomReporter(): CustomReporter = customReporter

    fun getPageReport(): PageReporter = pageReporter

    fun getPageReporter(): PageReporter = pageReporter

    fun getLiveEntranceReport(): LiveEntranceReporter = liveEntranceReporter

    companion object {
        @JvmField
        val INSTANCE = EventReport()

        val instance: EventReport get() = INSTANCE

        /** The app's exposure record, for page reports. */
        @JvmStatic
        fun reporter(): ExposureReporter = ExposureReporter.reporter()

        private val pageReporter = PageReporter()

        @JvmStatic
        fun pageReport(): PageReporter = pageReporter

        /** [pageReport] under the name the player's function row calls. */
        fun pageReporter(): PageReporter = pageReporter

        @JvmStatic
        fun elementReport(): ElementReporter = INSTANCE.reporter
    }
}
