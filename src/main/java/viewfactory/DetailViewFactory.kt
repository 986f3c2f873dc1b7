/*
 * Builds the views of a book's detail page, ready to add to a vertical LinearLayout. Each widget
 * is made from a context alone and gets full-width LinearLayout params from the private fullWidth
 * helper. The divider and separator come from views.ViewFactory, and the divider is given a
 * lighter grey.
 */
package viewfactory

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dalsanex.ixrovik.listen.book.ui.widget.BookDetailMainInfoBoard
import dalsanex.ixrovik.listen.book.ui.widget.ListenResourceDetailFolderView
import dalsanex.ixrovik.listen.book.ui.widget.ReadRecommendBoard
import views.ViewFactory

/** Makes the blocks of a book's detail page, each the page's width. */
object DetailViewFactory {

    /**
     * Replaces any layout params with LinearLayout params of parent width and the given height
     * (WRAP_CONTENT by default). It returns the same view, so each factory method stays one
     * expression.
     */
    private fun <T : View> T.fullWidth(height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): T = apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * Full width, with its height wrapped to its content.
     */
    @JvmStatic
    fun createBookInfoBoard(context: Context): BookDetailMainInfoBoard = BookDetailMainInfoBoard(context).fullWidth()

    /** A light grey band [height] pixels high between blocks. */
    @JvmStatic
    fun createDivider(context: Context, height: Int): View =
        ViewFactory.createSpace(context, height).apply { setBackgroundColor(Color.parseColor("#FFF6F6F6")) }

    /** A thin grey line between blocks. */
    @JvmStatic
    fun createSeparatorView(context: Context): View = ViewFactory.createDivider(context)

    @JvmStatic
    fun createFolderView(context: Context): ListenResourceDetailFolderView = ListenResourceDetailFolderView(context).fullWidth()

    /**
     * Full width, with its height wrapped to its content, like the board and folder above.
     */
    @JvmStatic
    fun createReadRecommendBoard(context: Context): ReadRecommendBoard = ReadRecommendBoard(context).fullWidth()
}
