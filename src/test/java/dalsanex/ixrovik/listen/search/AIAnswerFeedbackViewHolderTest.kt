/*
 * Checks that tapping the like or dislike icon in the feedback row writes the choice into the
 * bound feedback module. The choice is therefore kept on the answer's data, not only in the view.
 */
package dalsanex.ixrovik.listen.search

import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIAnswerFeedbackViewHolder
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AIAnswerFeedbackViewHolderTest {

    @Test
    fun likeAndDislikeAreKeptOnTheAnswer() {
        val holder = AIAnswerFeedbackViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()))
        val module = AIReplyModule.FeedbackModule()
        holder.bindFeedback(module)

        holder.itemView.findViewById<View>(R.id.iv_like).performClick()
        assertEquals(1, module.state)

        // A dislike after a like replaces the state rather than clearing it, so the module goes
        // from 1 to 2.
        holder.itemView.findViewById<View>(R.id.iv_dislike).performClick()
        assertEquals(2, module.state)
    }
}
