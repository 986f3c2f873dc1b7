/*
 * Base RecyclerView holder for gift panel cells. It keeps the last bound model, offers the root as
 * the default click view, and declares select, unselect, bounce and release hooks. It also
 * supplies three icon scale animations: select goes 1.0 to 1.15, bounce 1.15 to 1.3225 and back,
 * unselect 1.15 to 1.0. Each animation has a start listener that snaps scale to that animation's
 * first value.
 */
package com.lordaren.rif.business.delegate.gift.panel.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.module.gift.model.GiftItemModel

/**
 * 礼物面板item holder基类
 */
abstract class GiftItemVH(val view: View) : RecyclerView.ViewHolder(view) {

    protected var model: GiftItemModel? = null
        private set

    /**
     * 绑定数据
     */
    @CallSuper
    open fun bind(model: GiftItemModel) {
        // Only this base sets the model, so an override that skips super leaves update() and the
        // subclasses' model reads stale or null.
        this.model = model
    }

    /**
     * 更新数据
     */
    open fun update() {}

    /** The view that takes the item's clicks. */
    open fun getClickView(): View = view

    /**
     * 播放弹跳动效
     */
    abstract fun playBounce()

    /**
     * 选中当前item
     */
    abstract fun onSelect()

    /**
     * 取消选中当前item
     */
    abstract fun onUnselect()

    /**
     * 释放资源
     */
    abstract fun onRelease()

    /**
     * The cast is not checked here, so a wrong type fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> findViewById(id: Int): T = view.findViewById<View>(id) as T


    class BounceStartListener(
        animator: ObjectAnimator?, animator1: ObjectAnimator?, private val view: View
    ) : AnimatorListenerAdapter() {
        /**
         * Sets both axes to 1.15, the bounce's start value, before it runs.
         */
        override fun onAnimationStart(animation: Animator?) {
            view.scaleX = 1.15f
            view.scaleY = 1.15f
        }
    }

    class ScaleUpStartListener(
        animator: ObjectAnimator?, animator1: ObjectAnimator?, private val view: View
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            view.scaleX = 1.15f
            view.scaleY = 1.15f
        }
    }

    class ScaleResetStartListener(
        animator: ObjectAnimator?, animator1: ObjectAnimator?, private val view: View
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }

    protected fun createBounceAnimator(view: View): Animator {
        // Peak 1.3225 is 1.15 × 1.15. Setting duration on the set gives each child 200 ms.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.15f, 1.3225f, 1.15f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.15f, 1.3225f, 1.15f)
        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 200L
            addListener(BounceStartListener(scaleXAnimator, scaleYAnimator, view))
        }
    }

    protected fun createSelectAnimator(view: View): Animator {
        // Starts from 1.0, the value the reset listener sets on start, and ends at the selected
        // size, 1.15.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f)
        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 200L
            addListener(ScaleResetStartListener(scaleXAnimator, scaleYAnimator, view))
        }
    }

    protected fun createUnselectAnimator(view: View): Animator {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.15f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.15f, 1.0f)
        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            // A 1 ms duration makes the scale-down effectively a jump back to 1.0.
            duration = 1L
            addListener(ScaleUpStartListener(scaleXAnimator, scaleYAnimator, view))
        }
    }
}
