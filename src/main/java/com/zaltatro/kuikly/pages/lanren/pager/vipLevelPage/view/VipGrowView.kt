/*
 * Renders the membership growth table: a heading text, then a bordered row holding one vertical
 * column per entry of titleList. Each column stacks a header cell and one cell per item from
 * attr.vipGrowModule.items(), so items line up as rows across the columns. Column width comes from
 * the page width, set in initData, which created() calls before the lists are read. Colours come
 * from attr.titleColor and from attr.color with an alpha byte added by getColor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.common.applyFontSize
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.fromHex

class VipGrowView : ComposeView<VipGrowViewAttr, VipGrowViewEvent>() {

    internal val cellHeight = 40f
    /**
     * Observable, so the value assigned in initData reaches every cell bound through
     * width(ctx.cellWidth).
     */
    private var cellWidth by observable(80f)
    private var titleList by observableList<String>()

    // Prefixes the attr colour with an alpha value picked from the transparency percentage
    internal fun getColor(transparency: Int): Color {

        val color = attr.color

        // Only these five percentages map to a partial alpha. Any other value, such as 50, falls
        // back to FF (opaque).
        val transparencyHex = when (transparency) {
            5 -> "0D"
            15 -> "26"
            40 -> "66"
            60 -> "99"
            80 -> "CC"
            else -> "FF"
        }

        // The alpha byte goes in front of the colour digits. For example, attr.color "#123456"
        // with transparency 40 becomes "#66123456".
        val baseColor = "#" + transparencyHex + color.removePrefix("#")


        return Color.fromHex(baseColor)
    }

    internal fun setCellBackgroundColor(title: String, index: Int): Color {
        val baseColor = when {
            // Cells in the card-type column, and odd-indexed rows in every column, get the 5%
            // tint. Other cells are translucent white, which gives striped rows. For example, row
            // 0 of "开通赠送" is white and row 1 is tinted.
            title == "会员卡种" || index % 2 == 1 -> getColor(5)
            else -> Color.fromHex("#66FFFFFF")
        }
        return baseColor
    }

    override fun created() {
        super.created()

        initData()

    }

    fun initData() {
        titleList.addAll(listOf("会员卡种", "开通赠送", "每日成长值", "过期下降"))
        // Splits the page width, less 24, evenly over the four headings. For example, a width of
        // 375 gives (375 - 24) / 4 = 87.75 per column.
        cellWidth = (pagerData.pageViewWidth - 24f) / 4f
    }

    override fun createAttr(): VipGrowViewAttr {
        return VipGrowViewAttr()
    }

    override fun createEvent(): VipGrowViewEvent {
        return VipGrowViewEvent()
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Keeps a reference to this view, since inside the builder lambdas attr and this refer to
        // the child views being built.
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
            }
            Text {
                attr {
                    text(ctx.attr.vipGrowModule.title())
                    applyFontSize(18f)
                    color(Color.fromHex(ctx.attr.titleColor))
                    lineHeight(26f)
                }
            }
            View {
                attr {
                    marginTop(15f)
                    flexDirectionRow()
                    borderRadius(4f)
                    border(Border(0.25f, BorderStyle.SOLID, ctx.getColor(60)))
                }
                // The tables are built column by column. The headings run along the row, and each
                // heading's column fills downwards.
                vforIndex({ ctx.titleList }) { title, index, _ ->
                    View {
                        attr {
                            width(ctx.cellWidth)
                            flexDirectionColumn()
                        }

                        View {
                            attr {
                                width(ctx.cellWidth)
                                height(ctx.cellHeight)
                                allCenter()
                                border(Border(0.25f, BorderStyle.SOLID, ctx.getColor(60)))
                                borderRadius(0f)
                                backgroundColor(ctx.getColor(40))
                            }
                            Text {
                                attr {
                                    text(title)
                                    fontSize(12f)
                                    fontWeight600()
                                    color(Color.fromHex(ctx.attr.titleColor))
                                }
                            }
                        }
                        // The same item list is walked once per column. The index ix feeds the row
                        // striping in setCellBackgroundColor.
                        vforIndex({ ctx.attr.vipGrowModule.items() }) { item, ix, _ ->
                            View {
                                attr {
                                    width(ctx.cellWidth)
                                    height(ctx.cellHeight)
                                    allCenter()
                                    border(Border(0.25f, BorderStyle.SOLID, ctx.getColor(60)))
                                    borderRadius(0f)
                                    backgroundColor(ctx.setCellBackgroundColor(title, ix))
                                }
                                Text {
                                    attr {
                                        fontSize(12f)
                                        color(Color.fromHex(ctx.attr.titleColor))
                                        // The column heading decides which item field is shown.
                                        // These strings must match the entries added in initData
                                        // exactly. A heading that matches no branch leaves the
                                        // cell without text.
                                        when (title) {
                                            "开通赠送" -> {
                                                text("${item.openingBonus()}")
                                            }

                                            "过期下降" -> {
                                                text("${item.expiryDrop()}")
                                            }

                                            "每日成长值" -> {
                                                text("${item.dailyGrowth()}")
                                            }

                                            "会员卡种" -> {
                                                text(item.cardType())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                }
            }
        }
    }
}
