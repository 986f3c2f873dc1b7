/*
 * Draws a vertical level marker: a small label on top, then a thin track 36 units tall whose fill
 * rises from the bottom in proportion to progress. All sizes, colors and text are read from
 * VipLevelProgressBarAttr inside the attr blocks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipLevelProgressBar : ComposeView<VipLevelProgressBarAttr, VipLevelProgressBarEvent>() {

    override fun createAttr(): VipLevelProgressBarAttr {
        return VipLevelProgressBarAttr()
    }

    override fun createEvent(): VipLevelProgressBarEvent {
        return VipLevelProgressBarEvent()
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Captures the component, because inside the nested DSL blocks this refers to the child
        // view and not to the bar.
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionColumn()
                    alignItemsCenter()
                    width(ctx.attr.barWidth)
                    height(ctx.attr.barHeight)
                }

                Text {
                    attr {
                        text(ctx.attr.text)
                        color(ctx.attr.textColor)
                        fontSize(7f)
                        fontWeight600()
                    }
                }
                // The track is 1 unit wide, sits 2 units below the label and is centered. Its 36
                // height must match the factor used for the fill.
                View {
                    attr {
                        top(2f)
                        width(1f)
                        height(36f)
                        backgroundColor(ctx.attr.inactiveColor)
                        alignSelfCenter()
                    }

                    // Absolute positioning with bottom 0 anchors the fill to the track's base, so
                    // it grows upward. For example, progress 0.5 gives a height of 0.5 * 36 = 18,
                    // which fills half the track. Progress is used as given here, so keeping it
                    // within 0 to 1 is left to the caller.
                    View {
                        attr {
                            positionAbsolute()
                            width(1f)
                            bottom(0f)
                            height(ctx.attr.progress * 36f)
                            backgroundColor(ctx.attr.activeColor)
                        }
                    }
                }
            }
        }
    }
}
