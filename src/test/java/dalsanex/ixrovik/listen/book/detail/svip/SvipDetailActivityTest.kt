package dalsanex.ixrovik.listen.book.detail.svip

import dalsanex.ixrovik.start.AppStart
import org.junit.After
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SvipDetailActivityTest {

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    @Test
    fun aFeedModulesSvipLinkOpensTheSvipDetailPageWhoseBarOffersTheSvip() {
        // The module's link starts its route from ARouter's context, which a shared test JVM keeps
        // from its first test; pointed at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        AppStart.serve(File(javaClass.getResource("/svipdetail")!!.toURI()))
        val home = AppStart.launch(null).get()
        for (i in 0 until 200) { AppStart.idle(); if (AppStart.findByIdOrText(home.window.decorView, "去看看") != null) break; Thread.sleep(25) }
        // The module's "more" has no page type: its url, the SVIP route, is the jump.
        assertTrue(AppStart.click(home, "去看看"))
        val page = AppStart.follow(home) as SvipDetailActivity
        for (i in 0 until 200) { AppStart.idle(); if (AppStart.findByIdOrText(page.window.decorView, "评论") != null) break; Thread.sleep(25) }
        val root = page.window.decorView
        // The served detail has privileges, a poster and the resource: the three tabs, in that order.
        listOf("权益", "详情", "评论").forEach { assertNotNull(it, AppStart.findByIdOrText(root, it)) }
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/resource/detailPage" })
        // Only super members may listen (svipOnly 1) and the signed-in listener is none: the bar
        // offers the SVIP, which opens the purchase panel on the resource.
        assertTrue(AppStart.click(page, "开通超级会员"))
        var panel: android.content.Intent? = null
        for (i in 0 until 200) { AppStart.idle(); panel = org.robolectric.Shadows.shadowOf(page.application).nextStartedActivity; if (panel != null) break; Thread.sleep(25) }
        assertEquals("popupVipPanel", panel!!.getStringExtra("pageName"))
        assertEquals(6001L, panel.getLongExtra("entityId", 0L))
    }

    @Test
    fun aReloadKeepsTheTabsWhoseIdsStayAndFindsTheOthersByTheirIds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val privilege = Fragment()
        val comment = Fragment()
        val adapter = SvipTabPagerAdapter(activity.supportFragmentManager, activity.lifecycle, listOf(SvipTabItem(0L, privilege), SvipTabItem(2L, comment)))
        // The same ids in the same order: no change, the fragments stay.
        assertFalse(adapter.updatePages(listOf(SvipTabItem(0L, privilege), SvipTabItem(2L, comment))))
        // The privileges gone: a change, and the comment tab moves to the first place.
        assertTrue(adapter.updatePages(listOf(SvipTabItem(2L, comment))))
        assertEquals(0, adapter.indexOfItemId(2L))
        assertFalse(adapter.containsItem(0L))
        assertEquals(null, adapter.getItemIdAt(1))
    }
}
