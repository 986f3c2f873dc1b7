/*
 * A LinearLayout that hides children which would push the row past its own width minus padding.
 * onMeasure tags each child after the normal measure pass, and onLayout turns those tags into
 * visibility.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

// 可以接受内容宽度外部的child，并把它隐藏起来的LinearLayout
class WrapLimitChildLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            // Only the exact tag "GONE" hides a child; any other tag, including "VISIABLE", makes
            // a child that was gone visible again.
            if (childView.tag == "GONE") {
                childView.visibility = View.GONE
            } else if (childView.visibility == View.GONE) {
                childView.visibility = View.VISIBLE
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取该View宽度父容器提供的MeasureSpec (可用的宽度)
        val specWidthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // 记录child宽度的累加值
        var sumChildWidth = 0
        // 遍历子View
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            // This is always true, because sumChildWidth only grows by widths that fit, so a child
            // after a hidden one can still show. Example: with 300 px free and widths 120, 200 and
            // 100, the 120 fits (sum 120), the 200 would make 320 and is tagged GONE, and the 100
            // gives 220 and stays.
            if (sumChildWidth <= specWidthSize) {
                val tempWidth = sumChildWidth + childView.measuredWidth
                if (tempWidth > specWidthSize) {
                    childView.tag = "GONE"
                } else {
                    // 尚未超出父容器宽度，设置为VISIABLE
                    childView.tag = "VISIABLE"
                    sumChildWidth += childView.measuredWidth
                }
            }
        }
    }
}
