/*
 * Provides two building blocks for the quality settings list: QualityTitle, a section heading, and
 * QualityRow, a row whose name, membership mark and check mark follow observable attributes.
 * Setting those attributes after creation therefore redraws the row. Each view has a ViewContainer
 * builder that adds it as a child and runs the caller's setup, and neither view handles taps
 * itself.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag
import theme.ThemeColors

/** A section title of the quality settings. */
class QualityTitleAttr : ComposeAttr() {
    /**
     * The title is observable, so a title set after the view is built still updates the text.
     */
    var titleText: String by observable("")

    fun title(title: String) { titleText = title }
}

class QualityTitle : ComposeView<QualityTitleAttr, ComposeEvent>() {
    override fun createAttr() = QualityTitleAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                paddingLeft(12f)
                justifyContentCenter()
            }
            Text {
                attr {
                    fontSize(12f)
                    color(ThemeColors.secondaryText())
                    text(ctx.attr.titleText)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.QualityTitle(init: QualityTitle.() -> Unit) {
    addChild(QualityTitle(), init)
}

/** One quality row: its name, a VIP or SVIP mark by its tag, and a check when it is the chosen one. */
class QualityRowAttr : ComposeAttr() {
    var qualityType: String by observable("")
    /**
     * Holds a ResQualityTag raw value. FREE, the default, and any number other than VIP's or
     * SVIP's show no mark.
     */
    var itemTag: Int by observable(ResQualityTag.FREE.rawValue)
    var selected: Boolean by observable(false)
    var isWiFI: Boolean by observable(true)
}

class QualityRow : ComposeView<QualityRowAttr, ComposeEvent>() {
    override fun createAttr() = QualityRowAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                alignItemsCenter()
                paddingLeft(12f)
                paddingRight(12f)
                backgroundColor(ThemeColors.cardBackground())
            }
            Text {
                attr {
                    // Taking the free width pushes the mark and the check to the row's right end.
                    flex(1f)
                    fontSize(16f)
                    color(ThemeColors.titleColor())
                    text(ctx.attr.qualityType)
                }
            }
            // Only one of the two marks can show, since the tag is a single number compared with
            // each raw value.
            vif({ ctx.attr.itemTag == ResQualityTag.VIP.rawValue }) {
                Text { attr { fontSize(10f); color(Color(0xFFEBB546)); text("VIP") } }
            }
            vif({ ctx.attr.itemTag == ResQualityTag.SVIP.rawValue }) {
                Text { attr { fontSize(10f); color(Color(0xFFEBB546)); text("SVIP") } }
            }
            // The check only reflects selected; choosing a row and clearing the others is up to
            // the code that builds the rows.
            vif({ ctx.attr.selected }) {
                Text { attr { marginLeft(8f); fontSize(16f); color(Color(0xFFF39C11)); text("✓") } }
            }
        }
    }
}

fun ViewContainer<*, *>.QualityRow(init: QualityRow.() -> Unit) {
    addChild(QualityRow(), init)
}
