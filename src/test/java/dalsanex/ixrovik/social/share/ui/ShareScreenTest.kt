/*
 * Robolectric tests of the share screens, each on a copy of the video resources served by
 * AppStart. openShare launches VideoActivity for series 5, taps its share button and follows the
 * started activity to ClientShareActivity. Tests then pick a channel by its shown text and check
 * the clipboard, the latest toast, the chooser intent, the results reported to
 * ShareCallbackHelper's listener, and that the screen finishes. The chapter test skips the video
 * screen: it builds a share through ShareManager with a BOOK_SECTION extra and style flag 16,
 * which opens ShareLyricVideoActivity.
 */
package dalsanex.ixrovik.social.share.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.social.share.helper.ShareCallbackHelper
import dalsanex.ixrovik.social.share.model.ClientExtra
import share.ShareManager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // Releases players and stops serving so no player or backend reaches the next test.
        PlayerManager.releaseAll()
        AppStart.serve(null)
    }

    @Before
    fun setUp() {
        val data = folder.newFolder("data")
        // Copies the whole video tree, its shortvideo folder included, so series 5 loads as in the
        // video screen tests.
        File("src/test/resources/video").copyRecursively(data)
        AppStart.serve(data)
    }

    private fun openShare(): ClientShareActivity {
        // Only the series id is passed, so the screen starts from the series with no asked
        // episode.
        val video = AppStart.launch(VideoActivity::class.java.name, listOf("param_series_id:long=5")).get()
        AppStart.idle(40)
        // click gives false when no shown view in the screen's windows has the id iv_share.
        assertTrue(AppStart.click(video, "iv_share"))
        AppStart.idle()
        // follow gives the video activity itself when nothing was started, and the cast then
        // fails.
        return AppStart.follow(video) as ClientShareActivity
    }

    @Test
    fun copyLinkPutsTheSeriesLinkOnTheClipboard() {
        val share = openShare()
        assertEquals("推荐短剧《长街灯火》", (AppStart.findByIdOrText(share.window.decorView, "tv_share_title") as android.widget.TextView).text.toString())

        // Copy link first shows a confirmation dialog; the copy happens only on its positive
        // button.
        assertTrue(AppStart.click(share, "复制链接"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()

        val clip = (share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Only the end of the link is checked: the share path with the series id 5.
        assertTrue(clip.getItemAt(0).text.toString().endsWith("/video/share?id=5"))
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
    }

    @Test
    fun anOutsideAppsChannelReachesNoServiceAndTheSystemSheetCarriesTheLink() {
        val share = openShare()
        val results = ArrayList<Pair<Int, Int>>()
        // ShareCallbackHelper.instance is shared, so the listener is cleared at the end of the
        // test.
        ShareCallbackHelper.instance.setListener(object : ShareCallbackHelper.Listener {
            override fun onShareResult(state: Int, type: Int) {
                results.add(state to type)
            }
        })

        // No app for this channel is installed under Robolectric. The screen shows a toast,
        // reports exactly one result and finishes.
        AppStart.click(share, "微信")
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1 to 0), results)
        assertTrue(share.isFinishing)

        // The first share screen has finished, so a second one is opened to try the last channel.
        val again = openShare()
        AppStart.click(again, "更多")
        // This channel starts the system chooser, whose wrapped send intent carries the series
        // link as its text.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/video/share?id=5"))
        // A second result follows the first: (0, 5) for this channel.
        assertEquals(0 to 5, results.last())
        ShareCallbackHelper.instance.setListener(null)
    }

    @Test
    fun aChapterShareOpensTheLyricVideoScreenWhoseCopyLinkCopiesTheChapterLink() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A chapter share: the title, the series name as entityName, and the chapter name that the
        // card must show.
        val extra = ClientExtra("第3章", 0).apply {
            entityName = "长街灯火"
            voiceName = "第3章 灯火"
            actionType = ClientExtra.Type.BOOK_SECTION
        }
        // The target URL is the link the copy must later give back unchanged.
        ShareManager.getInstance().createBuilder().targetUrl("http://m.example/share?book=5&sonId=3")
            .extraData(extra).shareStyleFlag(16).share(host)
        val share = AppStart.follow(host) as ShareLyricVideoActivity
        assertEquals("第3章 灯火", share.binding.cardLyricVideo.chapterName.text.toString())
        // The chapter carries no lyric video, so the video channels are refused.
        share.share(10)
        assertEquals("请先解锁播放本章的权限", ShadowToast.getTextOfLatestToast())

        // Channel 7 asks for the same confirmation as copy link. Its positive button copies the
        // target URL and finishes the screen.
        share.share(7)
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        val clip = (share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("http://m.example/share?book=5&sonId=3", clip.getItemAt(0).text.toString())
        assertTrue(share.isFinishing)
    }
}
