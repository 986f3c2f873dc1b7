/*
 * Shows a block of text that collapses to two lines, with a tap toggle, when it runs longer than
 * two lines. A first pass renders plain Text only to measure its height, turns that into a line
 * count, and then switches state so the second branch renders a RichText ending in a
 * PlaceholderSpan. The placeholder reports its frame into the observable placeholder fields, and
 * an absolutely positioned toggle view uses them to place itself. Tapping the toggle flips
 * expanded, which changes the line limit, the placeholder width and where the toggle sits.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ImageSpan
import com.tencent.kuikly.core.views.PlaceholderSpan
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.KRMColor
import theme.ThemeColors

internal class UserHomeExpendView : ComposeView<UserHomeExpendAttr, ComposeEvent>() {
    /**
     * Flipped only by the toggle's click handler, and read by the RichText line limit, the
     * placeholder size and the toggle's layout and icon.
     */
    private var expanded by observable(false)

    /**
     * These four fields are written by spanFrameDidChanged and read by the toggle only while
     * expanded.
     */
    var placeholderX by observable(0f)
    var placeholderY by observable(0f)
    var placeholderWidth by observable(0f)
    var placeholderHeight by observable(0f)

    /**
     * Whole lines in the measured text, truncated toward zero: a height of 72 with lineHeight 24
     * gives 3, while 70 gives 2.
     */
    private var lineCount by observable(0)

    /**
     * 0 means the measurement pass is showing and 1 means the final view is showing; nothing here
     * sets it back to 0, so the measurement runs once per instance.
     */
    private var state by observable(0)
    override fun createAttr(): UserHomeExpendAttr {
        return UserHomeExpendAttr()
    }

    override fun createEvent(): ComposeEvent {
        return ComposeEvent()
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
            }
            // first pass lays out plain text only to measure its line count
            vif({ctx.state==0}){
                Text {
                    attr {
                        margin(left = ctx.attr.marginStartOrEnd, right = ctx.attr.marginStartOrEnd)
                        text(ctx.attr.content)
                        color(ThemeColors.primaryTextColor())
                        fontSize(16f)
                        lineHeight(ctx.attr.lineHeight)
                    }
                    event {
                        layoutFrameDidChange {
                            // Setting state here swaps this Text out for the velse branch, so
                            // lineCount must be assigned first.
                            ctx.lineCount = (it.height / ctx.attr.lineHeight).toInt()
                            ctx.state = 1
                        }
                    }
                }
            }
            velse{
                View {
                    attr {
                        margin(left = ctx.attr.marginStartOrEnd, right = ctx.attr.marginStartOrEnd)
                    }

                    RichText {
                        attr {
                            // Text of exactly two lines is never clamped and gets no toggle.
                            if (ctx.lineCount>2&&!ctx.expanded){

                                lines(2)
                            }else{
                                lines(0)
                            }
                        }
                        Span {
                            text(ctx.attr.content)
                            color(ThemeColors.primaryTextColor())
                            fontSize(16f)
                            lineHeight(ctx.attr.lineHeight)
                        }

                        // Reserves room at the end of the text so the expanded toggle sits inline
                        // after the last word instead of on top of it.
                        PlaceholderSpan {
                            // The height of 24 matches the toggle view's fixed height.
                            placeholderSize(if (ctx.expanded) ctx.attr.expendWidthExpanded else ctx.attr.expendWidthUnExpanded,24f)
                            spanFrameDidChanged {
                                ctx.placeholderX = it.x
                                ctx.placeholderY = it.y
                                // This holds the space left to the right of the placeholder: with
                                // page width 375, margin 16, span width 60 and x 200, it is 375 -
                                // 32 - 60 - 200 = 83.
                                ctx.placeholderWidth = ctx.pagerData.pageViewWidth - ctx.attr.marginStartOrEnd*2 - it.width - it.x
                                ctx.placeholderHeight = it.height
                            }
                        }
                        event {

                        }
                    }
                    // The toggle exists only when the text was measured at more than two lines.
                    vif({ctx.lineCount>2}){
                        View {
                            attr {
                                positionAbsolute()
                                height(24f)
                                if (!ctx.expanded){
                                    width(ctx.attr.expendWidthUnExpanded)
                                    // This right-aligns the toggle in the content width: with page
                                    // 375, margin 16 and width 50, left is 293; top stays at a
                                    // fixed 24 whatever attr.lineHeight is.
                                    left(ctx.pagerData.pageViewWidth - ctx.attr.marginStartOrEnd*2 - ctx.attr.expendWidthUnExpanded)
                                    top(24f)
                                }else{
                                    width(ctx.attr.expendWidthExpanded)
                                    // 83 + 200 = 283, so the toggle's left edge lands at the
                                    // content width minus the span width, on the placeholder's
                                    // line.
                                    left(ctx.placeholderWidth + ctx.placeholderX)
                                    top(ctx.placeholderY)
                                }

                                justifyContentCenter()
                                alignItemsFlexEnd()
                                // The first stop differs from the rest, and the background holds
                                // the gradient color from 30% onward, so the toggle fades in over
                                // the text beneath it.
                                backgroundLinearGradient(Direction.TO_RIGHT,
                                    ColorStop(Color.KRMColor("", ""), 0f),
                                    ColorStop(ThemeColors.gradientColor(), 0.3f),
                                    ColorStop(ThemeColors.gradientColor(), 0.5f),
                                    ColorStop(ThemeColors.gradientColor(), 1f)
                                )
                            }
                            RichText {
                                Span {
                                    text( if (ctx.expanded) "" else "")
                                    fontSize(11f)
                                    color(ThemeColors.secondaryTextColor())
                                }
                                ImageSpan {
                                    size(9f,6f)
                                    src(ImageUri.pageAssets(if (ctx.expanded) "user_home_page_expend.webp" else "user_home_page_not_expend.webp"))
                                    borderRadius(5f)
                                }
                            }
                            event {
                                click {
                                    // Because expanded is observable, this one assignment
                                    // re-renders the line limit, the placeholder and this view.
                                    ctx.expanded = !ctx.expanded
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
