/*
 * Shows a guide overlay over an activity: a dimmed full-window mask with a rounded hole around a
 * target view, plus a guide panel placed directly above that target. showGuide builds a clickable
 * container on the decor view and stacks the MaskView and an initially invisible guide view in it;
 * the guide is positioned and revealed on its first global layout. Tapping the overlay, the guide
 * or its confirm button, or waiting 3000 ms, removes the container. A preference flag is written
 * as soon as the guide is shown.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import preferences.SpHelper

class ChildrenRadioGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_children_radio_guide, this)
    }

    /**
     * Fills itself with the mask color and erases a rounded rectangle over the highlighted view's
     * screen bounds.
     */
    class MaskView(context: Context) : View(context) {
        private var highlightRect: Rect? = null
        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        init {
            // A software layer gives the view its own bitmap, so the CLEAR drawing in onDraw
            // erases mask pixels to transparent instead of painting an opaque shape.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            maskPaint.color = ContextCompat.getColor(context, R.color.color_7d000000)
        }

        fun highlightView(view: View) {
            // Posting defers the measurement until the target has been laid out, when its width,
            // height and screen location are known.
            view.post {
                updateHighlightRect(view, this)
            }
        }

        companion object {
            private fun updateHighlightRect(view: View, maskView: MaskView) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // The rect is in screen coordinates and is drawn unchanged in the mask's own
                // coordinates.
                maskView.highlightRect = Rect(
                    location[0],
                    location[1],
                    location[0] + view.width,
                    location[1] + view.height
                )
                maskView.invalidate()
            }
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(maskPaint.color)
            // The paint switches to CLEAR only for the hole and is restored afterwards, because
            // the next frame's background fill reads maskPaint.color; left transparent, it would
            // draw no dimming.
            highlightRect?.let { rect ->
                maskPaint.xfermode = clearMode
                maskPaint.color = Color.TRANSPARENT
                val corner = DensityUtil.dp2px(context, 10.0).toFloat()
                canvas.drawRoundRect(RectF(rect), corner, corner, maskPaint)
                maskPaint.xfermode = null
                maskPaint.color = ContextCompat.getColor(context, R.color.color_7d000000)
            }
        }
    }

    companion object GuideHelper {
        fun showGuide(activity: Activity, targetView: View) {
            val decorView = activity.window.decorView as ViewGroup
            
            // 创建蒙层容器
            val container = FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A clickable container consumes touches so they do not reach the activity
                // beneath, and its click listener turns any tap into a dismissal.
                isClickable = true
            }
            
            // 添加蒙层背景
            val maskView = MaskView(activity).apply {
                highlightView(targetView)
            }
            container.addView(maskView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            
            // 添加引导视图
            val guideView = ChildrenRadioGuideView(activity).apply {
                // Kept invisible until GuideLayoutListener has set its top margin, so it never
                // appears in the wrong place.
                visibility = View.INVISIBLE
            }
            container.addView(guideView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            
            val dismissAction = Runnable {
                removeGuideView(container, decorView)
            }
            // 确保布局完成后计算并设置位置，然后显示视图
            guideView.viewTreeObserver.addOnGlobalLayoutListener(
                GuideLayoutListener(
                    guideView,
                    targetView,
                    decorView
                )
            )
            decorView.addView(container)
            container.setOnClickListener {
                dismissOnLayoutClick(dismissAction, it)
            }
            guideView.findViewById<View>(R.id.tv_guide_confirm).setOnClickListener {
                dismissOnConfirmClick(dismissAction, it)
            }
            guideView.setOnClickListener {
                dismissOnGuideClick(dismissAction, it)
            }
            // Auto-dismisses after 3000 ms; if a tap already removed the container,
            // removeGuideView's parent check makes this a no-op.
            container.postDelayed(dismissAction, 3000)
            // The flag is written when the guide is shown, not when it is dismissed.
            SpHelper.putBoolean(
                "key_children_radio_guide_shown",
                true
            )
        }

        private class GuideLayoutListener(
            private val view: ChildrenRadioGuideView,
            private val targetView: View,
            private val group: ViewGroup
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes the positioning run once, on the first layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val guideHeight = view.height

                // 获取目标View在屏幕上的位置
                val targetLocation = IntArray(2)
                targetView.getLocationOnScreen(targetLocation)
                val targetY = targetLocation[1]

                // 获取容器在屏幕上的位置
                val containerLocation = IntArray(2)
                group.getLocationOnScreen(containerLocation)
                val containerY = containerLocation[1]

                // 计算引导视图的Y位置（显示在目标View上方，底部对齐）
                val guideY = targetY - containerY - guideHeight

                // 更新引导视图位置
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                // Example: a target top at 1500 px, a container top at 0 and a guide height of 300
                // px give a top margin of 1200, so the guide's bottom edge meets the target's top.
                layoutParams.topMargin = guideY
                view.layoutParams = layoutParams

                view.visibility = View.VISIBLE
            }
        }

        private fun removeGuideView(
            container: FrameLayout,
            decorView: ViewGroup
        ) {
            // Guards against a second dismissal, for example a tap followed by the timer.
            if (container.parent != null) {
                decorView.removeView(container)
            }
        }

        /**
         * Each of the three dismiss helpers runs the shared dismiss action between
         * EventCollector's before-click and after-click reports.
         */
        private fun dismissOnLayoutClick(dismissAction: Runnable, it: View?) {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAction.run()
            EventCollector.getInstance().onViewClicked(it)
        }

        private fun dismissOnConfirmClick(dismissAction: Runnable, it: View?) {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAction.run()
            EventCollector.getInstance().onViewClicked(it)
        }

        private fun dismissOnGuideClick(dismissAction: Runnable, it: View?) {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAction.run()
            EventCollector.getInstance().onViewClicked(it)
        }

    }
}
