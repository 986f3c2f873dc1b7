package dalsanex.ixrovik.listen.book.controller.helper

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.ui.widget.ListenBarCommonBlockView

/**
 * The layouts of a listen-bar module block, one a module style: how many columns, how many
 * entities show, how wide the covers are and at what height to width, and the space between
 * cells (pixels).
 */
object BlockLayoutHelper {

    private fun <T> ListenBarCommonBlockView<T>.layout(
        spanCount: Int,
        maxCount: Int,
        coverWidth: Int = 0,
        coverRatio: Float = 1f,
        horizontal: Boolean = false,
        showDesc: Boolean = false,
        itemSpace: Int = 0
    ) {
        this.spanCount = spanCount
        this.maxCount = maxCount
        this.coverWidth = coverWidth
        this.coverRatio = coverRatio
        this.cellOrientation = if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        this.showDesc = showDesc
        this.itemSpace = itemSpace
        applyLayout()
    }

    /** A block of several modules (styles 11, 16, 17): one row of their titles and covers. */
    @JvmStatic
    fun createMultiBlockView(context: Context, itemSpace: Int, topMargin: Int, bottomMargin: Int, style: Int): ListenBarCommonBlockView<CommonModuleEntityInfo> =
        ListenBarCommonBlockView<CommonModuleEntityInfo>(context).apply {
            setAllMargin(itemSpace, topMargin, itemSpace, bottomMargin)
            layout(spanCount = 3, maxCount = 3, itemSpace = itemSpace)
        }

    /** Space around the block's cells: [left] and [right] at its sides, [top] and [bottom] over and under. */
    @JvmStatic
    fun <T> setBlockDecoration(context: Context, view: ListenBarCommonBlockView<T>, top: Int, maxCount: Int, side: Int, bottom: Int) {
        view.mRecycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(side / 2, top, side / 2, bottom)
            }
        })
        view.layout(spanCount = 3, maxCount = if (maxCount > 0) maxCount else Int.MAX_VALUE, itemSpace = side)
    }

    /** Style 13: two wide cards in a row. */
    @JvmStatic
    fun <T> setDoubleRowLayout(context: Context, view: ListenBarCommonBlockView<T>) =
        view.layout(spanCount = 2, maxCount = 2)

    /** Style 14: a row of three covers over a list of two. */
    @JvmStatic
    fun <T> setMixedRowLayout(context: Context, view: ListenBarCommonBlockView<T>) =
        view.layout(spanCount = 3, maxCount = 5)

    /** Style 6: cards of [coverWidth] covers at [ratio], three a row, two rows. */
    @JvmStatic
    fun <T> setCardLayout(context: Context, view: ListenBarCommonBlockView<T>, coverWidth: Int, ratio: Float, horizontalSpace: Int, verticalSpace: Int, bottom: Int) =
        view.layout(spanCount = 3, maxCount = 6, coverWidth = coverWidth, coverRatio = ratio, itemSpace = horizontalSpace)

    /** Style 9: a grid of four columns, two rows; [square] covers. */
    @JvmStatic
    fun <T> setGridLayout(context: Context, view: ListenBarCommonBlockView<T>, square: Boolean, itemSpace: Int) =
        view.layout(spanCount = 4, maxCount = 8, coverRatio = if (square) 1f else 1.41f, itemSpace = itemSpace)

    /** Style 7: a list of five, each cover beside its name and description. */
    @JvmStatic
    fun <T> setListLayout(context: Context, view: ListenBarCommonBlockView<T>, square: Boolean, itemSpace: Int) =
        view.layout(spanCount = 1, maxCount = 5, coverWidth = ColumnHelper.listCoverWidth(context), coverRatio = if (square) 1f else 1.41f, showDesc = true, itemSpace = itemSpace)

    /** Style 4: one row of four. */
    @JvmStatic
    fun <T> setRowLayout(context: Context, view: ListenBarCommonBlockView<T>, itemSpace: Int, bottom: Int) =
        view.layout(spanCount = 4, maxCount = 4, itemSpace = itemSpace)

    /** Style 3: one row of three, [itemSpace] apart. */
    @JvmStatic
    fun <T> setItemSpaceLayout(context: Context, view: ListenBarCommonBlockView<T>, itemSpace: Int) =
        view.layout(spanCount = 3, maxCount = 3, itemSpace = itemSpace)

    /** Style 41: [count] covers of [coverWidth] at [ratio] in a row ([horizontal] scrolls). */
    @JvmStatic
    fun <T> setCoverRatio(
        context: Context, view: ListenBarCommonBlockView<T>, coverWidth: Int, ratio: Float, count: Int,
        horizontal: Boolean, showName: Boolean, top: Int, bottom: Int
    ) = view.layout(spanCount = count, maxCount = count, coverWidth = coverWidth, coverRatio = ratio, horizontal = horizontal)
}
