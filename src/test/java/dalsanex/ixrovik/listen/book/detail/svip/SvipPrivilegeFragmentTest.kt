package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SvipPrivilegeFragmentTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var data: File

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    /** Opens the SVIP book's detail page for its super member and turns to the privilege tab (权益). */
    private fun openPrivilegeTab(): FragmentActivity {
        data = folder.newFolder("data")
        File(javaClass.getResource("/svipprivilege")!!.toURI()).copyRecursively(data)
        AppStart.serve(data)
        val page = AppStart.launch(SvipDetailActivity::class.java.name, listOf("id:long=6001", "publishType:int=0")).get() as FragmentActivity
        AppStart.waitFor { AppStart.findByIdOrText(page.window.decorView, "权益") != null }
        assertTrue(AppStart.click(page, "权益"))
        AppStart.waitFor { AppStart.findByIdOrText(page.window.decorView, "限定尊享勋章") != null }
        return page
    }

    @Test
    fun thePrivilegeTabShowsTheServedSections() {
        val root = openPrivilegeTab().window.decorView
        // The sound card, the nameplate and the four decoration sections, each with the served item.
        listOf(
            "开启超会专属音质", "限定尊享铭牌", "星河铭牌", "领取铭牌开启入场动画",
            "限定尊享头像挂件", "星河挂件", "限定尊享勋章", "星河勋章", "领取勋章",
            "限定尊享评论背景", "星河评论背景", "限定尊享播放器皮肤", "星河皮肤"
        ).forEach { assertNotNull(it, AppStart.findByIdOrText(root, it)) }
    }

    @Test
    fun theServersClaimAnswersReachTheirSections() {
        val host = openPrivilegeTab()
        val root = host.window.decorView
        assertTrue(AppStart.click(host, "领取勋章"))
        AppStart.waitFor { AppStart.findByIdOrText(root, "查看勋章") != null }
        // The claim went to the server as a medal's (type 6); its result reached the medal section.
        assertTrue(AppStart.backend!!.received.any { it.path == "/account/decoration/claim" && it.body.contains("decoType=6") })
        assertNull(AppStart.findByIdOrText(root, "领取勋章"))
        // The server finds the listener no super member (status 34): the nameplate's claim opens the purchase panel.
        File(data, "account/decoration/claim.json").writeText("""{"status":34,"msg":"","data":null}""")
        while (shadowOf(host.application).nextStartedActivity != null) continue
        // The panel's route starts from ARouter's context, which a shared test JVM keeps from its
        // first test; pointed at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, host.application)
        assertTrue(AppStart.click(host, "领取铭牌开启入场动画"))
        var panel: Intent? = null
        for (i in 0 until 200) { AppStart.idle(); panel = shadowOf(host.application).nextStartedActivity; if (panel != null) break; Thread.sleep(25) }
        assertEquals("popupVipPanel", panel!!.getStringExtra("pageName"))
        assertEquals(6001L, panel.getLongExtra("entityId", 0L))
        assertNotNull(AppStart.findByIdOrText(root, "领取铭牌开启入场动画"))
    }
}
