package dalsanex.ixrovik.social.share.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.social.share.helper.ShareCallbackHelper
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The share screen, opened from the short video's share button. */
@RunWith(RobolectricTestRunner::class)
class ShareScreenTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        PlayerManager.releaseAll()
        AppStart.serve(null)
    }

    @Before
    fun setUp() {
        val data = folder.newFolder("data")
        File("src/test/resources/p13/video").copyRecursively(data)
        AppStart.serve(data)
    }

    private fun openShare(): ClientShareActivity {
        val video = AppStart.launch(VideoActivity::class.java.name, listOf("param_series_id:long=5")).get()
        AppStart.idle(40)
        assertTrue(AppStart.click(video, "iv_share"))
        AppStart.idle()
        return AppStart.follow(video) as ClientShareActivity
    }

    @Test
    fun copyLinkPutsTheSeriesLinkOnTheClipboard() {
        val share = openShare()
        assertEquals("推荐短剧《长街灯火》", (AppStart.findByIdOrText(share.window.decorView, "tv_share_title") as android.widget.TextView).text.toString())

        assertTrue(AppStart.click(share, "复制链接"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()

        val clip = (share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.toString().endsWith("/video/share?id=5"))
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
    }

    @Test
    fun anOutsideAppsChannelReachesNoServiceAndTheSystemSheetCarriesTheLink() {
        val share = openShare()
        val results = ArrayList<Pair<Int, Int>>()
        ShareCallbackHelper.instance.setListener(object : ShareCallbackHelper.Listener {
            override fun onShareResult(state: Int, type: Int) {
                results.add(state to type)
            }
        })

        AppStart.click(share, "微信")
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1 to 0), results)
        assertTrue(share.isFinishing)

        val again = openShare()
        AppStart.click(again, "更多")
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/video/share?id=5"))
        assertEquals(0 to 5, results.last())
        ShareCallbackHelper.instance.setListener(null)
    }
}
