package report

import android.content.Context
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics

/** The detail and purchase pages' event reports (a page's fields in order), recorded by [UmengAnalytics]. */
object ReportHelper {
    @JvmStatic
    fun report(context: Context?, vararg fields: String?) = UmengAnalytics.onEvent(context, *fields)

    /** A click on a search row or tag: its page, keywords and the item clicked. */
    @JvmStatic
    fun reportClick(context: Context?, vararg fields: String?) = UmengAnalytics.onEvent(context, "click", *fields)

    @JvmStatic
    fun reportCollect(context: Context?, vararg fields: String?) = UmengAnalytics.onEvent(context, "collect", *fields)

    @JvmStatic
    fun reportPayPanelShow(context: Context?, vararg fields: String?) = UmengAnalytics.onEvent(context, "pay_panel_show", *fields)
}
