/*
 * Renders one horizontal row: an avatar with an optional overlay decoration, the name, an optional
 * time section, and the IP text pushed to the right end. UserTrendsTopView reads every value it
 * shows from UserTrendsTopViewAttr, whose observable fields are set directly or through the
 * apply-named setters. The extension function at the end mounts the view into any container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.utils.CountdownFormatter
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import sn.toColor

/**
 * Uses the plain ComposeEvent, so it emits no events of its own; everything it shows comes from
 * attr.
 */
class UserTrendsTopView : ComposeView<UserTrendsTopViewAttr, ComposeEvent>() {

    override fun createAttr(): UserTrendsTopViewAttr {
        return UserTrendsTopViewAttr()
    }

    override fun createEvent(): ComposeEvent {
        return ComposeEvent()
    }

    override fun body(): ViewBuilder {
        // Keeps a reference to this view because the receiver changes inside the nested builder
        // and attr lambdas, and only ctx still reaches the component's attr there.
        val ctx = this

        return {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    justifyContentFlexStart()
                    height(20f)
                }
                View {
                    attr {
                        size(16f, 16f)
                        alignItemsCenter()
                        overflow(false)
                    }

                    Image {
                        attr {
                            src(ctx.attr.cover)
                            borderRadius(8f)
                            size(16f, 16f)
                            placeholderSrc("assets://common/default_avatar.webp")
                        }
                    }

                    // Shows the overlay only when decoration is non-empty, so the default empty
                    // string leaves the bare avatar.
                    vif({ ctx.attr.decoration.length > 0 }) {
                        Image {
                            attr {
                                // Positioned at -3,-3 with size 22, it overhangs the 16-point
                                // avatar by 3 points on every side (3 + 16 + 3 = 22) and stays
                                // centred over it.
                                positionAbsolute()
                                width(22f)
                                height(22f)
                                left(-3f)
                                top(-3f)
                                src(ctx.attr.decoration)
                            }
                        }
                    }
                }

                Text {
                    attr {
                        fontWeight400()
                        fontSize(14f)
                        color(ThemeColors.nameColor())
                        marginLeft(6f)
                        text(ctx.attr.name)
                    }
                }

                // Both texts in this block appear only for a positive time, so zero or a negative
                // value hides the pair.
                vif ({ctx.attr.time > 0L}) {
                    Text {
                        attr {
                            fontWeight400()
                            fontSize(10f)
                            color(
                                Color.toColor("", "")
                            )
                            text("")
                        }
                    }

                    Text {
                        attr {
                            fontWeight400()
                            fontSize(13f)
                            color(ThemeColors.timeColor())
                            // time is in seconds and is scaled to milliseconds before formatting,
                            // so 90 becomes 90000.
                            text(CountdownFormatter.format(ctx.attr.time * 1000L))
                        }
                    }
                }
                // 占位使后面的元素靠右
                View {
                    attr {
                        // Takes all the leftover row width, so the IP text sits at the far right
                        // whatever the name's length.
                        flex(1f)
                    }
                }

                // IP定位
                Text {
                    attr {
                        fontWeight400()
                        fontSize(10f)
                        color(ThemeColors.ipColor())
                        text(ctx.attr.ip)
                    }
                }
            }
        }
    }

}

/** The head line of a trends row: the author's avatar (and its decoration), name, time and IP area. */
class UserTrendsTopViewAttr : ComposeAttr() {
    var cover by observable("")
    var decoration by observable("")
    var name by observable("")
    /** Seconds since the epoch; 0 hides the time. */
    var time by observable(0L)
    var ip by observable("")

    @JvmName("applyCover")
    fun setCover(value: String) { cover = value }
    @JvmName("applyDecoration")
    fun setDecoration(value: String) { decoration = value }
    @JvmName("applyName")
    fun setName(value: String) { name = value }
    @JvmName("applyTime")
    fun setTime(value: Long) { time = value }
    @JvmName("applyIp")
    fun setIp(value: String) { ip = value }
}

/**
 * Creates a new UserTrendsTopView, adds it as a child of the receiving container, and runs init on
 * it to set its attr values.
 */
fun ViewContainer<*, *>.UserTrendsTopView(init: UserTrendsTopView.() -> Unit) {
    addChild(UserTrendsTopView(), init)
}
