/*
 * Shows a rounded pay button with centred text over a background colour, and sweeps a light image
 * across it on a timer. About 2000 ms after layout, the timer sets btnTranslateAnimationFlag to
 * true if the button is enabled. That change drives a 1-second ease-in translate of the light
 * image from the left edge to the right. When the animation completes, the light is put back at
 * its start, the flag is cleared and, while enabled, the next delay is scheduled. Unloading the
 * view cancels any pending delay.
 */
package com.zaltatro.kuikly.pages.lanren.view

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.timer.setTimeout
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageView
import com.tencent.kuikly.core.views.Text

/**
 * 目标：展示一个支付按钮，光点定时扫过按钮
 */
class PayAnimatorButtonView : ComposeView<PayAnimatorButtonViewAttr, PayAnimatorButtonViewEvent>() {

    /**
     * The light image's attr block reads this flag: when true it applies the translate, and the
     * flag's value is also the trigger passed to animate.
     */
    private val btnTranslateAnimationFlagDelegate = observableProperty(false)
    internal var btnTranslateAnimationFlag by btnTranslateAnimationFlagDelegate

    /**
     * Holds the id returned by setTimeout while a delay is pending, or null when none is pending;
     * a non-null value stops startDelayBtnAnimate from scheduling a second timer.
     */
    private var delayBtnAnimateFlag: String? = null

    /**
     * Cancels the pending timer if there is one, then resets the id so a later start can schedule
     * again.
     */
    private fun clearDelayBtnAnimate() {
        delayBtnAnimateFlag?.apply {
            clearTimeout(this@PayAnimatorButtonView, this)
        }
        delayBtnAnimateFlag = null
    }

    /**
     * Schedules at most one pending sweep; it is called after layout and again after each finished
     * sweep.
     */
    internal fun startDelayBtnAnimate() {
        if (delayBtnAnimateFlag == null) {
            delayBtnAnimateFlag = setTimeout(this@PayAnimatorButtonView, 2000) {
                // Sweep starts only if the button is still enabled when the 2000 ms delay ends;
                // either way the timer is done, so a later call can schedule the next one.
                delayBtnAnimateFlag = null
                if (attr.enable) {
                    btnTranslateAnimationFlag = true
                }
            }
        }
    }

    override fun viewDidLayout() {
        super.viewDidLayout()
        startDelayBtnAnimate()
    }

    /**
     * Cancelling here keeps the timer callback from firing for a view that has been unloaded.
     */
    override fun viewDidUnload() {
        super.viewDidUnload()
        clearDelayBtnAnimate()
    }

    override fun createAttr() = PayAnimatorButtonViewAttr()

    override fun createEvent() = PayAnimatorButtonViewEvent()

    override fun body(): ViewContainer<*, *>.() -> Unit {
        val ctx = this
        return {
            attr {
                width(ctx.attr.buttonWidth)
                height(ctx.attr.buttonHeight)
                flexDirectionRow()
                borderRadius(ctx.attr.buttonHeight / 2)
                // A disabled button is drawn at half opacity and touchEnable(false) stops touches;
                // the click handler checks enable again before invoking buttonClick.
                opacity(if (ctx.attr.enable) 1f else 0.5f)
                allCenter()
                touchEnable(ctx.attr.enable)
            }
            event {
                click {
                    if (ctx.attr.enable) {
                        ctx.event.buttonClick?.invoke()
                    }
                }
            }
            /**
             * 衬底色
             * */
            Image {
                attr {
                    absolutePosition(0f, 0f, 0f, 0f)
                    backgroundColor(ctx.attr.buttonBackgroundColor)
                }
            }
            /**
             * 衬底-亮白光效果图
             * */
            var btnAnimate: ViewRef<ImageView>? = null
            Image {
                ref {
                    btnAnimate = it
                }
                attr {
                    // The 200-wide light starts at left -200, just off the left edge; translating
                    // by buttonWidth + 200 moves it to left = buttonWidth, e.g. a 300-wide button
                    // moves it 500.
                    absolutePosition(0f, -200f)
                    width(200f)
                    height(42f)

                    if (ctx.btnTranslateAnimationFlag) {
                        transform(Translate(0f, 0f, (ctx.attr.buttonWidth + 200f), 0f))
                    }
                    /*
                   * Animation.easeIn(1f, "btn_transform_animate") 表示动画时间为 1 秒
                   * "btn_transform_animate" 表示 animationName
                   * btnTranslateAnimationFlag 表示 值发生变化则出发动画
                   * */
                    animate(
                        Animation.easeIn(1f, "btn_transform_animate"),
                        ctx.btnTranslateAnimationFlag
                    )

                    src(ctx.attr.buttonAnimatorLightSrc)
                }
                event {
                    animationCompletion {
                        // Puts the light back at its start and clears the flag, then schedules the
                        // next sweep if still enabled, so sweeps repeat until the button is
                        // disabled or unloaded.
                        btnAnimate?.view?.let {
                            it.attr {
                                transform(Translate(0f, 0f))
                                ctx.btnTranslateAnimationFlag = false
                            }
                        }
                        if (ctx.attr.enable) {
                            ctx.startDelayBtnAnimate()
                        }
                    }
                }
            }
            Text {
                attr {
                    text(ctx.attr.buttonText)
                    fontSize(ctx.attr.buttonTextSize)
                    fontWeight600()
                    alignSelfCenter()
                    color(ctx.attr.buttonTextColor)
                }
            }
        }
    }
}
