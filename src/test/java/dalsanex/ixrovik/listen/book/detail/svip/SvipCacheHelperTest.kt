/*
 * Exercises SvipCacheHelper, a shared cache of per-resource exclusive-detail JSON addressed by
 * resource id and type. Tests save JSON built by detail(), wait with settle until the helper
 * reports the expected state, and then read svipOnly, skin ids and the free-chapter boundary back.
 * The second test fills memory past its limit and checks that putResCache with a played MusicItem
 * brings an evicted resource back from device storage. Every assertion follows a settle because
 * saved state is not checked right after the save call.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.os.Looper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SvipCacheHelperTest {

    /**
     * Builds a detail response whose exclusive block sets freeChapterNum and two player skins, ids
     * 3 and 7, which getPlayerSkinIds is expected to join as "3,7".
     */
    private fun detail(freeChapters: Int, svipOnly: Int) =
        """{"status":0,"data":{"svipOnly":$svipOnly,"exclusive":{"freeChapterNum":$freeChapters,""" +
            """"privileges":{"playerSkins":[{"id":3,"name":"a"},{"id":7,"name":"b"}]}}}}"""

    /**
     * Idles the main looper up to 100 times, 20 ms apart, stopping once until holds; on timeout it
     * returns silently so the next assertion reports the failure.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * parentType 0 matches the type the resources are kept under, so the helper's lookups for this
     * chapter find the saved entry.
     */
    private fun chapter(parentId: Long, section: Int) = ResourceChapterItem().apply {
        this.parentId = parentId
        parentType = 0
        chapterSection = section
    }

    @Test
    fun savedDetailMakesTheResourceExclusiveWithItsFreeChaptersAndSkins() {
        // Any type but 2 is kept as type 0.
        SvipCacheHelper.saveExclusiveJson(7L, 3, detail(5, 1))
        settle { SvipCacheHelper.isResExclusiveJson(7L, 0) }
        assertTrue(SvipCacheHelper.isResExclusiveJson(7L, 0))
        assertEquals(1, SvipCacheHelper.getSvipOnly(7L, 0))
        assertEquals("3,7", SvipCacheHelper.getPlayerSkinIds(7L, 0))
        // With freeChapterNum 5, section 6 lies past the free chapters and section 5 is still
        // inside them.
        assertTrue(SvipCacheHelper.isOverFreeSection(chapter(7L, 6)))
        assertFalse(SvipCacheHelper.isOverFreeSection(chapter(7L, 5)))
        // A detail without exclusive data leaves the resource an ordinary one.
        SvipCacheHelper.saveExclusiveJson(8L, 2, """{"data":{}}""")
        // Both readings are awaited because an ordinary resource gives no positive state to wait
        // for.
        settle { SvipCacheHelper.getSvipOnly(8L, 2) == 0 && !SvipCacheHelper.isResExclusiveJson(8L, 2) }
        assertFalse(SvipCacheHelper.isResExclusiveJson(8L, 2))
        assertEquals("", SvipCacheHelper.getPlayerSkinIds(8L, 2))
    }

    @Test
    fun memoryKeepsTenResourcesAndAPlayedOneComesBackFromTheDevice() {
        // Ids 100 through 110 are eleven resources, one more than memory is expected to keep.
        for (id in 100L..110L) {
            SvipCacheHelper.saveExclusiveJson(id, 0, detail(2, 0))
            settle { SvipCacheHelper.isResExclusiveJson(id, 0) }
        }
        // The eleventh one pushed the first out of memory.
        assertNull(SvipCacheHelper.getResExclusiveJson(100L, 0))
        assertTrue(SvipCacheHelper.isResExclusiveJson(101L, 0))
        // Playing one of its chapters reads it back from what the device kept.
        SvipCacheHelper.putResCache(MusicItem("", 1, chapter(100L, 1)))
        // putResCache is expected to read resource 100 back from the device, so the wait polls
        // until it is exclusive again.
        settle { SvipCacheHelper.isResExclusiveJson(100L, 0) }
        assertTrue(SvipCacheHelper.isResExclusiveJson(100L, 0))
    }
}
