/*
 * Inflates its layout into itself, gives the recycler a horizontal layout manager and the card
 * adapter, and starts with the close button hidden. Callers fill the row with `setData`. They
 * offer closing through `showCloseView` and `setCloseViewListener`, which are independent, so the
 * listener may be set while the button is still hidden.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.ui.adapter.RecommendCardAdapter
import dalsanex.ixrovik.listen.databinding.LayoutRecommendCardViewBinding

/**
 * The "you may also like" card of the feed: a row of recommended books and albums, each opening
 * its page, with a close button for the card.
 */
class RecommendCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutRecommendCardViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = RecommendCardAdapter()

    init {
        binding.cardRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.cardRecyclerView.adapter = adapter
        binding.closeImage.isVisible = false
    }

    fun setData(list: List<BookAlbumEntityInfo>) {
        // `toMutableList` gives the adapter its own list, so adding to or removing from the
        // caller's list later does not change the rows.
        adapter.setDataList(list.toMutableList(), true)
    }

    fun showCloseView(show: Boolean) {
        binding.closeImage.isVisible = show
    }

    fun setCloseViewListener(listener: () -> Unit) {
        // Each call replaces the previous listener; the Kotlin lambda is wrapped so the view's
        // click goes straight to it.
        binding.closeImage.setOnClickListener { listener() }
    }
}
