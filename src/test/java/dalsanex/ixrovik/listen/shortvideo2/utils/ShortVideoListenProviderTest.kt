/*
 * Checks, under Robolectric, that the app-state service from ServiceLocator is a
 * ShortVideoListenProvider, and tests three of its jobs: favourites, advert choice and listen
 * history. Favourites are the provider's own state. Adverts are read from rows written straight
 * into AdvertDatabaseHelper's client_advert table. History comes from a record saved through
 * ListenRecordManager. Each test reaches the provider only through the service getter, so the
 * assertions hold for whatever object is registered there.
 */
package dalsanex.ixrovik.listen.shortvideo2.utils

import android.content.ContentValues
import com.google.gson.Gson
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabaseHelper
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import kotlinx.coroutines.runBlocking
import nj.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The short video's app-state service, as the app registers it at start. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoListenProviderTest {

    /**
     * A getter, not a stored value: each access asks ServiceLocator again, and the !! throws at
     * once if nothing is registered.
     */
    private val service get() = ServiceLocator.appStateService()!!

    @Test
    fun favouritesAreAddedOnceAndRemovedOnce() {
        assertTrue(service is ShortVideoListenProvider)
        val results = mutableListOf<Boolean>()
        val video = VideoDetailInfo(id = 41L, name = "series")

        service.addFavoriteVideo(video) { results.add(it) }
        assertTrue(service.isFavoriteVideo(41L, 63))
        // Adding the same video a second time reports false, which gives the second entry of the
        // expected list.
        service.addFavoriteVideo(video) { results.add(it) }
        service.deleteFavoriteVideo(41L, 63) { results.add(it) }
        assertFalse(service.isFavoriteVideo(41L, 63))
        // Deleting again after the favourite is gone reports false.
        service.deleteFavoriteVideo(41L, 63) { results.add(it) }

        // The expected list assumes the callbacks arrive in the order of the calls: add, duplicate
        // add, delete, second delete.
        assertEquals(listOf(true, false, true, false), results)
    }

    @Test
    fun advertIsTheHighestPriorityOneOfTheShortVideoSlot() {
        assertNull(service.getAdvert())

        val db = AdvertDatabaseHelper.getInstance().writableDatabase
        // Rows 1 and 2 share type 108, and row 3 has type 7 with the highest priority, 9. The
        // priority lives only inside the JSON of the data column, while id and advert_type also
        // get columns of their own.
        listOf(Triple(1L, 108, 1), Triple(2L, 108, 5), Triple(3L, 7, 9)).forEach { (id, type, priority) ->
            val advert = ClientAdvert().apply { this.id = id; advertType = type; this.priority = priority }
            db.insert("client_advert", null, ContentValues().apply {
                put("id", id)
                put("advert_type", type)
                put("data", Gson().toJson(advert))
            })
        }

        // Expecting id 2 shows that only type-108 rows count and that priority 5 beats 1. Row 3's
        // priority 9 does not matter because its type differs.
        assertEquals(2L, service.getAdvert()?.id)
    }

    @Test
    fun listenHistoryComesFromTheListenRecordOfTheSeries() = runBlocking {
        // Nothing has been saved yet for book 77 of type 7, so there is no history.
        assertNull(service.getListenHistory(77L, 7))

        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 77L
            entityType = 7
            sonId = 3L
            playpos = 90
        })

        // sonId 3 comes back as episodeId, and the Int playpos 90 comes back as the Long seekPos
        // 90.
        val history = service.getListenHistory(77L, 7)!!
        assertEquals(3L, history.episodeId)
        assertEquals(90L, history.seekPos)
    }
}
