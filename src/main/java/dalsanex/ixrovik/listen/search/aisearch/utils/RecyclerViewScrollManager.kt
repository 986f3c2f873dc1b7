package dalsanex.ixrovik.listen.search.aisearch.utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the AI conversation at its newest line while an answer grows, until the user scrolls
 * the list by hand; the scroll-to-bottom button shows while the list's end is out of sight and
 * takes the list back there (and following again).
 */
class RecyclerViewScrollManager {

    private var recyclerView: RecyclerView? = null
    private var button: View? = null
    private var userScrolled = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolled = true
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateButton()
        }
    }

    fun bind(recyclerView: RecyclerView, scrollToBottom: View) {
        this.recyclerView = recyclerView
        this.button = scrollToBottom
        recyclerView.addOnScrollListener(scrollListener)
        scrollToBottom.setOnClickListener {
            userScrolled = false
            scrollToEnd()
        }
    }

    fun setUserScrolled(scrolled: Boolean) {
        userScrolled = scrolled
    }

    /** The list changed: follow its end unless the user scrolled away. */
    fun onDataUpdated() {
        if (!userScrolled) {
            scrollToEnd()
        }
        updateButton()
    }

    fun reset() {
        userScrolled = false
        button?.visibility = View.GONE
    }

    fun release() {
        recyclerView?.removeOnScrollListener(scrollListener)
        button?.setOnClickListener(null)
        recyclerView = null
        button = null
    }

    private fun scrollToEnd() {
        val list = recyclerView ?: return
        val count = list.adapter?.itemCount ?: 0
        if (count > 0) {
            list.scrollToPosition(count - 1)
        }
    }

    private fun updateButton() {
        val list = recyclerView ?: return
        button?.visibility = if (list.canScrollVertically(1)) View.VISIBLE else View.GONE
    }
}
