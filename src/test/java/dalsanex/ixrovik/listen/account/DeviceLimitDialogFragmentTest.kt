/*
 * Shows the device-limit dialog two ways: from the player's sound panel, when a play check answers
 * with the limit, and directly through pauseAndShowDialog on a fresh FragmentActivity. The Before
 * hook points ARouter's context at the current application so its navigations start from it, and
 * the After hook stops the player services. Dialog texts are found by findByIdOrText on the dialog
 * window's decor view. The tests check which buttons and message appear and where "manage" leads.
 */
package dalsanex.ixrovik.listen.account

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.account.ui.activity.LoginDeviceManageActivity
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.QualityEffectFragment
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The dialog shown when the account plays on too many devices at once. */
@RunWith(RobolectricTestRunner::class)
class DeviceLimitDialogFragmentTest {

    @Before
    fun pointRouterAtThisApp() {
        // ARouter starts pages from its context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @get:Rule
    val rx = AppStart.rxInline()

    @After
    fun stopPlayer() = AppStart.stopServices()

    /** On the player's sound panel an effect is picked and the server's play check answers "too many devices" (action 5). */
    private fun showFromTheSoundPanel(): DeviceLimitDialogFragment {
        // The player's quality fixtures are served before the app launches.
        AppStart.serve(File("src/test/resources/player/quality"))
        val home = AppStart.launch(null).get()
        // Opens the media player page for item 7 with publish type 84 and section 53. follow then
        // returns the page it started.
        ARouter.getInstance().build("/listen/media_player").withLong("id", 7).withInt("publish_type", 84)
            .withLong("section", 53).navigation(home)
        AppStart.idle()
        val page = AppStart.follow(home) as FragmentActivity
        // Several idle rounds let the page and then the panel finish loading.
        repeat(5) { AppStart.idle() }
        QualityEffectFragment.newInstance(true, 7, 0, 0, 1053, null).show(page.supportFragmentManager, "quality")
        repeat(5) { AppStart.idle() }
        val panel = (page.supportFragmentManager.findFragmentByTag("quality") as QualityEffectFragment).dialog!!.window!!.decorView
        // The fixtures are switched before the click, so the play check that the click triggers
        // gets the device-limit reply.
        AppStart.serve(File("src/test/resources/devicelimit"))
        var theater: View = AppStart.findByIdOrText(panel, "剧场")!!
        // Climbs from the label to the RecyclerView's item view, whose click picks the effect.
        while (theater.parent !is RecyclerView) theater = theater.parent as View
        theater.performClick()
        val shown = { page.supportFragmentManager.findFragmentByTag(DeviceLimitDialogFragment::class.java.name) }
        // The dialog is tagged with its class name.
        AppStart.waitFor { shown() != null }
        return shown() as DeviceLimitDialogFragment
    }

    private fun show(isVip: Boolean): Pair<FragmentActivity, DeviceLimitDialogFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No activity is passed; the dialog is then found in the activity built just above.
        DeviceLimitDialogFragment.pauseAndShowDialog(isVip)
        AppStart.idle()
        val dialog = activity.supportFragmentManager
            .findFragmentByTag(DeviceLimitDialogFragment::class.java.name) as DeviceLimitDialogFragment
        return activity to dialog
    }

    private fun shown(dialog: DeviceLimitDialogFragment, text: String): View? =
        AppStart.findByIdOrText(dialog.requireDialog().window!!.decorView, text)

    @Test
    fun thePlayChecksDeviceLimitShowsItAndManageOpensDeviceManagement() {
        val dialog = showFromTheSoundPanel()
        // The default message names a 10-minute stop and no VIP offer.
        assertTrue(shown(dialog, "当前账号同时播放的设备数已达上限，本机将在10分钟后停止播放，可在设备管理中移除其他设备") != null)
        assertNull(shown(dialog, "增加设备数"))
        shown(dialog, "管理设备")!!.performClick()
        AppStart.idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginDeviceManageActivity::class.java.name, next.component!!.className)
        // Device management opens with scene 3.
        assertEquals(3, next.getIntExtra("scene", 0))
        // Tapping manage also dismisses the dialog.
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun nonVipSeesTheVipOfferOnlyWhenTheSwitchIsOn() {
        val (_, off) = show(isVip = false)
        assertNull(shown(off, "增加设备数"))
        // Turning the remote switch on adds the VIP offer. The stop-time text "5分钟" is put into
        // the message.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("param_devicelimit_vipenter_switch", "1").putString("param_devicelimit_playStop_time", "5分钟").commit()
        val (_, on) = show(isVip = false)
        // Showing a second dialog removes the first.
        assertTrue(!off.isAdded)
        assertTrue(shown(on, "增加设备数") != null && shown(on, "管理设备") != null)
        assertTrue(shown(on, "当前账号同时播放的设备数已达上限，本机将在5分钟后停止播放；开通会员可增加同时播放的设备数") != null)
    }
}
