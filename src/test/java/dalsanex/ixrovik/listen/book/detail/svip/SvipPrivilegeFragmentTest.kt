package dalsanex.ixrovik.listen.book.detail.svip

import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SvipPrivilegeFragmentTest {

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    /**
     * Serves the SVIP book's detail page to its super member, asks for it as the detail page's view
     * model does and shows the privilege tab with the parts the page hands it.
     */
    private fun openPrivilegeTab(): FragmentActivity {
        AppStart.serve(File(javaClass.getResource("/p10/svipprivilege")!!.toURI()))
        val page = ServerInterfaceManager.getResourceDetailPage(256, 6001, 1, 31, 0, 0L, 0)!!.data!!
        val exclusive = page.exclusive!!
        val tab = SvipPrivilegeFragment.newInstance(exclusive.colorModule, exclusive.privileges, exclusive, page.detail, 1, -1, page.svipOnly)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppStart.idle()
        return host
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
    fun aClaimedMedalIsShownInTheMedalSection() {
        val host = openPrivilegeTab()
        val root = host.window.decorView
        assertTrue(AppStart.click(host, "领取勋章"))
        AppStart.waitFor { AppStart.findByIdOrText(root, "查看勋章") != null }
        // The claim went to the server as a medal's (type 6); its result reached the medal section.
        assertTrue(AppStart.backend!!.received.any { it.path == "/account/decoration/claim" && it.body.contains("decoType=6") })
        assertNull(AppStart.findByIdOrText(root, "领取勋章"))
    }
}
