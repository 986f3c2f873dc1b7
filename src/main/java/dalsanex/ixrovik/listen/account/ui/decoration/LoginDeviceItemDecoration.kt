/*
 * Spaces the rows of a RecyclerView and draws a thin divider after each item of view type 2 that
 * is directly followed by an item of view type 3. getItemOffsets reserves the room for the
 * divider, and onDraw paints it there. Both look up the next item's type the same way and pass it
 * to needsDivider, so the reserved gap and the drawn line stay in step.
 */
package dalsanex.ixrovik.listen.account.ui.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.pro.R

class LoginDeviceItemDecoration : RecyclerView.ItemDecoration() {
    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField
    val dividerHeight = DensityUtil.dip2px(AppContextHolder.getContext(), 0.5)
    @JvmField
    val sideMargin = DensityUtil.dip2px(AppContextHolder.getContext(), 12.0)
    @JvmField
    val verticalMargin = DensityUtil.dip2px(AppContextHolder.getContext(), 20.0)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val adapter = parent.adapter ?: return

        // The first row gets the margin both above and below it, while later rows get it only
        // below, so neighbouring rows end up one margin apart.
        if (position == 0) {
            outRect.set(0, verticalMargin, 0, verticalMargin)
        } else {
            outRect.set(0, 0, 0, verticalMargin)
        }

        // Reserve room for the divider between a type-2 item and a following type-3 item
        val currentType = adapter.getItemViewType(position)
        // The last item has no successor, so INVALID_TYPE is used instead, and it never equals 3.
        val nextType = if (position + 1 < adapter.itemCount) {
            adapter.getItemViewType(position + 1)
        } else {
            RecyclerView.INVALID_TYPE
        }

        if (needsDivider(currentType, nextType)) {
            // The bottom gap becomes margin, divider and margin. With 20 dp margins and a 0.5 dp
            // line the gap is 40.5 dp, and drawDivider puts the line one margin below the child,
            // in the middle of that gap.
            outRect.bottom = verticalMargin * 2 + dividerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue

            val currentType = adapter.getItemViewType(position)
            val nextType =
                if (position + 1 < adapter.itemCount) adapter.getItemViewType(position + 1) else RecyclerView.INVALID_TYPE

            // 画分割线
            if (needsDivider(currentType, nextType)) {
                drawDivider(c, parent, child)
            }
        }
    }

    fun drawDivider(c: Canvas, parent: RecyclerView, child: View) {
        paint.color = ContextCompat.getColor(parent.context, R.color.color_EDEDED)

        // The line is inset by sideMargin at both ends and starts one verticalMargin below the
        // child's bottom edge, inside the space that getItemOffsets reserved.
        val left = child.left + sideMargin.toFloat()
        val right = child.right - sideMargin.toFloat()
        val top = child.bottom + verticalMargin.toFloat()
        val bottom = top + dividerHeight
        c.drawRect(left, top, right, bottom, paint)
    }

    fun needsDivider(currentType: Int, nextType: Int): Boolean {
        return currentType == 2 && nextType == 3
    }
}
