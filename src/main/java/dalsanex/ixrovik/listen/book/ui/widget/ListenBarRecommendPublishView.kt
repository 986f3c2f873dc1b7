package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The list inside a listen-bar module: it shows the module's entities through the adapter and
 * layout manager the module hands it, and never scrolls on its own (the feed scrolls).
 */
class ListenBarRecommendPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    init {
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }
}
