/*
 * Runs the Shiply demos and the upgrade popup against files served from a temporary folder. Each
 * demo is opened from the Shiply test screen by its entry text, following to the activity it
 * starts. The config demo pulls from /shiply/config; the resource demo asks /shiply/res, whose
 * answer points to a file served by the same backend. textOf polls a result TextView until it has
 * text. The upgrade tests build the popup activity directly, with or without a strategy extra.
 */
package dalsanex.ixrovik.listen.shiply

import android.content.Intent
import android.widget.TextView
import com.tencent.upgrade.bean.ClientInfo
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.core.ReportManager
import com.tencent.upgrade.core.UpgradeManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.shiply.upgrade.view.ShiplyUpgradeDialogActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import td.RDeliveryHolder

@RunWith(RobolectricTestRunner::class)
class ShiplyJobsTest {

    @get:Rule
    val data = TemporaryFolder()

    @After
    fun stopBackend() = AppStart.serve(null)

    /** The Shiply test screen sets up the clients and opens a demo by its entry's text. */
    private fun openDemo(entry: String): android.app.Activity {
        val home = AppStart.launch(ShiplyTestActivity::class.java.name).get()
        assertTrue(AppStart.click(home, entry))
        return AppStart.follow(home)
    }

    private fun openConfigDemo() = openDemo("配置下发") as LrConfigDemoActivity

    private fun textOf(activity: android.app.Activity, id: Int): String {
        // Polling stops after forty rounds of two idle steps, and an empty result then fails the
        // caller's contains or startsWith check.
        repeat(40) {
            AppStart.idle(2)
            val text = activity.findViewById<TextView>(id).text.toString()
            if (text.isNotEmpty()) return text
        }
        return ""
    }

    private fun resultText(activity: LrConfigDemoActivity) = textOf(activity, R.id.result_text_View)

    @Test
    fun configDemoPullsTheDemoKeyWithTheCrowdParams() {
        data.newFolder("shiply")
        // The value blue and the switch true of this answer become the demo key's string and on
        // state, read back below.
        data.newFile("shiply/config.json").writeText("""{"value":"blue","switch":true}""")
        AppStart.serve(data.root)
        val activity = openConfigDemo()
        assertTrue(AppStart.click(activity, "拉取示例配置"))
        assertTrue(resultText(activity).contains("配置VALUE：blue"))
        val query = AppStart.backend!!.received.single { it.path == "/shiply/config" }.query!!
        // The request names the demo key and carries age=30 among its parameters.
        assertTrue(query.contains("key=lanren_shiply_demo") && query.contains("age=30"))
        // The pulled value is kept on the device for the local reads.
        assertEquals("blue", RDeliveryHolder.delivery()!!.getStringByKey("lanren_shiply_demo", ""))
        assertTrue(RDeliveryHolder.delivery()!!.isOnByKey("lanren_shiply_demo", false, true))
    }

    @Test
    fun configDemoShowsAFailedPull() {
        // No shiply folder is served, so the pull gets no answer and the demo shows its failure
        // text.
        AppStart.serve(data.root)
        val activity = openConfigDemo()
        AppStart.click(activity, "拉取示例配置")
        assertTrue(resultText(activity).startsWith("拉取失败！"))
    }

    @Test
    fun resourceDemoFetchesTheResourceOnceThenReadsItLocally() {
        data.newFolder("shiply")
        data.newFolder("files")
        data.newFile("files/page.bin").writeText("kuikly page")
        AppStart.serve(data.root)
        // The base URL is read after serve, so the download URL points at this backend's files
        // folder.
        val base = System.getProperty("app.backend")
        data.newFile("shiply/res.json").writeText("""{"version":3,"downloadUrl":"$base/files/page.bin","fileExtra":"x"}""")
        val activity = openDemo("资源下发") as LrResDemoActivity
        assertTrue(AppStart.click(activity, "加载资源"))
        assertTrue(textOf(activity, R.id.res_demo_result).startsWith("资源ShiplyUserHomePage拉取成功！"))
        assertTrue(AppStart.click(activity, "加载资源"))
        assertTrue(textOf(activity, R.id.res_demo_result).startsWith("本地资源加载成功"))
        // Two loads but only one /shiply/res request: the second load reads the resource from the
        // device.
        assertEquals(1, AppStart.backend!!.received.count { it.path == "/shiply/res" })
    }

    private fun openUpgrade(strategy: UpgradeStrategy?): ShiplyUpgradeDialogActivity {
        val intent = Intent(AppContextHolder.get(), ShiplyUpgradeDialogActivity::class.java)
        if (strategy != null) intent.putExtra(ShiplyUpgradeDialogActivity.KEY_STRATEGY, strategy)
        return Robolectric.buildActivity(ShiplyUpgradeDialogActivity::class.java, intent).setup().get()
    }

    @Test
    fun upgradePopupWarnsOffWifiThenStartsTheDownload() {
        val activity = openUpgrade(UpgradeStrategy(ClientInfo("新版本", "修复问题")))
        assertEquals("新版本", activity.findViewById<TextView>(R.id.upgrade_title).text.toString())
        assertTrue(AppStart.click(activity, "立即更新"))
        // Off Wi-Fi the first tap only asks to confirm the mobile-data download.
        assertEquals("检测到当前在非Wifi环境", activity.findViewById<TextView>(R.id.upgrade_title).text.toString())
        // The first tap changes the title but leaves the popup open.
        assertFalse(activity.isFinishing)
        assertTrue(AppStart.click(activity, "确认"))
        assertTrue(activity.isFinishing)
        assertTrue(UpgradeManager.getInstance().downloadRequested)
        // Only the confirm tap finishes the popup and requests the download, and the last two
        // reports are popup_exposure then click_download.
        assertEquals(listOf("popup_exposure", "click_download"), ReportManager.getReports().takeLast(2))
    }

    @Test
    fun upgradePopupWithoutAStrategyCloses() {
        // Without the strategy extra the popup is already finishing when setup returns.
        assertTrue(openUpgrade(null).isFinishing)
    }
}
