package com.zaltatro.kuikly.pages.lanren.component

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text

/**
 * A user's text that may hold stickers: the text in the given size, line height, colour and number
 * of lines. Sticker codes show as their text (no sticker images are bundled).
 */
class LRStickerRichText : ComposeView<LRStickerRichTextAttr, ComposeEvent>() {
    override fun createAttr() = LRStickerRichTextAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            Text {
                attr {
                    text(ctx.attr.content)
                    fontSize(ctx.attr.textSize)
                    lineHeight(ctx.attr.textLineHeight)
                    lines(ctx.attr.maxLines)
                    color(ctx.attr.textColor)
                    textOverFlowTail()
                }
            }
        }
    }
}

class LRStickerRichTextAttr : ComposeAttr() {
    var content by observable("")
    var textSize by observable(15f)
    var textLineHeight by observable(21f)
    var maxLines by observable(0)
    var textColor by observable(Color.BLACK)
    /** The width and height a sticker takes in the text. */
    var stickerWidth = 0f
    var stickerHeight = 0f

    fun text(text: String) { content = text }
    fun fontSize(size: Float) { textSize = size }
    fun lineHeight(height: Float) { textLineHeight = height }
    fun lines(lines: Int) { maxLines = lines }
    fun color(color: Color) { textColor = color }
    fun stickerSize(width: Float, height: Float) {
        stickerWidth = width
        stickerHeight = height
    }
}

fun ViewContainer<*, *>.LRStickerRichText(init: LRStickerRichText.() -> Unit) {
    addChild(LRStickerRichText(), init)
}

fun ViewContainer<*, *>.stickerRichText(init: LRStickerRichText.() -> Unit) = LRStickerRichText(init)
