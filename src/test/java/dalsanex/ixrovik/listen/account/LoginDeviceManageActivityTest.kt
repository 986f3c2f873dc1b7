/*
 * Covers the login device list opened with scene 1. Before each test a signed-in user is stored
 * and the list reply is served: two online devices, one of them current, and one history device.
 * Removal clicks a row's delete button, then posts a DeviceDeleteEvent as though the security
 * check had passed. The tests check the delete request's query and the rows and toast that result.
 */
package dalsanex.ixrovik.listen.account

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.listen.account.ui.activity.LoginDeviceManageActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import loginevent.DeviceDeleteEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The login device management page (/account/login/manage) over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginDeviceManageActivityTest {

    @get:Rule
    val data = TemporaryFolder()

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":42,"phone":"13800000000","token":"t42"}""")
            .commit()
        AppStart.serve(data.root)
        // Written after serving starts and before any test opens the page. A test may overwrite
        // it, as the failure test does.
        answer("account/loginDevice/list", """{"status":0,"data":{
            "onlineDeviceInfos":[{"uuid":"u-1","deviceName":"本机手机","loginTime":1700000000000,"current":true},
                                 {"uuid":"u-2","deviceName":"平板","loginTime":1700000000000}],
            "historyDeviceInfos":[{"recordId":"r-9","deviceName":"旧手机","loginTime":1600000000000}]}}""")
    }

    @After
    fun stop() = AppStart.serve(null)

    private fun answer(path: String, json: String) {
        File(data.root, "$path.json").apply { parentFile.mkdirs() }.writeText(json)
    }

    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    private fun open(): Activity =
        AppStart.launch(LoginDeviceManageActivity::class.java.name, listOf("scene:int=1")).get()

    /** The remove button of the row showing [deviceName]. */
    private fun removeButton(activity: Activity, deviceName: String): View {
        val name = AppStart.findByIdOrText(activity.window.decorView, deviceName)!!
        // The name's grandparent is the row, which holds that row's own tv_delete.
        return (name.parent.parent as ViewGroup).findViewById(R.id.tv_delete)
    }

    /** Removing a device asks for the security check first; once it passes the device is removed. */
    private fun removeAfterSecurityCheck(activity: Activity, deviceName: String, recordId: String?, uuid: String?) {
        assertTrue(removeButton(activity, deviceName).performClick())
        // The event carries the device's uuid and recordId; the true flag marks the check as
        // passed.
        EventBus.getDefault().post(DeviceDeleteEvent(uuid, recordId, true))
        AppStart.idle()
    }

    @Test
    fun listsTheDevicesAndRemovesAHistoryDevice() {
        answer("account/loginDevice/delete", """{"status":0}""")
        val activity = open()
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "平板"))
        assertNotNull(AppStart.findByIdOrText(root, "历史登录设备"))
        // This device cannot remove itself.
        assertEquals(View.GONE, removeButton(activity, "本机手机").visibility)

        removeAfterSecurityCheck(activity, "旧手机", "r-9", null)

        // A history device is removed by recordId. The query's parameters come in alphabetical
        // order, with verifyCode empty.
        assertEquals("recordId=r-9&scene=1&verifyCode=", sent("/account/loginDevice/delete").single().query)
        assertNull(AppStart.findByIdOrText(root, "旧手机"))
        // Removing the last history device also removes the history header.
        assertNull(AppStart.findByIdOrText(root, "历史登录设备"))
        assertNotNull(AppStart.findByIdOrText(root, "平板"))
        assertEquals("已删除该设备", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedRemovalKeepsTheDeviceAndSaysWhy() {
        // Status 482 with a msg of "expired".
        answer("account/loginDevice/delete", """{"status":482,"msg":"expired"}""")
        val activity = open()
        removeAfterSecurityCheck(activity, "平板", null, "u-2")

        // An online device is removed by uuid instead.
        assertEquals("scene=1&uuid=u-2&verifyCode=", sent("/account/loginDevice/delete").single().query)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "平板"))
        // The toast is the app's own text for status 482, not the server's msg.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedListShowsTheErrorState() {
        answer("account/loginDevice/list", """{"status":1,"msg":"error"}""")
        val activity = open()
        // A non-zero list status shows the tap-to-retry error state.
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "加载失败，点击重试"))
    }
}
