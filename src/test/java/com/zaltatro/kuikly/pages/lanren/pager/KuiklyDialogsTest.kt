/*
 * Each test opens a page by name the way the start command does: AppStart.serve points the backend
 * at a resource directory, and AppStart.launch starts a dialog or full Kuikly container with
 * pageName. The tests then read the texts on screen and click views by their text. They check what
 * the backend received, what VipPayStandIn was asked to pay, which activity started next and which
 * events reached the host. tearDown runs before and after each test, so pay requests and served
 * data do not carry over.
 */
package com.zaltatro.kuikly.pages.lanren.pager

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import billing.VipPayStandIn
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventName
import com.tencent.kuikly.core.render.android.expand.module.registerKuiklyBroadcastReceiver
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.qqlive.module.videoreport.VideoReport
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.WalletPage
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.KuiklyPageHarness
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.VipLevelPage
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.kuikly.KuiklyDialogContainerActivity
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The Kuikly dialogs and wallet pages opened by name through the app's Kuikly containers, as
 * the start command opens them, on the backend stand-in's data.
 */
@RunWith(RobolectricTestRunner::class)
class KuiklyDialogsTest {

    /**
     * Data is served before launch because pages make their requests as they open; most tests use
     * the default /dialogs directory.
     */
    private fun open(pageName: String, data: String = "/dialogs", dialog: Boolean = true): Activity {
        AppStart.serve(File(javaClass.getResource(data)!!.toURI()))
        val container = if (dialog) "KuiklyDialogContainerActivity" else "KuiklyContainerActivity"
        return AppStart.launch("dalsanex.ixrovik.listen.kuikly.$container", listOf("pageName=$pageName")).get()
    }

    /**
     * Texts come in depth-first view order, so the list follows the layout's child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(activity: Activity) = texts(activity.window.decorView)

    /**
     * Pre-order: a view comes before its children, so first() is the outermost early clickable and
     * last() the deepest one in the last branch.
     */
    private fun clickable(view: View): List<View> =
        (if (view.hasOnClickListeners()) listOf(view) else emptyList()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { clickable(view.getChildAt(it)) } else emptyList()

    private fun withText(view: View, text: String): List<View> = when (view) {
        is TextView -> if (view.text.toString() == text) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { withText(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /**
     * Each request the backend got, as path?query; backend is nullable and asserted present, so a
     * directory must have been served.
     */
    private fun sent(): List<String> = AppStart.backend!!.received.map { "${it.path}?${it.query}" }

    /** The names of the Kuikly events the host's receivers get from now on. */
    private fun hostEvents(): List<String> {
        // The list is returned empty and fills as broadcasts arrive, so this must be called before
        // the action that sends the event.
        val names = mutableListOf<String>()
        RuntimeEnvironment.getApplication().registerKuiklyBroadcastReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                names.add(intent.getKuiklyEventName())
            }
        })
        return names
    }

    /**
     * nextStartedActivity takes the oldest start not yet read, or null when none is left.
     */
    private fun startedPage(activity: Activity): String? = shadowOf(activity.application).nextStartedActivity?.getStringExtra("pageName")

    @Before
    @After
    fun tearDown() {
        VipPayStandIn.requests.clear()
        AppStart.serve(null)
    }

    @Test
    fun sleepTimerShowsTheSavedWindowAndSavesIt() {
        // The keys are KEY_SLEEP_TIMER plus a field name; only the start of the window, 22:30, is
        // seeded.
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_SLEEP_TIMER + "startHour", 22)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_SLEEP_TIMER + "startMinute", 30)
        val activity = open("SleepSoundTimerDialog")
        assertTrue(screen(activity).containsAll(listOf("22:30", "06:00")))
        // The last clickable in pre-order confirms the dialog; after idling, end hour 6 is stored,
        // start hour 22 is kept and the dialog finishes.
        clickable(activity.window.decorView).last().performClick()
        AppStart.idle()
        assertEquals(6, KeyValueStore.getInt(LRBridgeModuleExport.KEY_SLEEP_TIMER + "endHour", -1))
        assertEquals(22, KeyValueStore.getInt(LRBridgeModuleExport.KEY_SLEEP_TIMER + "startHour", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun qualityOpenNoticeLeadsToTheQualitySettings() {
        val activity = open("PlayerQualityOpenDialog")
        assertTrue(AppStart.click(activity, "去设置"))
        // The settings page is named in the next started activity, and the notice closes.
        assertEquals("PlayerQualitySettingPage", startedPage(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun purchaseDrawerPaysTheChosenSuiteThroughBillingUnpaid() {
        val activity = open("PurchaseVIPDialog")
        assertTrue(screen(activity).containsAll(listOf("VIP月卡", "VIP年卡", "¥168", "支付宝", "微信支付")))
        assertTrue(AppStart.click(activity, "立即开通 ¥15"))
        // single() requires exactly one pay request; it names goodsId 31 and alipay, and the
        // drawer stays open since nothing is paid.
        val order = VipPayStandIn.requests.single()
        assertTrue(order.contains("\"goodsId\":31") && order.contains("alipay"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun audioEffectDialogShowsThePurchasePanelForItsScene() {
        val activity = open("AudioEffectImmersivePurchaseDialog")
        assertTrue(screen(activity).containsAll(listOf("VIP月卡", "立即开通 ¥15")))
        // The suites for this dialog are fetched with reqType=0, and the order it pays carries
        // sceneId A33.
        assertTrue(sent().any { it.startsWith("/yyting/vip/goodsSuits") && it.contains("reqType=0") })
        assertTrue(AppStart.click(activity, "立即开通 ¥15"))
        assertTrue(VipPayStandIn.requests.single().contains("\"sceneId\":\"A33\""))
    }

    @Test
    fun levelUpgradeOffersTheCheapestSuiteAndPaysUnpaid() {
        val activity = open("VipLevelUpgradePopupView")
        // The suite line has two spaces between name and price and must match exactly.
        assertTrue(screen(activity).contains("VIP月卡  ¥15"))
        assertTrue(AppStart.click(activity, "立即开通"))
        assertTrue(VipPayStandIn.requests.single().contains("\"goodsId\":31"))
    }

    @Test
    fun levelUpgradeOpensFromTheLevelPageForAVipBelowTheTopLevel() {
        // Signs in a VIP whose membership ends 30 days from now: 30 × 24 × 3600 × 1000 =
        // 2,592,000,000 ms, past the Int range, so 30L keeps the product in Long.
        KuiklyPageHarness.signIn(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
        val activity = open("VipLevelPage", data = "/vip", dialog = false)
        // The user swipes the level cards to V5, the third.
        (PagerManager.getCurrentPager() as VipLevelPage).onTabChanged(ScrollParams(780f, 0f, 1170f, 200f, 390f, 200f, false))
        // An offset of 780 in a 390-wide view is two widths in, the third card of the 1170-wide
        // strip; idling lets the tab change render.
        AppStart.idle()
        // The V5 card's button and the purchase bar under the cards both offer the upgrade.
        for (shown in withText(activity.window.decorView, "一键直升")) {
            var button: View? = shown
            // The matched text may not carry the listener itself, so the search climbs parents to
            // the nearest view that has one.
            while (button != null && !button.hasOnClickListeners()) button = button.parent as? View
            button!!.performClick()
            AppStart.idle()
            // The popup opens in the dialog container with the level's values as its params.
            val next = shadowOf(activity.application).nextStartedActivity
            // Each button starts a new dialog container, and its pageParams map carries the V5
            // card's groupId g5.
            assertEquals(KuiklyDialogContainerActivity::class.java.name, next.component?.className)
            assertEquals("VipLevelUpgradePopupView", next.getStringExtra("pageName"))
            assertEquals("g5", next.getParcelableExtra<ParcelableMap>("pageParams")!!.map["groupId"])
        }
    }

    @Test
    fun downloadPopupShowsItsSuiteAndPaysTheChosenWayUnpaid() {
        val offered = open("VipDownloadPopupView")
        // The payment ways are fetched with pageType=vip as the popup opens.
        assertTrue(sent().any { it.startsWith("/yyting/trade/payTypes") && it.contains("pageType=vip") })
        assertTrue(screen(offered).toString(), screen(offered).containsAll(listOf("VIP月卡", "¥15", "支付宝", "立即开通 ¥15")))
        // The first way shows alone until tapped; then all are offered and one is chosen.
        assertTrue(AppStart.click(offered, "支付宝"))
        assertTrue(AppStart.click(offered, "微信支付"))
        assertTrue(AppStart.click(offered, "立即开通 ¥15"))
        val order = VipPayStandIn.requests.single()
        // The order names goodsId 31, wxpay as the tapped way, and A25.
        assertTrue(order, order.contains("\"goodsId\":31") && order.contains("wxpay") && order.contains("A25"))
        assertFalse(offered.isFinishing)
        // Opened on the /pages data instead, the popup finishes itself at once.
        val none = open("VipDownloadPopupView", data = "/pages")
        assertTrue(none.isFinishing)
    }

    @Test
    fun retainDialogShowsRecommendationsAndTellsTheCancel() {
        val events = hostEvents()
        val activity = open("PendingPaymentRetainDialog")
        assertTrue(screen(activity).containsAll(listOf("三体", "球状闪电")))
        assertTrue(AppStart.click(activity, "忍痛取消"))
        // The cancel reaches the host as PendingPaymentCancelEvent and closes the dialog.
        assertTrue(events.contains("PendingPaymentCancelEvent"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pendingOrderCancelIsReportedAndAsksToRetain() {
        val activity = open("PendingPaymentPage", data = "/pages", dialog = false)
        assertTrue(AppStart.click(activity, "取消订单"))
        // VideoReport holds each event as an id and a params map; the cancel is reported with the
        // page's name, then the retain dialog starts.
        assertTrue(VideoReport.getEvents().any { (id, params) -> id == "JumpPendingPaymentRetainDialog" && params["pageName"] == "PendingPaymentPage" })
        assertEquals("PendingPaymentRetainDialog", startedPage(activity))
    }

    @Test
    fun walletOpensItsRecordsAndHandsStatisticsToTheHost() {
        val events = hostEvents()
        val activity = open("WalletPage", dialog = false)
        assertTrue(AppStart.click(activity, "充值记录"))
        AppStart.follow(activity)
        // The records open on the tab the wallet hands on (initialType 1): the recharges load first.
        assertTrue(sent().toString(), sent().first { it.startsWith("/yyting/trade/orderRecords") }.contains("type=1"))
        // The statistics tap is checked only by the host event it broadcasts.
        assertTrue(AppStart.click(activity, "统计"))
        assertTrue(events.contains("跳转到钱包统计"))
    }

    @Test
    fun walletRechargeOfAUserWithABoundPhoneOpensTheRecharge() {
        // A signed-in user with a phone set is seeded in the account preferences before the page
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", org.json.JSONObject().put("userId", 7).put("token", "t7").put("phone", "13800000000").toString()).commit()
        AppStart.serve(File(javaClass.getResource("/dialogs")!!.toURI()))
        // VipPagesHost builds WalletPage directly, without an activity, and its calls list holds
        // the host calls the page makes.
        val page = VipPagesHost.open("WalletPage", { WalletPage() })
        AppStart.idle()
        // The recharge entry is found by an image src that contains wallet/recharge.
        val recharge = VipPagesHost.first(page) { (it.attr.props["src"] as? String)?.contains("wallet/recharge") == true }!!
        // Clearing calls leaves only what the click below causes.
        VipPagesHost.calls.clear()
        // The click is fired at the entry and then at each ancestor until fireViewEvent returns
        // true for the first view that handles it.
        generateSequence(recharge) { it.parent }.first { page.fireViewEvent(it.nativeRef, "click", null) }
        // The host is asked to jump to PT.RECHARGE, with more parameters after the &.
        assertTrue(VipPagesHost.calls.toString(), VipPagesHost.calls.any { it.startsWith("jumpPt pt=${PT.RECHARGE}&") })
    }

    @Test
    fun purchasedPageListsThePurchasesOpensAnItemsRecordsAndGoesBack() {
        val activity = open("PurchasePage", dialog = false)
        // The first list request asks for pageNum=1 with type=2.
        assertTrue(sent().any { it.startsWith("/yyting/trade/purchasedList") && it.contains("pageNum=1") && it.contains("type=2") })
        assertTrue(screen(activity).toString(), screen(activity).containsAll(listOf("三体", "科幻巨作", "已购3集 共120集", "球状闪电", "已购全本 共40集")))
        // An item's more button raises the sheet, whose detail link opens the item's order records.
        assertTrue(AppStart.click(activity, "更多"))
        assertTrue(AppStart.click(activity, "查看购买明细"))
        val records = shadowOf(activity.application).nextStartedActivity
        assertEquals("OrderRecordPage", records.getStringExtra("pageName"))
        // The detail link opens OrderRecordPage for the item's goodsId 42.
        assertEquals("42", records.getParcelableExtra<ParcelableMap>("pageParams")!!.map["goodsId"].toString())
        // The first clickable in pre-order goes back, which finishes the page.
        clickable(activity.window.decorView).first().performClick()
        AppStart.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun purchasedPageLoadsTheNextPageNearTheEndWithoutRepeatingItems() {
        val activity = open("PurchasePage", dialog = false)
        val page = PagerManager.getCurrentPager()
        val list = VipPagesHost.first(page) { it is ListView<*, *> }!!
        // The list sits at offset 400 of 700 with a height of 200, so its bottom is at 600, 100
        // short of the end, and that is enough to request pageNum=2.
        page.fireViewEvent(list.nativeRef, "scroll", ScrollParams(0f, 400f, 390f, 700f, 390f, 200f, true))
        AppStart.idle()
        assertTrue(sent().any { it.startsWith("/yyting/trade/purchasedList") && it.contains("pageNum=2") })
        // The server's second page repeats the first: nothing is listed twice.
        assertEquals(1, screen(activity).count { it == "三体" })
    }
}
