/*
 * A ConstraintLayout that the user drags around with one finger and that still lets its children
 * receive taps. Every real touch is intercepted and handled in onTouchEvent. A down records the
 * view's position, the finger's screen position and the time. Each move shifts the view by the
 * finger's displacement, optionally passed through autoAdjustRectF. A short, small up then
 * re-sends a down/up pair through Instrumentation, marked in edgeFlags, and marked events are let
 * through to the children. setMovableRect should run after measurement because it compares against
 * measuredWidth and measuredHeight.
 */
package com.lordaren.rif.widget.view

import android.app.Instrumentation
import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.ThreadHelper
import com.lordaren.rif.widget.model.AutoAdjustRectF
import kotlin.math.abs

/**
 * 可以随手指拖动的ConstraintLayout
 * */
class MovableConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "MovableConstraintLayout"

        /**
         * 自定义的标识常量，MotionEvent填充了此位表征通过注入机制发送的事件
         * */
        private const val MOTION_EVENT_FLAG_INJECT: Int = 0x02000000

        /**
         * 自定义常量，根据手指每次滑动的距离，判定是点击还是滑动的阈值
         * */
        private const val DISTANCE_PERFORM_CLICK = 50

        /**
         * 自定义常量，限制手指点击和抬起时间差, 在此事件内执行点击事件定义为点击
         * */
        private const val DURATION_PERFORM_CLICK = 250L
    }

    /**
     * context的resources对象
     * */
    private val res: Resources = context.resources

    /**
     * 自身坐标
     * */
    private val selfCoordinate = PointF()

    /**
     * 手指按下的坐标
     * */
    private val downCoordinate = PointF()

    /**
     * 手指抬起的坐标
     * */
    private val upCoordinate = PointF()

    /**
     * 点击时刻的时间戳
     * */
    private var downTs: Long = 0L


    /**
     * 可移动范围矩形
     * */
    private var autoAdjustRectF: AutoAdjustRectF? = null

    /**
     * 根据坐标生成motionEvent对象
     * */
    @Suppress("SameParameterValue")
    private fun generateMotionEvent(coordinate: PointF, action: Int): MotionEvent {
        val event = MotionEvent.obtain(
            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, coordinate.x, coordinate.y, 0
        )
        // The marker set here is what onInterceptTouchEvent and onTouchEvent test to tell an
        // injected event from a real one.
        event.edgeFlags = MOTION_EVENT_FLAG_INJECT
        return event
    }

    /**
     * 注入点击事件
     * */
    private fun injectClickEvent() {
        Logger.log(TAG, "[injectClickEvent]")
        // Both events reuse the down and up screen coordinates recorded in onTouchEvent, so the
        // click lands where the finger actually touched.
        ThreadHelper.execute {
            val instrumentation = Instrumentation()
            instrumentation.sendPointerSync(generateMotionEvent(downCoordinate, MotionEvent.ACTION_DOWN))
            instrumentation.sendPointerSync(generateMotionEvent(upCoordinate, MotionEvent.ACTION_UP))
        }
    }

    /**
     * 移动当前View
     * */
    private fun move(event: MotionEvent) {
        // The new position is the position at ACTION_DOWN plus the finger's screen displacement,
        // e.g. self (10,20), down raw (100,100), now raw (130,90) gives (40,10).
        var x: Float = this.selfCoordinate.x + (event.rawX - this.downCoordinate.x)
        var y: Float = this.selfCoordinate.y + (event.rawY - this.downCoordinate.y)
        // When a movable rect is set, the coordinate it returns replaces the raw one; without a
        // rect the view follows the finger unrestricted.
        autoAdjustRectF?.setCoordinate(x, y)?.getCoordinate()?.run {
            x = this.x
            y = this.y
        }
        this.x = x
        this.y = y
    }

    /**
     * 通过比较判定是否要触发点击事件
     * */
    private fun needPerformClick(): Boolean =
        abs(upCoordinate.x - downCoordinate.x) < DISTANCE_PERFORM_CLICK && abs(upCoordinate.y - downCoordinate.y) < DISTANCE_PERFORM_CLICK && (System.currentTimeMillis() - downTs) < DURATION_PERFORM_CLICK

    /**
     * 设置是否允许拦截touch事件
     * */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Stops ancestors from stealing the gesture while dragging and releases them once it ends.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 拦截touch事件
     * */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        if (ev != null) {
            //注入的事件不拦截，交给子View处理
            if (ev.edgeFlags == MOTION_EVENT_FLAG_INJECT) {
                Logger.log(TAG, "[onInterceptTouchEvent] edgeFlags has MOTION_EVENT_FLAG_INJECT, don't intercept: ${ev.edgeFlags}")
                false
            } else {
                // Every real event is intercepted, so children never see real touches, only the
                // injected click pair.
                true
            }
        } else {
            false
        }

    /**
     * 必须自己接管touch事件
     * */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Injected events fall through to default handling so this layout does not treat them as a
        // new drag.
        if (event.edgeFlags == MOTION_EVENT_FLAG_INJECT) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The view position and raw screen point are captured together, because move
                // measures displacement from this pair.
                selfCoordinate.set(this.x, this.y)
                downCoordinate.set(event.rawX, event.rawY)
                downTs = System.currentTimeMillis()
                Logger.log(TAG, "ACTION_DOWN selfCoordinate:$selfCoordinate, downCoordinate:$downCoordinate")
            }

            MotionEvent.ACTION_UP -> {
                Logger.log(TAG, "ACTION_UP event:(${event.rawX},${event.rawY}), (x,y)=($x,$y)")
                upCoordinate.set(event.rawX, event.rawY)
                if (needPerformClick()) {
                    injectClickEvent()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                move(event)
            }
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true
    }

    /**
     * 设置可移动范围矩形
     * */
    fun setMovableRect(rect: Rect) {
        Logger.log(TAG, "[setMovableRect] $rect")
        // Example: with a measured view of 100x50, a rect of 0,0,1080,1920 is accepted, while
        // 0,0,100,400 throws because its width is not greater than 100.
        if (rect.left < rect.right && rect.top < rect.bottom) {
            if (rect.width() > measuredWidth && rect.height() > measuredHeight) {
                autoAdjustRectF = AutoAdjustRectF(measuredWidth, measuredHeight, rect)
            } else {
                throw IllegalArgumentException("Invalid rect: $rect, it's too small for view to move")
            }
        } else {
            throw IllegalArgumentException("Invalid rect: $rect, left must be smaller than right, top must be smaller than bottom")
        }
    }
}
