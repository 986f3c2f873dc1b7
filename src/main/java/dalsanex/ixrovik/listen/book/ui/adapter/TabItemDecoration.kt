/*
 * Draws thin vertical dividers between horizontally laid-out tabs. getItemOffsets reserves a gap
 * of twice dividerSpacing to the right of every item except the last. onDraw paints a
 * dividerWidth-wide bar that starts dividerSpacing past each child's right edge, shortened by
 * dividerInset at the top and bottom, so it sits in the middle of that gap.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

class TabItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val dividerColor = ContextCompat.getColor(context, R.color.color_1a000000)
    private val dividerWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_1)
    private val dividerSpacing = context.resources.getDimensionPixelSize(R.dimen.dimen_10)  // 间距
    private val dividerInset = context.resources.getDimensionPixelSize(R.dimen.dimen_4)
    private val dividerPaint = Paint().apply {
        color = dividerColor
        isAntiAlias = true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The last item gets no gap, so the tab row ends flush with its final tab.
        if (position == state.itemCount - 1) {
            // 最后一个item不需要额外的右边距
            outRect.right = 0
        } else {
            // 为分割线留出空间
            outRect.right = dividerSpacing * 2
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // Loops over the children currently attached, not over adapter positions, and skips the
        // last attached child so no divider is drawn after it.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (position != RecyclerView.NO_POSITION) {
                // 计算分割线的位置
                val left = child.right + dividerSpacing
                val top = child.top + dividerInset
                val right = left + dividerWidth
                val bottom = child.bottom - dividerInset

                // 绘制分割线
                c.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    dividerPaint
                )
            }
        }
    }
}
