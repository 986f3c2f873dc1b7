/*
 * Waits for the view at the fragment's pending ad position to attach, then runs snap handling for
 * that position.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView
import dalsanex.ixrovik.shortvideo2.utils.Logger2

class PendingAdAttachListener(
    private val recyclerView: NoScrollRecyclerView,
    private val fragment: VideoFragment,
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        val pos = recyclerView.getChildLayoutPosition(view)
        // NO_POSITION is rejected even when pendingAdPosition also holds -1, so a view without a
        // layout position never triggers handling.
        if (pos != fragment.pendingAdPosition || pos == RecyclerView.NO_POSITION) return
        Logger2.log("Pending AdViewHolder attached at $pos, executing handleSnapPosition")
        fragment.snapPosition = -1
        fragment.handleSnapPosition(pos)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // 无需处理
    }
}
