/*
 * Renders one quality option as a rounded card: a left column holding a title row with an optional
 * tier badge and a description, plus a 56×23 button placed absolutely on the right. The title and
 * description rows report their laid-out heights through layoutFrameDidChange into the observable
 * fields titleHeight and descHeight. Both the card height in body and the button's top offset in
 * usageView are computed from those fields, so they update when the text reflows. body sets the
 * card attributes, then adds contentView and usageView in that order, and each branch of the
 * button reads attr.svip and attr.isSelected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.boldTextStyle
import com.zaltatro.kuikly.pages.lanren.base.heightOf
import com.zaltatro.kuikly.pages.lanren.base.textStyle
import com.zaltatro.kuikly.pages.lanren.base.titleHeightOf
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import sn.rgba

class ResQualityItemView : LRBaseComposeView<ResQualityItemViewAttr, ResQualityItemViewEvent>() {

    /**
     * These are starting values used until the first layout callback arrives; 22 matches the title
     * text's line height. They are observable so that a measured height rebuilds the card height
     * and the button position.
     */
    var titleHeight by observable(22f)
    var descHeight by observable(17f)
    private fun contentView(): ViewBuilder {
        // ctx keeps a reference to this component, because inside the builder lambdas `this` is
        // the child view being built.
        val ctx = this
        return {
            // 标题、标签、描述
            View {
                attr {
                    marginLeft(12f)
                    marginTop(12f)
                    marginBottom(12f)
                    // The column is narrowed by a fixed 103 from the page width, so its text stops
                    // before the absolutely placed button area on the right.
                    width(ctx.pagerData.pageViewWidth - 103f)
                }
                // Title is added before description, so it sits above it in the column.
                ctx.titleView()(this)
                ctx.descView()(this)
            }
        }
    }
    fun titleView(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionRow()
                    height(Float.titleHeightOf(16f))
                    marginLeft(0f)
                    marginTop(0f)
                }
                event {
                    // Stores the title row's measured height; the write triggers recomputation of
                    // the card height and button offset.
                    layoutFrameDidChange {
                        titleHeight = it.height
                    }
                }
                Text {
                    attr {
                        marginLeft(0f)
                        marginTop(0f)
                        marginRight(0f)

                        boldTextStyle(16f)
                        lineHeight(22f)
                        color(ThemeColors.mainText())
                        text(ctx.attr.name)
                    }
                }
                // The vif/velseif chain shows at most one badge, in priority svip, then vip, then
                // free. For example, with svip and vip both true only the svip icon appears, and
                // with all three false no badge is shown.
                vif({ ctx.attr.svip }) {
                    // sVip
                    Image {
                        attr {
                            alignSelfCenter()
                            marginLeft(4f)
                            size(20f, 20f)
                            src(ImageUri.commonAssets("icon_svip_quality.webp"))
                        }
                    }
                }
                velseif({ ctx.attr.vip }) {
                    // vip
                    Image {
                        attr {
                            alignSelfCenter()
                            marginLeft(4f)
                            size(20f, 20f)
                            src(ImageUri.commonAssets("icon_vip_quality.webp"))
                        }
                    }
                }
                velseif({ ctx.attr.free }) {
                    // 免费
                    View {
                        attr {
                            alignSelfCenter()
                            allCenter()
                            marginLeft(4f)
                            borderRadius(2f)
                            backgroundColor(Color.rgba("", ""))
                            // The badge is 2 taller than the 10-size text height, matching the
                            // text's 1 top and 1 bottom margin.
                            height(Float.heightOf(10f) + 2f)
                        }
                        Text {
                            attr {
                                margin(1f, 4f, 1f, 4f)

                                color(ThemeColors.accent())
                                textStyle(10f)
                                text("")
                            }
                        }
                    }
                }

            }
        }
    }
    fun descView(): ViewBuilder {
        val ctx = this
        return {
            // 描述
            View {
                attr {
                    marginLeft(0f)
                    marginRight(0f)
                    marginTop(2f)
                }
                event {
                    // Stores the description block's measured height, including its effect on the
                    // card height below.
                    layoutFrameDidChange {
                        descHeight = it.height
                    }
                }
                Text {
                    attr {
                        color(ThemeColors.subText())
                        // The description uses text size 11 on Android and 13 on other platforms.
                        if (ctx.pagerData.isAndroid) {
                            textStyle(11f)
                        } else {
                            textStyle(13f)
                        }
                        text(ctx.attr.desc)
                    }
                }
            }
        }
    }
    private fun usageView(): ViewBuilder {
        val ctx = this
        // 使用按钮
        return {
            // The svip and non-svip buttons share size and layout. When selected, both use an
            // accent fill with neutral text; when unselected, the svip button uses its own fixed
            // color for border and text while the other uses accent.
            vif({ ctx.attr.svip }) {
                View {
                    attr {
                        positionAbsolute()
                        right(12f)
                        // This centers the 23-high button vertically in the card: card height
                        // minus 23, halved. With the default heights, (22 + 17 + 24 + 2 − 23) / 2
                        // = 21.
                        top((titleHeight + descHeight + 24f + 2f - 23f) / 2f)
                    }
                    View {
                        attr {
                            height(23f)
                            width(56f)
                            borderRadius(11.5f)
                            allCenter()
                            // A selected button is filled with accent; an unselected one is
                            // neutral with a 0.5 border.
                            if (ctx.attr.isSelected) {
                                backgroundColor(ThemeColors.accent())
                            } else {
                                backgroundColor(ThemeColors.neutral())
                                border(Border(0.5f, BorderStyle.SOLID, Color("")))
                            }
                        }
                        Text {
                            attr {
                                textStyle(13f)
                                marginTop(3f)
                                marginBottom(3f)
                                textAlignCenter()
                                if (ctx.attr.isSelected) {
                                    color(ThemeColors.neutral())
                                    text("")
                                } else {
                                    color(Color(""))
                                    text("")
                                }
                            }
                        }
                    }
                }
            }
            // This branch covers every item whose svip flag is false, including vip, free and
            // plain ones.
            velse {
                View {
                    attr {
                        positionAbsolute()
                        right(12f)
                        top((titleHeight + descHeight + 24f + 2f - 23f) / 2f)
                    }
                    View {
                        attr {
                            height(23f)
                            width(56f)
                            borderRadius(11.5f)
                            allCenter()
                            // Same fill rule as the svip button, but the unselected border is
                            // accent-colored.
                            if (ctx.attr.isSelected) {
                                backgroundColor(ThemeColors.accent())

                            } else {
                                backgroundColor(ThemeColors.neutral())
                                border(Border(0.5f, BorderStyle.SOLID, ThemeColors.accent()))
                            }
                        }
                        Text {
                            attr {
                                textStyle(13f)
                                marginTop(3f)
                                marginBottom(3f)
                                textAlignCenter()
                                // The text color inverts with the fill: neutral on the accent
                                // background when selected, accent on the neutral background
                                // otherwise.
                                if (ctx.attr.isSelected) {
                                    color(ThemeColors.neutral())
                                    text("")
                                } else {
                                    color(ThemeColors.accent())
                                    text("")
                                }
                            }
                        }
                    }
                }
            }

        }
    }
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(Color.rgba("", ""))
                marginLeft(12f)
                marginRight(12f)
                borderRadius(4f)
                flexDirectionRow()
                // Card height is derived from the measured rows: 24 covers the content column's
                // top and bottom margins of 12, and 2 covers the description's top margin. With
                // the defaults, 22 + 17 + 26 = 65.
                height(titleHeight + descHeight + 24f + 2f)
            }
            // The button view is absolutely positioned, so adding it after the content column
            // takes no space in the row layout.
            ctx.contentView()(this)
            ctx.usageView()(this)
        }
    }
    /**
     * Supplies the attribute object whose name, desc, svip, vip, free and isSelected fields drive
     * every branch above.
     */
    override fun createAttr(): ResQualityItemViewAttr {
        return ResQualityItemViewAttr()
    }

    override fun createEvent(): ResQualityItemViewEvent {
        return ResQualityItemViewEvent()
    }

}
