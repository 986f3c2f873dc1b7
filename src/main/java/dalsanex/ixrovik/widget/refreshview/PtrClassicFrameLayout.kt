package dalsanex.ixrovik.widget.refreshview

import android.content.Context
import android.util.AttributeSet

/**
 * The pull-to-refresh container with the classic header. The children's channel calls its steps
 * by their short names: l (a horizontal swipe starts no pull), i (refresh as if pulled), G (the
 * refresh is over) and n (a load of more rows is over); the novel channel by longer ones.
 */
open class PtrClassicFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PtrFrameLayout(context, attrs, defStyleAttr) {

    fun l(disable: Boolean) = disableWhenHorizontalMove(disable)

    fun i(animate: Boolean) = autoRefresh(animate)

    fun G() = refreshComplete()

    fun n() = finishLoadMore()

    /** The same steps under the names the novel channel calls them by. */
    fun onRefreshComplete() = refreshComplete()

    fun onLoadComplete() = finishLoadMore()

    fun refresh(animate: Boolean) = autoRefresh(animate)
}
