package dalsanex.ixrovik.listen.account

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.listen.account.ui.activity.LoginDeviceManageActivity
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dialog shown when the account plays on too many devices at once. */
@RunWith(RobolectricTestRunner::class)
class DeviceLimitDialogFragmentTest {

    @Before
    fun pointRouterAtThisApp() {
        // ARouter starts pages from its context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun show(isVip: Boolean): Pair<FragmentActivity, DeviceLimitDialogFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DeviceLimitDialogFragment.pauseAndShowDialog(isVip)
        AppStart.idle()
        val dialog = activity.supportFragmentManager
            .findFragmentByTag(DeviceLimitDialogFragment::class.java.name) as DeviceLimitDialogFragment
        return activity to dialog
    }

    private fun shown(dialog: DeviceLimitDialogFragment, text: String): View? =
        AppStart.findByIdOrText(dialog.requireDialog().window!!.decorView, text)

    @Test
    fun manageButtonOpensDeviceManagementAndCloses() {
        val (_, dialog) = show(isVip = true)
        assertTrue(shown(dialog, "当前账号同时播放的设备数已达上限，本机将在10分钟后停止播放，可在设备管理中移除其他设备") != null)
        assertNull(shown(dialog, "增加设备数"))
        shown(dialog, "管理设备")!!.performClick()
        AppStart.idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginDeviceManageActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("scene", 0))
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun nonVipSeesTheVipOfferOnlyWhenTheSwitchIsOn() {
        val (_, off) = show(isVip = false)
        assertNull(shown(off, "增加设备数"))
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("param_devicelimit_vipenter_switch", "1").putString("param_devicelimit_playStop_time", "5分钟").commit()
        val (_, on) = show(isVip = false)
        assertTrue(!off.isAdded)
        assertTrue(shown(on, "增加设备数") != null && shown(on, "管理设备") != null)
        assertTrue(shown(on, "当前账号同时播放的设备数已达上限，本机将在5分钟后停止播放；开通会员可增加同时播放的设备数") != null)
    }
}
