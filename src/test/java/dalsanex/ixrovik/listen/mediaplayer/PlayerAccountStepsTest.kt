/*
 * Binds the playback service through AppStart.bindPlayer and plays two-chapter lists built from
 * generated wav files, checking what the service records as chapters start. signIn stores the
 * account JSON, with userId, userMode and vipLevel, in the "account" preferences. chapter wraps a
 * ResourceChapterItem of parent type 1 in a MusicItem. One test checks that VipInfoManager's
 * update time is set at the first chapter and left alone at the second. The other plays offline
 * over done download records with offline times and reads the marks written into each item's
 * extraMap. tearDown clears free mode and stops the services.
 */
package dalsanex.ixrovik.listen.mediaplayer

import android.content.Context
import android.net.ConnectivityManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.start.AppStart
import database.DownloadDatabaseHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The playback service's account steps: the VIP-info refresh and the offline check of a download. */
@RunWith(RobolectricTestRunner::class)
class PlayerAccountStepsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        FreeGlobalManager.getInfoLiveData().value = null
        AppStart.stopServices()
    }

    /**
     * commit writes synchronously, so the account is stored before the player is bound.
     */
    private fun signIn(userMode: Long) = app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
        .putString("user", JSONObject().put("userId", 9).put("userMode", userMode).put("vipLevel", 2).toString()).commit()

    /**
     * The wav file is named after the chapter id, so the same id reuses the same file name.
     */
    private fun chapter(parentId: Long, id: Long) =
        MusicItem(AppStart.wav("a$id.wav", 3000).absolutePath, 1, ResourceChapterItem().apply { parentType = 1; this.parentId = parentId; chapterId = id })

    @Test
    fun theVipInfoIsReadAtTheFirstChapterAndNotAgainWithinTheInterval() {
        signIn(0)
        val controller = AppStart.bindPlayer()
        // A nanosecond clock value as the book id, not likely to match any record saved before.
        val parentId = System.nanoTime()
        val first = chapter(parentId, 1)
        val second = chapter(parentId, 2)
        controller.playList(listOf(first, second), 0)
        AppStart.waitFor { controller.isPlaying() }
        val read = VipInfoManager.getLastUpdateTime()
        // A time above zero shows that the VIP info was read when the first chapter played.
        assertTrue(read > 0)

        controller.playNext()
        // Waits until the second item itself, compared by identity, is current and playing.
        AppStart.waitFor { controller.isPlaying() && controller.getCurrentMusicItem() === second }
        assertSame(second, controller.getCurrentMusicItem())
        // The unchanged time shows that no second read happened for the next chapter.
        assertEquals(read, VipInfoManager.getLastUpdateTime())
    }

    @Test
    fun offlineADownloadOfABookTakenOffPlaysMarkedPlayableOnceItsOfflineTimeHasPassed() {
        signIn(1) // a global-free listener
        FreeGlobalManager.getInfoLiveData().value = GlobalFreeModeAbTestView(enable = 1)
        // No active network, so the check of the download runs offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val db = DownloadDatabaseHelper.getInstance(app)
        val parentId = System.nanoTime()
        val now = System.currentTimeMillis()
        // Chapter 1's offline time was a minute ago (now - 60,000 ms), and chapter 2's is an hour
        // ahead (now + 3,600,000 ms).
        for ((id, offlineTime) in listOf(1L to now - 60_000, 2L to now + 3600_000)) {
            db.saveRecord(DownloadAudioRecord().apply {
                // The mission id is built from type 1, the book id and the chapter id, the same
                // values the chapter items carry.
                missionId = DownloadAudioBean.createMissionId(1, parentId, id)
                this.parentId = parentId
                // Both records count as finished downloads of a book taken offline.
                flag = DownloadDatabaseHelper.FLAG_DONE
                setIsOfflineBook(true)
                setOfflineTime(offlineTime)
            })
        }
        // Each item is flagged as downloaded through its extraMap.
        val passed = chapter(parentId, 1).apply { extraMap["isDownloaded"] = true }
        val coming = chapter(parentId, 2).apply { extraMap["isDownloaded"] = true }
        val controller = AppStart.bindPlayer()

        controller.playList(listOf(passed, coming), 0)
        AppStart.waitFor { controller.isPlaying() }
        // The chapter whose offline time has passed gets both marks.
        assertEquals(true, passed.extraMap["offlineBookCanPlay"])
        assertEquals(true, passed.extraMap["isDownloadedOffline"])

        // Its offline time still to come: it plays on, not marked.
        controller.playNext()
        AppStart.waitFor { controller.isPlaying() && controller.getCurrentMusicItem() === coming }
        assertSame(coming, controller.getCurrentMusicItem())
        // The chapter whose offline time is still to come gets no playable mark.
        assertNull(coming.extraMap["offlineBookCanPlay"])
    }
}
