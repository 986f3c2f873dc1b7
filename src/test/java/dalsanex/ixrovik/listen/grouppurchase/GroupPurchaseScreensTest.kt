package dalsanex.ixrovik.listen.grouppurchase

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.utils.DiscountUtils
import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import app.common.base.router.RouteBuilder
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseDetailActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GroupPurchaseScreensTest {

    @After
    fun tearDown() {
        billing.VipPayStandIn.requests.clear()
        AppStart.serve(null)
    }

    @Test
    fun aBooksGroupDiscountOpensItsGroupsAndItsPaymentIsAnsweredUnpaid() {
        AppStart.serve(File(javaClass.getResource("/p10/grouppurchase")!!.toURI()))
        // The detail page's group discount (82, 19.90 a chapter) on a book with chapters left to buy.
        val price = EntityPrice().apply {
            priceType = 1; price = 30000; sections = 120; frees = "1-10"; buys = ""
            discounts = listOf(EntityPrice.Discount().apply { type = 82; value = "1990" })
        }
        val info = DiscountUtils.buildGroupPurchaseInfo(price, 5001L, 1, "三体", 0L, "科幻")!!
        val postcard = ARouter.getInstance().build("/listen/group_purchase/group_purchase_activity")
        LogisticsCenter.completion(postcard)
        assertEquals(GroupPurchaseActivity::class.java, postcard.destination)
        // Opened with the extras the detail page's route carries.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupPurchaseActivity::class.java)
            .putExtra("group_payment_info", info).putExtra("entityId", 5001L).putExtra("entityType", 1)
        val screen = Robolectric.buildActivity(GroupPurchaseActivity::class.java, intent).setup()
        try {
            repeat(3) { AppStart.idle(); Thread.sleep(50) }
            val activity = screen.get()
            val asked = AppStart.backend!!.received.first { it.path == "/groupPurchase/list" }.query.orEmpty()
            assertEquals(setOf("entityId=5001", "entityType=1"), asked.split('&').toSet())
            val root = activity.window.decorView
            assertNotNull(AppStart.findByIdOrText(root, "拼团价19.9"))
            // Only the open group can be joined: it still needs two members.
            assertNotNull(AppStart.findByIdOrText(root, "还差2人成团"))
            assertEquals(1, countShown(root, "去参团"))
            assertTrue(AppStart.click(activity, "发起拼团"))
            assertTrue(AppStart.click(activity, "立即支付"))
            val order = org.json.JSONObject(billing.VipPayStandIn.requests.single())
            assertEquals(82, order.getInt("type"))
            assertEquals(0L, order.getLong("groupPurchaseId"))
            // Unpaid: the page says so and shows no success.
            assertEquals("未支付", ShadowToast.getTextOfLatestToast())
            assertNull(AppStart.findByIdOrText(activity.window.decorView, "支付成功，邀请好友参团吧"))
        } finally {
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun myGroupPurchasesListEachGroupWithItsState() {
        AppStart.serve(File(javaClass.getResource("/p10/grouppurchase")!!.toURI()))
        val mine = AppStart.launch("dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity").get()
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        val root = mine.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "团购书一"))
        // An open group needs its members less those who joined, never below zero, and shows the time left.
        assertNotNull(AppStart.findByIdOrText(root, "还差0人成团"))
        assertNotNull(AppStart.findByIdOrText(root, "剩余 01:02:03"))
        // A finished group shows its success and no time.
        assertNotNull(AppStart.findByIdOrText(root, "拼团成功"))
    }

    @Test
    fun aGroupPurchaseOpensByItsPageTypeWithItsMembers() {
        AppStart.serve(File(javaClass.getResource("/p10/grouppurchase")!!.toURI()))
        val mine = AppStart.launch("dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity").get()
        // A row's click jumps by page type 124 with the group's id; the jump is made here from the
        // activity (ARouter's own context is the first test's application in a shared test JVM).
        ARouter.getInstance().build(RouteBuilder.routeOf(124, Bundle())).withLong("id", 501L).navigation(mine)
        var waited = 0
        while (shadowOf(mine.application).peekNextStartedActivity() == null && waited++ < 40) AppStart.idle()
        val detail = AppStart.follow(mine)
        assertTrue(detail is GroupPurchaseDetailActivity)
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        val asked = AppStart.backend!!.received.first { it.path == "/groupPurchase/detail" }
        assertEquals("id=501", asked.query)
        val detailRoot = detail.window.decorView
        assertNotNull(AppStart.findByIdOrText(detailRoot, "开团人甲"))
        assertNotNull(AppStart.findByIdOrText(detailRoot, "参团人乙"))
        // Only the member who started the group wears the badge.
        assertEquals(1, countShown(detailRoot, "团长"))
    }

    @Test
    fun aFailedAnswerLeavesTheListEmpty() {
        AppStart.serve(File(javaClass.getResource("/p10/grouppurchase")!!.toURI()).resolve("none"))
        val mine = AppStart.launch("dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity").get()
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        assertNull(AppStart.findByIdOrText(mine.window.decorView, "团购书一"))
    }

    private fun countShown(view: View, text: String): Int {
        var count = if (view.isShown && view is android.widget.TextView && view.text.toString() == text) 1 else 0
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) count += countShown(view.getChildAt(i), text)
        return count
    }
}
