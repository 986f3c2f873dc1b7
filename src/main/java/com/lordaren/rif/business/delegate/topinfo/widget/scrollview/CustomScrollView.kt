/*
 * Shows a list of ScrollItem entries one at a time, rolling each new view up from below while the
 * previous one slides out. update(list) stores the items and calls showCurrentItem, which starts
 * the shared animator; its end runs switchToNext, which swaps the two view slots and either posts
 * message 10010 after a delay or, past the last item, calls onFinished. Views are cached per type
 * through weak references and rebound when not on screen as currentItem.
 */
package com.lordaren.rif.business.delegate.topinfo.widget.scrollview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.MainThread
import java.lang.ref.WeakReference

class CustomScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    open class ScrollItem(
        val type: Int
    ) {
        var tag: String = ""
        var duration: Long = 0
        var delay: Long = 0
    }

    interface OnFinishedListener {
        fun onFinished()
    }

    private var currentItem: ItemView? = null
    private var nextItem: ItemView? = null
    private val items = mutableListOf<ScrollItem>()
    private var currentIndex = 0
    private var animator: ValueAnimator? = null
    private var updateListener: ValueAnimator.AnimatorUpdateListener? = null
    private var animatorListener: AnimatorListenerAdapter? = null
    private var animating = false
    /**
     * Entries are only ever added, so cleared references stay in the lists and are skipped during
     * lookup.
     */
    private val cache = mutableMapOf<Int, MutableList<WeakReference<ItemView>>>()
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                10010 -> {
                    showCurrentItem()
                }
            }
        }
    }
    var mListener: OnFinishedListener? = null

    val isAnimating: Boolean
        get() = animating

    /**
     * cancel() on a running animator also reports onAnimationEnd, which runs switchToNext and may
     * post 10010; removing messages afterwards clears that too.
     */
    fun stopAnimation() {
        animator?.cancel()
        mainHandler.removeMessages(10010)
        animating = false
    }

    /**
     * Only type 1 produces a view; other types return null, and callers then add nothing.
     */
    private fun createItemView(model: ScrollItem): ItemView? {
        val item: ItemView? = when (model.type) {
            1 -> ModelItemView(model)
            else -> null
        }
        if (item != null) {
            item.attach(context, this)
            val cacheItems = cache[model.type] ?: mutableListOf<WeakReference<ItemView>>().also { cache[model.type] = it }
            cacheItems.add(WeakReference(item))
        }
        return item
    }

    private fun obtainItemView(model: ScrollItem): ItemView? {
        // create or reuse
        val cacheItems = cache[model.type]
        // The first cached view still alive and not currentItem is reused.
        val rested = cacheItems?.find {
            val k = it.get()
            k != null && k != currentItem
        }

        val reused = if (rested == null) {
            // not found, create one
            createItemView(model)
        } else {
            rested.get()
        }
        // bind new model
        reused?.bind(model)
        return reused
    }
    /**
     * Built once and shared by all items; only the duration changes per model.
     */
    private fun prepareAnimator(model: ScrollItem) {
        if (animator == null) {
            updateListener = object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val ratio = animation?.animatedValue as Float
                    // Both views move 2 * height: with height 40 at ratio 0.5 the current view is
                    // at -40 and the next at 40; at ratio 1 the next rests at 0.
                    val offset = ratio * height * 2
                    currentItem?.view?.let { v -> v.translationY = -offset }
                    nextItem?.view?.let { v -> v.translationY = height * 2 - offset }
                }
            }
            animatorListener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    switchToNext()
                }
            }
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                addListener(animatorListener)
                addUpdateListener(updateListener)
            }
        }
        animator?.duration = model.duration
    }
    private fun switchToNext() {
        val nextIndex = currentIndex + 1
        val next = nextItem
        nextItem = currentItem
        currentItem = next

        // drop the previous view unless it can be reused for the next item
        nextItem?.let {
            // The outgoing view is kept only when a following item has the same type, so
            // showCurrentItem can rebind it.
            if (!(nextIndex < items.size && it.type == items[nextIndex].type)) {
                removeView(it.view)
                nextItem = null
            }
        }

        if (nextIndex < items.size) {
            // currentIndex still points at the item just shown, so its delay sets the pause; the
            // increment makes the handler show the following item.
            mainHandler.sendEmptyMessageDelayed(10010, items[currentIndex].delay)
            currentIndex++
        } else {
            animating = false
            mListener?.onFinished()
        }
    }
    private fun showCurrentItem() {
        val newModel = items[currentIndex]
        // Otherwise a view is obtained and parked 2 * height below its resting place until the
        // animation pulls it in.
        if (nextItem == null || nextItem?.type != newModel.type) {
            // not match, create or reuse item view
            nextItem = obtainItemView(newModel)
            nextItem?.view?.let { v ->
                v.translationY = height.toFloat() * 2
                addView(v)
            }
        }
        nextItem?.bind(newModel)
        nextItem?.let { v ->
            v.view?.apply {
                // An unconstrained measure gives the content's natural width; if that exceeds this
                // view's width, the layout params are widened to fit.
                measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0))
                if(measuredWidth > this@CustomScrollView.width) {
                    this@CustomScrollView.layoutParams = this@CustomScrollView.layoutParams.apply {
                        width = measuredWidth
                    }
                }
            }
        }

        val item = items[currentIndex]
        prepareAnimator(item)
        animator?.start()
        animating = true
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * Without animation, any run is stopped: a different type replaces all children, and the same
     * type is rebound with its offset reset to 0.
     */
    @MainThread
    fun update(model: ScrollItem, withAnim: Boolean) {
        if (!withAnim) {
            stopAnimation()
            // bind to first view
            if (currentItem?.model == null || currentItem?.model?.type != model.type) {
                removeAllViews()
                currentItem = obtainItemView(model)
                currentItem?.view?.let { v ->
                    addView(v)
                }
            } else {
                currentItem?.bind(model)
                currentItem?.view?.translationY = 0f
            }
        } else {
            update(listOf(model))
        }
    }
    /**
     * animating stays true through the pauses between items, so a new list is accepted only after
     * onFinished or stopAnimation.
     */
    @MainThread
    fun update(list: List<ScrollItem>) {
        if (animating) {
            return
        }
        if (list.isEmpty()) {
            return
        }
        items.clear()
        items.addAll(list)
        currentIndex = 0
        showCurrentItem()
    }
}
