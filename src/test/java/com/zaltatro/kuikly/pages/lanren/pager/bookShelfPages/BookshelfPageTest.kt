package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import database.DownloadDatabaseHelper
import dalsanex.ixrovik.start.AppStart
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.FooterRefreshView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.KuiklyPageHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.io.File

/**
 * BookshelfPage opened by name in KuiklyContainerActivity, as the start command opens it, with the
 * backend stand-in serving src/test/resources/bookshelf (its device folder signs a user in).
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfPageTest {
    private fun serve(data: String) = AppStart.serve(File(javaClass.getResource("/$data")!!.toURI()))

    private fun openShelf() = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=BookshelfPage")).get()

    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun historyTabShowsTheListeningHistoryAndSwitchesToReading() {
        serve("bookshelf")
        val activity = openShelf()
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "The Long Road"))
        assertNotNull(AppStart.findByIdOrText(root, "已完结"))
        // The first load asks for both histories with the device's records merged.
        assertEquals("sync=1", sent("/yyting/bookshelf/history/audiobook").single().query)
        assertEquals("sync=1", sent("/yyting/bookshelf/history/read").single().query)
        assertTrue(AppStart.click(activity, "阅读"))
        assertNotNull(AppStart.findByIdOrText(root, "Paper Lanterns"))
    }

    @Test
    fun managingTheHistoryTurnsOnUpdateRemindersOfTheSelectedBooksStillRunning() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "全选"))
        // Not every selected book gets reminders yet, so the button offers to turn them on.
        assertTrue(AppStart.click(activity, "开启更新提醒"))
        AppStart.waitFor { sent("/yyting/bookshelf/history/receiveUpdate").isNotEmpty() }
        val sentTo = sent("/yyting/bookshelf/history/receiveUpdate").single()
        val request = sentTo.query.orEmpty() + sentTo.body
        // The ended book (3001) is left out.
        assertTrue(request, request.contains("3002") && !request.contains("3001") && request.contains("receive"))
    }

    @Test
    fun historyDeleteAsksForConfirmationAndItsButtonsCloseIt() {
        serve("bookshelf")
        val activity = openShelf()
        val root = activity.window.decorView
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "全选"))
        clickLast(root, "删除")
        assertNotNull(AppStart.findByIdOrText(root, "确定删除?"))
        clickLast(root, "取消")
        assertNull(AppStart.findByIdOrText(root, "确定删除?"))
    }

    @Test
    fun historyShownAgainAsksForDeleteConfirmationOnce() {
        serve("bookshelf")
        val activity = openShelf()
        val root = activity.window.decorView
        assertTrue(AppStart.click(activity, "收藏"))
        assertTrue(AppStart.click(activity, "历史"))
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "全选"))
        clickLast(root, "删除")
        assertEquals(1, shown(root, "确定删除?"))
    }

    @Test
    fun followTabShowsWhatTheUserFollows() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "关注"))
        val root = activity.window.decorView
        // The follow info and both feeds were asked for, and the page switched from loading to its tabs.
        assertEquals(1, sent("/yyting/bookshelf/follow/info").size)
        assertTrue(sent("/yyting/bookshelf/follow/dynamic").isNotEmpty())
        assertNotNull(AppStart.findByIdOrText(root, "主播"))
        assertNotNull(AppStart.findByIdOrText(root, "标签"))
    }

    @Test
    fun signedOutWithoutHistoryShowsEmptyListsAndTheFollowTabAsksNothing() {
        serve("bookshelf-signed-out")
        val activity = openShelf()
        // The server has no history to give: the failed load leaves the list empty, saying so.
        assertEquals(1, sent("/yyting/bookshelf/history/audiobook").size)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "暂无收听记录"))
        assertTrue(AppStart.click(activity, "关注"))
        assertTrue(sent("/yyting/bookshelf/follow/info").isEmpty())
        assertNull(AppStart.findByIdOrText(activity.window.decorView, "主播"))
    }

    @Test
    fun downloadTabShowsTheEmptyDownloadedAndDownloadingPages() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "下载"))
        val root = activity.window.decorView
        // Nothing is on the device: the downloaded books say so, and so do the songs and the tasks.
        assertNotNull(AppStart.findByIdOrText(root, "暂无已下载的书籍"))
        // The collect tab has a music tab too; the download tab's comes after it.
        clickLast(root, "音乐")
        assertNotNull(AppStart.findByIdOrText(root, "暂无已下载的音乐"))
        assertTrue(AppStart.click(activity, "下载中"))
        assertNotNull(AppStart.findByIdOrText(root, "暂无下载任务"))
    }

    @Test
    fun downloadTabListsTheStoredDownloadsThroughTheDownloadPlugin() {
        serve("bookshelf")
        val db = DownloadDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
        db.saveRecord(record("0_7001_1", 7001, "Seeded Book", "Chapter One", DownloadDatabaseHelper.FLAG_DONE))
        db.saveRecord(record("0_7001_2", 7001, "Seeded Book", "Chapter Two", DownloadDatabaseHelper.FLAG_DONE))
        db.saveRecord(record("0_7002_1", 7002, "Paused Book", "Paused Chapter", DownloadDatabaseHelper.FLAG_PAUSED))
        db.saveRecord(record("s9001", 0, "", "Seeded Song", DownloadDatabaseHelper.FLAG_DONE))
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "下载"))
        // The page asks for the downloaded books 350 ms after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        AppStart.idle()
        val root = activity.window.decorView
        // The done chapters make one book; the paused one is a task, not a downloaded book.
        assertNotNull(AppStart.findByIdOrText(root, "Seeded Book"))
        assertNotNull(AppStart.findByIdOrText(root, "已下载2集"))
        assertNull(AppStart.findByIdOrText(root, "Paused Book"))
        // A song (its missionId holds no '_') is listed under the downloads' music tab, not as a book.
        clickLast(root, "音乐")
        assertNotNull(AppStart.findByIdOrText(root, "Seeded Song"))
        assertTrue(AppStart.click(activity, "下载中"))
        AppStart.idle()
        assertNotNull(AppStart.findByIdOrText(root, "Paused Chapter"))
    }

    @Test
    fun downloadTabDeletesTheSelectedBooksOnceTheConfirmationIsAnswered() {
        serve("bookshelf")
        val db = DownloadDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
        db.saveRecord(record("0_7001_1", 7001, "Seeded Book", "Chapter One", DownloadDatabaseHelper.FLAG_DONE))
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "下载"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        AppStart.idle()
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "Seeded Book"))
        clickLast(root, "管理")
        // While managing, clicking a book selects it.
        clickLast(root, "Seeded Book")
        clickLast(root, "删除")
        // The confirmation asks first, with its two buttons; cancelling keeps the book.
        assertNotNull(AppStart.findByIdOrText(root, "确定删除选中的资源?"))
        clickLast(root, "取消")
        assertNotNull(db.getRecord("0_7001_1"))
        clickLast(root, "删除")
        clickLast(root, "确定")
        AppStart.waitFor { db.getRecord("0_7001_1") == null }
        assertNull(db.getRecord("0_7001_1"))
    }

    @Test
    fun aTaskLeavesTheDownloadingTabOnceTheDownloadServiceFetchedIt() {
        serve("bookshelf")
        val db = DownloadDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
        db.saveRecord(record("0_7003_1", 7003, "Waiting Book", "Waiting Chapter", DownloadDatabaseHelper.FLAG_WAITING).apply {
            audioUrl = "https://m.app.example/files/ch1.mp3"
        })
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "下载"))
        assertTrue(AppStart.click(activity, "下载中"))
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "Waiting Chapter"))

        Robolectric.buildService(DownloadTaskService::class.java).create().startCommand(0, 1)
        // The local fetch ends at once, so the page hears of the task's start and end together
        // (the main thread runs again once the task is done); it reloads its tasks without it.
        repeat(1000) { if (db.getRecord("0_7003_1")!!.flag != DownloadDatabaseHelper.FLAG_DONE) Thread.sleep(10) }
        AppStart.waitFor { AppStart.findByIdOrText(root, "Waiting Chapter") == null }
        assertNull(AppStart.findByIdOrText(root, "Waiting Chapter"))
    }

    private fun record(missionId: String, parentId: Long, parentName: String, audioName: String, flag: Int) =
        DownloadAudioRecord().apply {
            this.missionId = missionId
            this.parentId = parentId
            this.parentName = parentName
            this.audioName = audioName
            this.flag = flag
            timestep = System.currentTimeMillis()
            totalSize = 2048
        }

    @Test
    fun collectTabListsTheCollectedBooksFoldersAndSongsAndUncollectsTheSelectedSong() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "收藏"))
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "River Tales"))
        assertTrue(AppStart.click(activity, "自建听单 2"))
        assertNotNull(AppStart.findByIdOrText(root, "Night Stories"))
        assertTrue(AppStart.click(activity, "收藏听单 1"))
        assertNotNull(AppStart.findByIdOrText(root, "Road Trip Picks"))
        assertTrue(AppStart.click(activity, "音乐"))
        assertNotNull(AppStart.findByIdOrText(root, "Harbour Lights"))
        // Managing the songs: all selected, then uncollected through the confirm dialog's first button.
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "全选"))
        assertTrue(AppStart.click(activity, "取消收藏"))
        clickLast(root, "取消收藏")
        AppStart.waitFor { sent("/yyting/user/operate").isNotEmpty() }
        val operate = sent("/yyting/user/operate").single()
        assertTrue(operate.body, operate.body.contains("c01,c02") && operate.body.contains("6"))
        assertNull(AppStart.findByIdOrText(root, "Harbour Lights"))
    }

    @Test
    fun collectedSongsLoadTheirNextPagesInTurn() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "收藏"))
        assertTrue(AppStart.click(activity, "音乐"))
        val list = KuiklyPageHarness.find<LRBookshelfMusicListView>(PagerManager.getCurrentPager()).single { it.attr.srcTitle == "收藏" }
        // Scrolled to the list's end twice: an idle footer asks for the next page, as the renderer has it.
        repeat(2) {
            KuiklyPageHarness.find<FooterRefreshView>(list).single().takeIf { it.refreshState == FooterRefreshState.IDLE }?.beginRefresh()
            AppStart.idle()
        }
        val pages = sent("/yyting/bookshelf/collect/music").map { it.query.orEmpty() }
        assertTrue(pages.toString(), pages.any { it.contains("page=3") })
    }

    @Test
    fun collectTabUncollectsTheSelectedBookOnceConfirmed() {
        serve("bookshelf")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "收藏"))
        assertTrue(AppStart.click(activity, "管理"))
        assertTrue(AppStart.click(activity, "○"))
        assertTrue(AppStart.click(activity, "取消收藏"))
        assertTrue(AppStart.click(activity, "确定"))
        AppStart.waitFor { sent("/yyting/bookshelf/collect/cancel").isNotEmpty() }
        val cancel = sent("/yyting/bookshelf/collect/cancel").single()
        // The book's id, type and folder go to the server (the page then reloads the list from it).
        assertTrue(cancel.body, cancel.body.contains("5001") && cancel.body.contains("801"))
    }

    @Test
    fun collectTabWithNothingFromTheServerShowsNoCountsAndEmptyLists() {
        serve("bookshelf-signed-out")
        val activity = openShelf()
        assertTrue(AppStart.click(activity, "收藏"))
        val root = activity.window.decorView
        // The books' request failed, which ends the first load before the folders are asked for:
        // the tabs carry no counts and the lists say they are empty.
        assertTrue(sent("/yyting/bookshelf/collect/books").isNotEmpty())
        assertTrue(sent("/yyting/bookshelf/collect/folders/mine").isEmpty())
        assertNotNull(AppStart.findByIdOrText(root, "收藏书籍"))
        assertNotNull(AppStart.findByIdOrText(root, "暂无收藏"))
        assertTrue(AppStart.click(activity, "自建听单"))
        assertNotNull(AppStart.findByIdOrText(root, "暂无听单"))
    }

    /** How many shown text views read [text]. */
    private fun shown(root: android.view.View, text: String): Int =
        if (root is android.widget.TextView) (if (root.isShown && root.text?.toString() == text) 1 else 0)
        else if (root is android.view.ViewGroup) (0 until root.childCount).sumOf { shown(root.getChildAt(it), text) } else 0

    /** Clicks the last view showing [text] (a dialog's button, added after the page's own views). */
    private fun clickLast(root: android.view.View, text: String) {
        val found = ArrayList<android.view.View>()
        fun walk(v: android.view.View) {
            if (v is android.widget.TextView && v.isShown && v.text?.toString() == text) found.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        var target: android.view.View? = found.last()
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? android.view.View
        target!!.performClick()
        AppStart.idle()
    }
}
