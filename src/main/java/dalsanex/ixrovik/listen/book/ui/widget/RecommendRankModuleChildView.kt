package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of a rank module; [RankPageType] names the page the rank module is on. */
open class RecommendRankModuleChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class RankPageType {
        PAGE_TYPE_RECOMMEND,
        PAGE_TYPE_NEW_NOVEL
    }
}
