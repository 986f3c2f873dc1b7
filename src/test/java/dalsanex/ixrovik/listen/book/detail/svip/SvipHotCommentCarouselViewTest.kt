/*
 * Tests SvipHotCommentCarouselView on its own in a bare FragmentActivity, binding a
 * ResourceDetailPageModel whose exclusive block lists hot comments. Time is driven with pass,
 * which idles the main looper for set durations, so turns the view schedules fire without real
 * waiting. One test follows the turns and the wrap-around with two showable comments. The other
 * checks that a single comment never turns and that only blank comments hide the view.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.HotCommentView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SVIP detail's hot-comment carousel: which comments it shows and how it turns. */
@RunWith(RobolectricTestRunner::class)
class SvipHotCommentCarouselViewTest {

    /**
     * Every comment has commentType 1 and a user name built from its id; only the content varies
     * between the tests.
     */
    private fun comment(id: Long, content: String) = HotCommentView(commentId = id, commentType = 1, content = content, userName = "听友$id")

    /** The carousel on screen, bound to a detail with [comments]; gives it and its pager. */
    private fun carousel(vararg comments: HotCommentView): Pair<SvipHotCommentCarouselView, ViewPager2> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = SvipHotCommentCarouselView(activity)
        activity.setContentView(view)
        view.bindData(ResourceDetailPageModel().apply {
            detail = ResourceDetail().apply { id = 88 }
            exclusive = ExclusiveDetail(hotComments = comments.toList())
        }, null)
        // Runs 100 ms of main-looper time after binding so the pager has its first page before the
        // test reads it.
        pass(100)
        return view to view.findViewById(R.id.svip_hot_comment_pager)
    }

    /**
     * idleFor advances the main looper's clock and runs whatever falls due, so a five-second turn
     * costs no real time.
     */
    private fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun itTurnsToTheNextCommentEveryFiveSecondsAndWrapsAround() {
        // The blank comment is not shown: two remain, the first shown first.
        val (_, pager) = carousel(comment(1, "开头惊艳"), comment(2, "  "), comment(3, "配乐绝了"))
        // Checked modulo 2 rather than against 0, so the pager may start at any index that maps to
        // the first of the two comments.
        val start = pager.currentItem
        assertEquals(0, start % 2)

        // At 4000 ms, before the five-second mark, the pager has not moved; 1500 ms more passes
        // the mark and it turns once.
        pass(4000)
        assertEquals(start, pager.currentItem)
        pass(1500)
        assertEquals(start + 1, pager.currentItem)
        // Another 5500 ms crosses the next turn to start + 2, which maps back to the first
        // comment.
        pass(5500)
        assertEquals(0, pager.currentItem % 2)
    }

    @Test
    fun oneCommentStaysAndNoneHidesTheCarousel() {
        val (view, pager) = carousel(comment(1, "开头惊艳"))
        // Eleven seconds would cover two turns, yet a single comment leaves the pager at 0 with
        // swiping turned off.
        pass(11000)
        assertEquals(0, pager.currentItem)
        assertEquals(false, pager.isUserInputEnabled)

        // An empty content is dropped like a blank one, leaving nothing to show, so the view goes
        // GONE.
        view.bindData(ResourceDetailPageModel().apply { exclusive = ExclusiveDetail(hotComments = listOf(comment(2, ""))) }, null)
        assertEquals(View.GONE, view.visibility)
    }
}
