package dalsanex.ixrovik.listen.grouppurchase

import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseActivity
import org.robolectric.shadows.ShadowToast
import android.view.View
import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseDetailActivity
import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Before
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

    @Before
    fun pointRouterAtThisApp() {
        // The app's jumps start pages from ARouter's context, which a shared test JVM keeps from its
        // first test; pointed at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        billing.VipPayStandIn.requests.clear()
        AppStart.serve(null)
    }

    @Test
    fun aBooksGroupDiscountOpensItsGroupsAndItsPaymentIsAnsweredUnpaid() {
        AppStart.serve(File(javaClass.getResource("/grouppurchase")!!.toURI()))
        // The book's detail page shows its group discount (82, 19.90 a chapter; chapters are left to
        // buy), whose row opens the book's group purchase page.
        val detail = AppStart.launch("dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity",
            listOf("id:long=5001", "publish_type:int=0")).get()
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        assertTrue(AppStart.click(detail, "拼团价19.9 >"))
        val activity = AppStart.follow(detail)
        assertTrue(activity is GroupPurchaseActivity)
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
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
    }

    @Test
    fun myGroupPurchasesListEachGroupWithItsState() {
        // The mine page's "我的拼团" entry (from its page info) opens the user's group purchases.
        AppStart.serve(File(javaClass.getResource("/mine")!!.toURI()))
        val home = AppStart.launch(null).get()
        assertTrue(AppStart.click(home, "我的"))
        assertTrue(AppStart.click(home, "我的拼团"))
        AppStart.serve(File(javaClass.getResource("/grouppurchase")!!.toURI()))
        val mine = AppStart.follow(home)
        assertTrue(mine is GroupPurchaseMineActivity)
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
        AppStart.serve(File(javaClass.getResource("/grouppurchase")!!.toURI()))
        val mine = AppStart.launch("dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseMineActivity").get()
        repeat(3) { AppStart.idle(); Thread.sleep(50) }
        // A row's click jumps by page type 124 with the group's id.
        assertTrue(AppStart.click(mine, "团购书一"))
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
        AppStart.serve(File(javaClass.getResource("/grouppurchase")!!.toURI()).resolve("none"))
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
