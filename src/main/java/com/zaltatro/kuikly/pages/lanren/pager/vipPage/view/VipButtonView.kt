/*
 * A pill-shaped VIP entry button that reports exposure with tracking parameters and passes its
 * trace id to a click callback. A light-sweep image loops through a timer-driven cycle: layout
 * starts a 1 s timer, the timer sets translateAnimationFlag, the flag drives a 1 s linear
 * transform animation, and the animation's completion resets the image and arms the timer again.
 * The pending-timer id is shared state, so only one delay is ever pending, and unloading clears
 * it. When attr.showPendingOrder is set, a countdown label takes the place of the plain button
 * text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer
import colors.parseColor
import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.utils.CountdownFormatter
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageSpan
import com.tencent.kuikly.core.views.ImageView
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

// 扩展函数，将VipButtonView添加到父视图
internal fun ViewContainer<*, *>.VipButtonView(init: VipButtonView.() -> Unit) {
    // Each call creates a new button and runs init on it before it joins the container.
    addChild(VipButtonView(), init)
}

internal class VipButtonView : ComposeView<VipButtonViewAttr, VipButtonViewEvent>() {

    /**
     * 按钮上的流动光
     */
    internal var btnAnimate: ViewRef<ImageView>? = null

    /**
     * 流动光延迟动效的定时器标识
     */
    private var delayBtnAnimateFlag: String? = null

    /**
     * Cancels the pending delay, if any, and nulls the id so that a later startDelayBtnAnimate can
     * arm a new one.
     */
    private fun clearDelayBtnAnimate() {
        delayBtnAnimateFlag?.let {
            clearTimeout(it)
        }
        delayBtnAnimateFlag = null
    }

    /**
     * 动画是否进行中
     */
    internal var translateAnimationFlag by observable(false)

    /**
     * 延迟动画控制
     */
    internal fun startDelayBtnAnimate() {
        // The null check guards against stacking timers: repeated viewDidLayout calls while a
        // delay is pending do nothing.
        if (delayBtnAnimateFlag == null) {
            delayBtnAnimateFlag = runDelayed(1000) {
                // The id is cleared before the flag is raised, so the completion handler's next
                // startDelayBtnAnimate call is free to schedule again.
                delayBtnAnimateFlag = null
                // Raising the flag re-runs the Image attr, which applies the transform and enables
                // the named animation together.
                translateAnimationFlag = true
            }
        }
    }

    internal var traceId: String by observable("")
        private set

    internal var maxContentWidth: Float by observable(0f)

    override fun created() {
        super.created()

        traceId = TraceIdManager.get()
    }

    override fun viewDidLayout() {
        super.viewDidLayout()

        // Layout can fire many times, and the guard in startDelayBtnAnimate keeps this to one
        // pending timer.
        startDelayBtnAnimate()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        // Without this the delayed block could still fire and set the flag after the view is gone.
        clearDelayBtnAnimate()
    }

    override fun createAttr(): VipButtonViewAttr = VipButtonViewAttr()

    override fun createEvent(): VipButtonViewEvent = VipButtonViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                // Exposure tracking for the button: the parameter map always carries the trace id
                // and an intercept flag, then gets scene entries depending on pending-order state.
                dtElement {
                    setElementId("vip_entrance")
                    setElementParams(mutableMapOf<String, Any>(
                        "lr_trace_id" to ctx.traceId,
                        "lr_vip_resource_intercept" to 0,
                        "" to 1
                    ).apply {
                        // Only the normal, non-pending state also reports lr_vip_respend from the
                        // attr.
                        if (ctx.attr.showPendingOrder) {
                            put("lr_vip_scene_id", "")
                        } else {
                            put("lr_vip_scene_id", "")
                            put("lr_vip_respend", ctx.attr.vipRespend)
                        }
                    })
                }

                size(ctx.attr.btnWidth, ctx.attr.btnHeight)
                marginTop(ctx.attr.btnMarginTop)
                alignSelfCenter()
                justifyContentCenter()
                alignItemsCenter()
                // Half the height gives fully rounded ends, so a 40-high button gets a radius of
                // 20.
                borderRadius(ctx.attr.btnHeight / 2f)

                // Only the compared literal selects the fixed three-stop gradient; any other
                // string is parsed and used as a solid colour.
                if (ctx.attr.btnBackgroundColor == "")
                    backgroundLinearGradient(
                        Direction.TO_RIGHT,
                        ColorStop(Color.parseColor("", ""), 0.0f),
                        ColorStop(Color.parseColor("", ""), 0.5f),
                        ColorStop(Color.parseColor("", ""), 1.0f)
                    )
                else
                    backgroundColor(Color.parseColor(ctx.attr.btnBackgroundColor, ctx.attr.btnBackgroundColor))
            }
            event {
                click {
                    // The callback receives the view's trace id, and nothing happens if no handler
                    // was registered.
                    ctx.event.onBtnClickHandler?.invoke(ctx.traceId)
                }
            }
            Image {
                ref {
                    ctx.btnAnimate = it
                }
                attr {
                    size(90f, 40f)
                    absolutePosition(0f, -90f)
                    // The transform exists only while the flag is true, and the animation call
                    // below is keyed on that same flag, so the sweep runs once per true phase.
                    if (ctx.translateAnimationFlag) transform(Translate(0f, 0f, 345f))
                    animation(
                        Animation.linear(1.0f, "btn_transform_animate"),
                        ctx.translateAnimationFlag
                    )
                    src(ImageUri.pageAssets("icon_vip_btn_sg.webp").toUrl("VipPage"))
                }
                event {
                    // Fires after the 1 s sweep ends: the image snaps back to a zero translate and
                    // the flag drops, ready for the next cycle.
                    animationCompletion {
                        ctx.btnAnimate?.view?.attr {
                            transform(Translate(0f, 0f))
                            ctx.translateAnimationFlag = false
                        }

                        // Re-arming here closes the loop, giving roughly one second of pause and
                        // one second of sweep for as long as the view lives.
                        ctx.startDelayBtnAnimate()
                    }
                }
            }
            // The pending-order countdown replaces the plain text label, and the two are mutually
            // exclusive.
            vif({ ctx.attr.showPendingOrder }) {
                View {
                    attr {
                        // minWidth is applied only after a positive width has been measured, which
                        // keeps the label from narrowing as countdown digits change.
                        if(ctx.maxContentWidth > 0f) {
                            minWidth(ctx.maxContentWidth)
                        }
                    }

                    // The platform check picks plain row views on one platform and a single
                    // RichText on the others.
                    vif({ ctx.pagerData.isOhOs() }) {
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                            }

                            Image {
                                attr {
                                    size(8f, 14f)
                                    src(ImageUri.commonAssets("icon_pending_order.webp"))
                                }
                            }

                            Text {
                                attr {
                                    marginLeft(4f)
                                    text("")
                                    fontSize(13f)
                                    fontWeight500()
                                    color(Color.parseColor(ctx.attr.btnTextColor, ctx.attr.btnTextColor))
                                }
                            }

                            Text {
                                attr {
                                    // remainingTime is observable, so each update to it re-renders
                                    // this formatted countdown.
                                    text("${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                    fontSize(10f)
                                    marginLeft(2f)
                                    fontWeight400()
                                    color(Color.parseColor(ctx.attr.btnTextColor, ctx.attr.btnTextColor))
                                }
                            }
                        }
                    }
                    velse {
                        RichText {
                            attr {
                                textAlignCenter()
                                useDpFontSizeDim(true)
                            }

                            ImageSpan {
                                size(8f, 14f)
                                src(ImageUri.commonAssets("icon_pending_order.webp"))
                            }

                            Span {
                                marginLeft(4f)
                                text("")
                                fontSize(ctx.attr.btnTextSize)
                                fontSize(13f)
                                fontWeight500()
                                color(Color.parseColor(ctx.attr.btnTextColor, ctx.attr.btnTextColor))
                            }

                            Span {
                                text("${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                fontSize(10f)
                                marginLeft(2f)
                                fontWeight400()
                                color(Color.parseColor(ctx.attr.btnTextColor, ctx.attr.btnTextColor))
                            }

                            event {
                                // Only this RichText branch reports its width. maxContentWidth
                                // only grows: widths 80 then 76 leave it at 80, and the
                                // container's minWidth follows it.
                                layoutFrameDidChange {
                                    if (it.width > ctx.maxContentWidth) {
                                        ctx.maxContentWidth = it.width
                                    }
                                }
                            }
                        }
                    }
                }
            }
            velse {
                View {
                    Text {
                        attr {
                            text(ctx.attr.btnText)
                            fontSize(ctx.attr.btnTextSize)
                            // Only weights 600 and 500 are mapped; any other value leaves the text
                            // at its default weight.
                            if (ctx.attr.fontWeight == 600)
                                fontWeight600()
                            else if (ctx.attr.fontWeight == 500)
                                fontWeight500()

                            color(Color.parseColor(ctx.attr.btnTextColor, ctx.attr.btnTextColor))
                            useDpFontSizeDim(true)
                            visibility(!ctx.attr.showPendingOrder)
                        }
                    }
                }
            }
        }
    }
}
