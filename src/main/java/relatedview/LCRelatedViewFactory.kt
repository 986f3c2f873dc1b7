package relatedview

import android.content.Context
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView
import views.ViewFactory

/** The listen club block's maker under the name the SVIP comment list uses. */
object LCRelatedViewFactory {
    fun create(context: Context, compact: Boolean): LCRelatedView = ViewFactory.createLCRelatedView(context, compact)
}
