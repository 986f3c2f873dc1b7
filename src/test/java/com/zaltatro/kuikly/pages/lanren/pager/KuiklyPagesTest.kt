/*
 * Opens the VIP growth feed, order record and pending payment pages in the container activity by
 * page name, with backend answers read from a test resource folder, and checks what each page
 * renders and which requests it sends. open registers the three page routers, serves the folder,
 * launches and then waits; screen flattens the native view tree into its texts; sent lists every
 * request the backend received. tearDown clears the billing flag and stops serving, so no test
 * leaves state behind for the next.
 */
package com.zaltatro.kuikly.pages.lanren.pager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import billing.VipPayStandIn
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.OrderRecordPage
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.PendingPaymentPage
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.VipGrowthFeedPager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The VIP growth and order pages opened as the start command opens them, on the backend stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class KuiklyPagesTest {

    /**
     * The routers are registered before the launch so the container can build the page named by
     * the pageName= argument; AppStart.idle is called before the activity is returned so the first
     * load is on screen when the caller reads it.
     */
    private fun open(pageName: String, data: String = "/pages"): Activity {
        BridgeManager.registerPageRouter("VipGrowthFeedPager") { VipGrowthFeedPager() }
        BridgeManager.registerPageRouter("OrderRecordPage") { OrderRecordPage() }
        BridgeManager.registerPageRouter("PendingPaymentPage") { PendingPaymentPage() }
        // getResource gives null for a missing folder, so a wrong data name fails here on the !!
        // rather than later.
        AppStart.serve(File(javaClass.getResource(data)!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity", listOf("pageName=$pageName")).get()
        AppStart.idle()
        return activity
    }

    /**
     * Depth first in child order: only TextViews contribute their text, and any other leaf
     * contributes nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(activity: Activity) = texts(activity.window.decorView)

    /**
     * Each request is written as "path?query"; a null query becomes the text "null", which the
     * contains checks below simply do not match. backend!! throws if nothing is being served.
     */
    private fun sent(): List<String> = AppStart.backend!!.received.map { "${it.path}?${it.query}" }

    @After
    fun tearDown() {
        // The flag is reset on the billing object itself, so a test that sets it would otherwise
        // leak it into later tests.
        VipPayStandIn.paidForTests = false
        AppStart.serve(null)
    }

    @Test
    fun growthFeedShowsTheUsersGrowthRecords() {
        val shown = screen(open("VipGrowthFeedPager"))
        assertTrue(shown.containsAll(listOf("听书30分钟", "+20", "V2→V3")))
        // The first load has to ask for the first page.
        assertTrue(sent().any { it.contains("/yyting/vip/level/growthFeed") && it.contains("pageNum=1") })
    }

    @Test
    fun growthFeedOffersARetryWhenItsLoadFailsAndLoadsAgain() {
        // This folder holds no growth records: the server answers 404.
        val activity = open("VipGrowthFeedPager", data = "/dialogs")
        assertTrue(screen(activity).contains("重新加载"))
        assertTrue(AppStart.click(activity, "重新加载"))
        // The second request is the one triggered by the click; waiting for it keeps the count
        // below from racing the network thread.
        AppStart.waitFor { sent().count { it.contains("/yyting/vip/level/growthFeed") } >= 2 }
        // Both requests ask for pageNum=1, so the retry starts over from the first page instead of
        // moving on to the next one.
        assertEquals(2, sent().count { it.contains("/yyting/vip/level/growthFeed") && it.contains("pageNum=1") })
    }

    @Test
    fun growthFeedKeepsItsRecordsWhenALoadingReloadFails() {
        val activity = open("VipGrowthFeedPager")
        // The backend is switched after the first load has succeeded, so only the reload below
        // fails.
        AppStart.serve(File(javaClass.getResource("/dialogs")!!.toURI()))
        (PagerManager.getCurrentPager() as VipGrowthFeedPager).loadData(showLoading = true)
        AppStart.waitFor { sent().any { it.contains("/yyting/vip/level/growthFeed") } }
        AppStart.idle()
        // A failed reload that showed its loading state must leave the records from the first load
        // on screen.
        assertTrue(screen(activity).contains("听书30分钟"))
    }

    @Test
    fun orderRecordsListBothKindsAndSwitchTabs() {
        val activity = open("OrderRecordPage")
        assertTrue(screen(activity).containsAll(listOf("VIP月卡", "有声书《三体》")))
        assertTrue(AppStart.click(activity, "充值记录"))
        // The tab click sends a second order request; the test waits for it before reading the
        // list.
        AppStart.waitFor { sent().count { it.contains("/yyting/trade/orderRecords") } >= 2 }
        val orders = sent().filter { it.contains("/yyting/trade/orderRecords") }
        // Between the first load and the switched tab, both order kinds, type=2 and type=1, were
        // requested.
        assertTrue(orders.any { it.contains("type=2") } && orders.any { it.contains("type=1") })
    }

    @Test
    fun refusedOrderListShowsTheFailedStateAndEndsNothing() {
        val uncaught = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        // Anything thrown on the main thread while the page loads is collected here instead of
        // ending the test run; the finally block puts the previous handler back even when the
        // assertion fails.
        main.setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            // This folder holds no order records: the server answers 404 to both kinds.
            open("OrderRecordPage", data = "/dialogs")
            val page = PagerManager.getCurrentPager() as OrderRecordPage
            assertEquals(PageStateType.LOAD_FAILED, page.accessViewModel().pageState)
        } finally {
            main.uncaughtExceptionHandler = before
        }
        // The collected throwables are the assertion message, so a failure shows what was thrown.
        assertTrue(uncaught.toString(), uncaught.isEmpty())
    }

    @Test
    fun pendingOrderPaysOnlyThroughBillingWhichAnswersUnpaid() {
        val activity = open("PendingPaymentPage")
        assertTrue(screen(activity).containsAll(listOf("VIP年卡", "¥168", "¥248", "立即支付")))
        assertTrue(AppStart.click(activity, "立即支付"))
        AppStart.idle()
        // Exactly one request reached the billing object, and its JSON names order 77; the page
        // therefore paid through billing once rather than on its own.
        assertEquals(1, VipPayStandIn.requests.count { it.contains("\"orderId\":77") })
    }

    @Test
    fun aCancelledOrderNoLongerOffersToPay() {
        val activity = open("PendingPaymentPage")
        (PagerManager.getCurrentPager() as PendingPaymentPage).cancelOrder()
        AppStart.idle(40)
        // The cancelled order offers no pay button any more.
        assertTrue(!screen(activity).contains("立即支付"))
    }
}
