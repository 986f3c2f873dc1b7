/*
 * Runs VipPage and RedBagPage through VipPagesHost, which opens a page, runs it until a condition
 * holds, and exposes its views, visible texts and bridge calls. Server answers come from the files
 * under src/test/resources/vip, which are served before each test and switched off after it. Some
 * tests drive VipPageViewModel directly and check its load state and section order. Others fire
 * native view events (refresh, scroll, click) at views found by type, then check what the page
 * fetches, shows or asks the bridge to open. Account and price settings go into shared preferences
 * and are cleared in finally blocks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.VipPagesHost
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipPageSection
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.viewModel.VipPageViewModel
import dalsanex.ixrovik.start.AppStart
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import preference.SpHelper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import org.robolectric.RuntimeEnvironment
import com.tencent.kuikly.core.views.ImageView
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState

@RunWith(RobolectricTestRunner::class)
class VipPageTest {

    @Before
    fun serve() = AppStart.serve(File("src/test/resources/vip"))

    @After
    fun stop() = AppStart.serve(null)

    /**
     * Every recorded request path in arrival order, or an empty list when no backend is set.
     */
    private fun paths() = AppStart.backend?.received?.map { it.path }.orEmpty()

    @Test
    fun loadsItsDataAndPendingOrderFromTheServerAndAgainOnPullToRefresh() {
        val page = VipPagesHost.open("VipPage", { VipPage() })
        // The paths are passed as the failure message, so a timeout shows what was requested
        // instead.
        assertTrue(paths().toString(), VipPagesHost.idleUntil { "/yyting/vip/page" in paths() && "/yyting/vip/pendingOrder" in paths() })
        val refresh = VipPagesHost.first(page) { it is RefreshView }!!
        // Putting the refresh view into REFRESHING is how a pull is reported. The test then waits
        // for a second /yyting/vip/page request.
        page.fireViewEvent(refresh.nativeRef, "refreshStateDidChange", RefreshViewState.REFRESHING)
        assertTrue(paths().toString(), VipPagesHost.idleUntil { paths().count { it == "/yyting/vip/page" } == 2 })
    }

    @Test
    fun sectionsFollowTheServerOrderThenTheRestAndOnlyThoseWithContent() {
        val page = VipPagesHost.open("VipPage", { VipPage() }) as BasePage
        val model = VipPageViewModel(page.lrBridgeModule, false)
        var result: Boolean? = null
        model.loadVipPageModel(true) { result = it }
        // The state is already IS_LOADING when loadVipPageModel returns, before its callback. The
        // callback only runs once the host is idled.
        assertEquals(PageStateType.IS_LOADING, model.loadVipModelState)
        assertTrue(VipPagesHost.idleUntil { result != null })
        assertEquals(true, result)
        assertEquals(PageStateType.LOAD_SUCCESS, model.loadVipModelState)
        // The expected order and contents depend on the served vip page file, so a change to that
        // file changes this list.
        assertEquals(listOf(VipPageSection.RANKINGS, VipPageSection.VIP_COUPON, VipPageSection.EXECUTIVE_ACTIVITIES), model.orderedSections.toList())
        assertEquals(listOf("免广告", "免费听"), model.vipPageModel2?.items?.map { it.name })
        // The coupon count of 5 comes from the served response.
        assertEquals(5, model.vipPageModel2?.detail?.couponStat?.allVipCouponCount)
    }

    @Test
    fun scrollingPastTheHeaderShowsTheTopBar() {
        val page = VipPagesHost.open("VipPage", { VipPage() })
        assertTrue(VipPagesHost.idleUntil { "/yyting/vip/page" in paths() })
        // Before any scroll, the top bar's title is not among the page's texts.
        assertTrue("开通会员尊享" !in VipPagesHost.texts(page))
        val list = VipPagesHost.first(page) { it is ListView<*, *> }!!
        page.fireViewEvent(list.nativeRef, "scroll", ScrollParams(0f, 120f, 390f, 2000f, 390f, 844f, true))
        // The texts are read right after the scroll event without idling, so the bar must appear
        // in direct response to the event.
        assertTrue(VipPagesHost.texts(page).toString(), "开通会员尊享" in VipPagesHost.texts(page))
    }

    @Test
    fun redBagOpensTheMembershipPurchase() {
        val page = VipPagesHost.open("RedBagPage", { RedBagPage() })
        val bag = VipPagesHost.first(page) { it is ImageView }!!
        // Calls made while the page opened are dropped, so only calls caused by the click are
        // checked.
        VipPagesHost.calls.clear()
        assertTrue(page.fireViewEvent(bag.nativeRef, "click", null))
        // The purchase is opened through a jumpPt bridge call whose arguments include pt=12.
        assertTrue(VipPagesHost.calls.toString(), VipPagesHost.calls.any { it.startsWith("jumpPt") && it.contains("pt=12") })
    }

    @Test
    fun signedInMemberSeesTheHeaderWithPointsPrivilegesAndCouponsAndItsPrivilegesOpenTheMembership() {
        // Expiry is 30 days ahead in milliseconds (86,400,000 per day), so it lies in the future
        // while the test runs.
        val expire = System.currentTimeMillis() + 30 * 86_400_000L
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"account":"a1001","token":"t","nickname":"听友小王","vipType":2,"vipExpireTime":$expire}""").commit()
        try {
            val page = VipPagesHost.open("VipPage", { VipPage() })
            assertTrue(VipPagesHost.idleUntil { "听友小王" in VipPagesHost.texts(page) })
            val texts = VipPagesHost.texts(page)
            // The server's points (120), privileges (3 now) and coupons (2 usable) fill the block.
            assertTrue(texts.toString(), texts.containsAll(listOf("120", "3", "2")))
            VipPagesHost.calls.clear()
            // Tapping the privileges count "3" must find a clickable view, and it must lead to the
            // same pt=12 jump as the red bag.
            assertTrue(VipPagesHost.click(page, "3"))
            assertTrue(VipPagesHost.calls.toString(), VipPagesHost.calls.any { it.startsWith("jumpPt") && it.contains("pt=12") })
        } finally {
            RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit()
        }
    }

    @Test
    fun aMemberRenewsAtTheCheapestSuiteTheAppKeepsOrUpgradesAtTheSvipUpgradePrice() {
        val expire = System.currentTimeMillis() + 30 * 86_400_000L
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"account":"a1001","token":"t","nickname":"听友小王","vipType":1,"vipExpireTime":$expire}""").commit()
        // 1200 is stored and "12" is expected on screen, so the price is divided by 100 for
        // display. 1800 becomes "18" the same way below.
        SpHelper.putInt("vip_suite_id", 31)
        SpHelper.putInt("vip_normal_price", 1200)
        try {
            val vip = VipPagesHost.open("VipPage", { VipPage() })
            assertTrue(VipPagesHost.idleUntil { "听友小王" in VipPagesHost.texts(vip) })
            // The member block's renewal entry shows the price in yuan.
            assertTrue(VipPagesHost.texts(vip).toString(), "12" in VipPagesHost.texts(vip))
            // The cheapest SVIP suite is a VIP's upgrade (product type 7): its price is the one offered.
            SpHelper.putInt("svip_suite_id", 41)
            SpHelper.putInt("svip_normal_price", 1800)
            SpHelper.putInt("svip_product_type", 7)
            // A second page is opened after the SVIP values change, so the new stored prices are
            // read from the start.
            val upgrade = VipPagesHost.open("VipPage", { VipPage() })
            assertTrue(VipPagesHost.idleUntil { "听友小王" in VipPagesHost.texts(upgrade) })
            assertTrue(VipPagesHost.texts(upgrade).toString(), "18" in VipPagesHost.texts(upgrade))
        } finally {
            RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit()
            RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().clear().commit()
        }
    }
}
