/*
 * Binds a RecommendResNewViewHolder to a book entity and reads its views: the name, the hot value
 * shortened (12,345 shows as 1.2万), the reason with its padding trimmed, and either the tag text
 * or the super-VIP badge. Rebinding the same holder must reset that visibility. The rest drives
 * JumpHandleData.ipPageClickToPlayer against records saved through ListenRecordManager, checking
 * the book id and position it passes to its callback, which may arrive after the main looper has
 * run.
 */
package dalsanex.ixrovik.listen.book

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import dalsanex.ixrovik.commonlib.basedata.TagItem
import dalsanex.ixrovik.listen.book.controller.helper.JumpHandleData
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendResNewViewHolder
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedCardTest {

    /**
     * The holder is inflated into an unattached FrameLayout on the application context.
     */
    private fun card(): RecommendResNewViewHolder {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        return RecommendResNewViewHolder.create(parent)
    }

    /**
     * A null tagType leaves tags null, so the card gets no tag at all; the reason is padded with
     * spaces to check that it is trimmed.
     */
    private fun book(tagType: Int?, tagName: String = "精品") = BookAlbumEntityInfo().apply {
        entityId = 11L
        entityType = 1
        name = "三体"
        recHot = 12_345L
        recReason = "  好评如潮  "
        tags = tagType?.let { mutableListOf(TagItem().apply { type = it; name = tagName }) }
    }

    @Test
    fun bookCardShowsNameHotValueReasonAndItsTag() {
        val holder = card()
        holder.bind(book(TagItem.TAG_BOUTIQUE))
        val view = holder.itemView
        assertEquals("三体", view.findViewById<TextView>(R.id.tv_name).text.toString())
        // 12,345 divided by ten thousand is 1.2345, shown as 1.2 with the ten-thousand unit.
        assertEquals("1.2万", view.findViewById<TextView>(R.id.view_book_hot_value).text.toString())
        assertEquals("好评如潮", view.findViewById<TextView>(R.id.tv_rec_reason).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.tv_tag).visibility)
        assertEquals("精品", view.findViewById<TextView>(R.id.tv_tag).text.toString())
        assertEquals(View.INVISIBLE, view.findViewById<ImageView>(R.id.iv_super_vip_tag).visibility)
    }

    @Test
    fun exclusiveTagShowsTheSuperVipBadgeInsteadOfTheTagText() {
        val holder = card()
        holder.bind(book(TagItem.TAG_EXCLUSIVE, "优享"))
        val view = holder.itemView
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.iv_super_vip_tag).visibility)
        assertEquals(View.INVISIBLE, view.findViewById<TextView>(R.id.tv_tag).visibility)
        // An unknown tag with a long name shows no tag at all; no reason hides the reason line.
        holder.bind(book(99, "很长的未知标签").apply { recReason = null })
        assertEquals(View.INVISIBLE, view.findViewById<TextView>(R.id.tv_tag).visibility)
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.tv_rec_reason).visibility)
    }

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 20 ms (about two seconds in
     * all); the return inside repeat leaves resume with the first result, and null means the
     * callback never came.
     */
    private fun resume(id: Long, section: Long, publishType: Int): Pair<Long, Long>? {
        var result: Pair<Long, Long>? = null
        JumpHandleData.ipPageClickToPlayer(id, section, publishType) { bookId, pos -> result = bookId to pos }
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            result?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun playerJumpResumesFromTheListenRecord() {
        // Without a record the given section is kept.
        assertEquals(5L to 3L, resume(5L, 3L, 0))
        // A record of entity type 4 at list position 42, with a sonId that this book lookup is not
        // expected to use.
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 5L; entityType = 4; listpos = 42; sonId = 900L
        })
        // A book resumes at its list position.
        assertEquals(5L to 42L, resume(5L, 3L, 0))
        // Publish type 85 is looked up among type-2 records and resumes at the chapter id.
        assertEquals(5L to 3L, resume(5L, 3L, 85))
        // A type-2 record is the one publish type 85 looks up, so its sonId 900 becomes the resume
        // position.
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 5L; entityType = 2; listpos = 7; sonId = 900L
        })
        assertEquals(5L to 900L, resume(5L, 3L, 85))
    }
}
