/*
 * A ConstraintLayout that, on ACTION_DOWN, asks its parent not to intercept touch events, so
 * nested scrollable children can keep the gesture. On ACTION_UP it lets the parent intercept again
 * before normal dispatch continues.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout只消费MotionEvent.ACTION_DOWN为了保证在内部嵌套view可以滚动，父布局应该继承这个类
 * */
class NestedScrollableConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * 设置是否允许拦截touch事件
     * */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only exact DOWN and UP actions are matched here; ACTION_CANCEL and moves leave the
        // request as it stands.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
