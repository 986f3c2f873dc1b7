/*
 * Checks MinePageHistoryView, the mine tab's card with tabs for history, downloads, favourites and
 * follows. It tests the card against local listen records, download records and server answers.
 * answer writes a JSON file for a request path into a temporary folder, and
 * AppStart.serve(data.root) must run after those writes and before openCard launches the app.
 * openCard clicks "我的" and finds the card by walking the view tree. showTab clicks a tab title and
 * idles so the card can update. saveDownload writes a record straight into DownloadDatabaseHelper.
 */
package dalsanex.ixrovik.listen.usercenternew

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageHistoryView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import database.DownloadDatabaseHelper
import android.content.Context
import dalsanex.ixrovik.start.AppStart.backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The mine tab's card of history, favourites, downloads and follows. */
@RunWith(RobolectricTestRunner::class)
class MinePageHistoryCardTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so answers do not carry
     * over between tests.
     */
    @get:Rule
    val data = TemporaryFolder()

    @After
    fun stop() = AppStart.serve(null)

    private fun answer(path: String, json: String) {
        // A path such as yyting/bookshelf/follow/info becomes info.json in nested folders, and the
        // server answers /yyting/bookshelf/follow/info with it.
        File(data.root, "$path.json").apply { parentFile.mkdirs() }.writeText(json)
    }

    private fun openCard(): MinePageHistoryView {
        val activity: Activity = AppStart.launch(null).get()
        AppStart.click(activity, "我的")
        // Throws with a message instead of returning null when the tab has no card.
        return find(activity.window.decorView) ?: throw AssertionError("no history card on the mine tab")
    }

    private fun find(view: View): MinePageHistoryView? {
        if (view is MinePageHistoryView) return view
        // Searches depth-first over the children in order, and the first match wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun showTab(card: MinePageHistoryView, title: String) {
        // The !! fails the test when no view has the title, and performClick must also report a
        // handled click.
        assertTrue(AppStart.findByIdOrText(card, title)!!.performClick())
        AppStart.idle()
    }

    private fun saveDownload(missionId: String, parentId: Long, parentName: String, flag: Int) =
        DownloadDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveRecord(DownloadAudioRecord().apply {
            this.missionId = missionId
            this.parentId = parentId
            this.parentName = parentName
            this.flag = flag
            timestep = System.currentTimeMillis()
            // Every record gets totalSize 2048 and the current time, with no audio URL or path.
            totalSize = 2048
        })

    @Test
    fun cardListsTheListenHistoryAndAStoredDownload() {
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 3001
            entityType = 4
            name = "河边的故事"
            // listpos 12 appears as the line "听至第12集" checked below.
            listpos = 12
        })
        // A done chapter of book 7001 puts the book under the download tab.
        saveDownload("0_7001_1", 7001, "下载的书", DownloadDatabaseHelper.FLAG_DONE)

        val card = openCard()
        assertNotNull(AppStart.findByIdOrText(card, "河边的故事"))
        assertNotNull(AppStart.findByIdOrText(card, "听至第12集"))

        showTab(card, "下载")
        assertNotNull(AppStart.findByIdOrText(card, "下载的书"))
        // One done record counts as one downloaded chapter.
        assertNotNull(AppStart.findByIdOrText(card, "已下载1集"))
        // The auto-delete panel shows when there are downloads. In the empty case below it is
        // GONE.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.auto_delete_panel).visibility)
    }

    @Test
    fun emptyTabsShowTheirTipsAndAPausedDownloadShowsThePauseTip() {
        val card = openCard()
        assertNotNull(AppStart.findByIdOrText(card, "还没有收听记录"))

        showTab(card, "下载")
        assertNotNull(AppStart.findByIdOrText(card, "还没有下载的内容"))
        assertEquals(View.GONE, card.findViewById<View>(R.id.auto_delete_panel).visibility)

        // A paused download is still downloading: it shows first, and the tip counts it.
        saveDownload("0_7002_1", 7002, "暂停的书", DownloadDatabaseHelper.FLAG_PAUSED)
        // Switching to history and back is how the download tab comes to show the record saved
        // after the card was built.
        showTab(card, "历史")
        showTab(card, "下载")
        assertNotNull(AppStart.findByIdOrText(card, "暂停的书"))
        assertNotNull(AppStart.findByIdOrText(card, "下载中"))
        assertNotNull(AppStart.findByIdOrText(card, "1个下载已暂停"))
    }

    @Test
    fun aBookWithDoneAndPausedChaptersIsListedOnceAsDownloading() {
        saveDownload("0_7003_1", 7003, "半下载的书", DownloadDatabaseHelper.FLAG_DONE)
        saveDownload("0_7003_2", 7003, "半下载的书", DownloadDatabaseHelper.FLAG_PAUSED)
        val card = openCard()
        showTab(card, "下载")
        // texts lists every text in the card. Two records of book 7003 still give the book name
        // only once.
        assertEquals(1, AppStart.texts(card).count { it == "半下载的书" })
        // The paused chapter decides the book's state, even though another chapter is done.
        assertNotNull(AppStart.findByIdOrText(card, "下载中"))
    }

    @Test
    fun signedInCardListsTheFollowedAnnouncersAndTheCollectedMusic() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":7,"token":"t7"}""").commit()
        answer("yyting/bookshelf/follow/info", """{"status":0,"data":{"announcers":[{"id":501,"name":"主播甲"},{"id":502,"name":"主播乙"}]}}""")
        // total 2 is shown as "共2首".
        answer("yyting/bookshelf/collect/music", """{"status":0,"data":{"total":2,"items":[{"songMid":"c01","songName":"a"},{"songMid":"c02","songName":"b"}]}}""")
        AppStart.serve(data.root)
        val card = openCard()

        showTab(card, "收藏")
        assertNotNull(AppStart.findByIdOrText(card, "收藏的音乐"))
        assertNotNull(AppStart.findByIdOrText(card, "共2首"))
        // A signed-in user always has one listen list of their own.
        assertNotNull(AppStart.findByIdOrText(card, "我的听单"))
        assertNotNull(AppStart.findByIdOrText(card, "共1个听单"))

        showTab(card, "关注")
        assertNotNull(AppStart.findByIdOrText(card, "主播甲"))
        assertNotNull(AppStart.findByIdOrText(card, "主播乙"))
        // single fails unless exactly one request went to the follow path, and its query must be
        // exactly type=272.
        assertEquals("type=272", backend!!.received.single { it.path == "/yyting/bookshelf/follow/info" }.query)
    }

    @Test
    fun aFailedFollowListShowsTheEmptyFollowTab() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":7,"token":"t7"}""").commit()
        // status 1 marks the answer as failed, and the follow tab then shows its empty state with
        // a button to go follow.
        answer("yyting/bookshelf/follow/info", """{"status":1,"msg":"error"}""")
        AppStart.serve(data.root)
        val card = openCard()
        showTab(card, "关注")
        assertNotNull(AppStart.findByIdOrText(card, "暂无关注的主播"))
        assertNotNull(AppStart.findByIdOrText(card, "去关注"))
    }
}
