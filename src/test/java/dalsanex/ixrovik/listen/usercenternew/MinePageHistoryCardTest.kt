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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The mine tab's card of history, favourites, downloads and follows. */
@RunWith(RobolectricTestRunner::class)
class MinePageHistoryCardTest {

    private fun openCard(): MinePageHistoryView {
        val activity: Activity = AppStart.launch(null).get()
        AppStart.click(activity, "我的")
        return find(activity.window.decorView) ?: throw AssertionError("no history card on the mine tab")
    }

    private fun find(view: View): MinePageHistoryView? {
        if (view is MinePageHistoryView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun showTab(card: MinePageHistoryView, title: String) {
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
            totalSize = 2048
        })

    @Test
    fun cardListsTheListenHistoryAndAStoredDownload() {
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 3001
            entityType = 4
            name = "河边的故事"
            listpos = 12
        })
        saveDownload("0_7001_1", 7001, "下载的书", DownloadDatabaseHelper.FLAG_DONE)

        val card = openCard()
        assertNotNull(AppStart.findByIdOrText(card, "河边的故事"))
        assertNotNull(AppStart.findByIdOrText(card, "听至第12集"))

        showTab(card, "下载")
        assertNotNull(AppStart.findByIdOrText(card, "下载的书"))
        assertNotNull(AppStart.findByIdOrText(card, "已下载1集"))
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
        showTab(card, "历史")
        showTab(card, "下载")
        assertNotNull(AppStart.findByIdOrText(card, "暂停的书"))
        assertNotNull(AppStart.findByIdOrText(card, "下载中"))
        assertNotNull(AppStart.findByIdOrText(card, "1个下载已暂停"))
    }
}
