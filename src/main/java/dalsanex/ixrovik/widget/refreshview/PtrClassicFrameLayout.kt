package dalsanex.ixrovik.widget.refreshview

import android.content.Context
import android.util.AttributeSet

/** The pull-to-refresh container with the classic header. */
open class PtrClassicFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PtrFrameLayout(context, attrs, defStyleAttr) {

    /** The refresh steps under the names the novel channel calls them by. */
    fun onRefreshComplete() = refreshComplete()

    fun onLoadComplete() = finishLoadMore()

    fun refresh(animate: Boolean) = autoRefresh(animate)
}
