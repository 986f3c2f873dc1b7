/*
 * Three small compose views fill the edges of a bookshelf list: a message with a button for an
 * empty list, a footer line for a list shown in full, and a grey cell that leads to choosing
 * songs. Each view reads its observable attr fields inside body, so setting text or topOffset
 * later changes what is drawn. The empty view's button hands its trackParams to dtElement and
 * calls primaryClick when tapped. The ViewContainer extensions at the end add each view as a child
 * and run the caller's init on it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.otherView

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.dtElement

class LRBookshelfListEmptyAttr : ComposeAttr() {
    /** Distance of the message from the view's top. */
    var topOffset by observable(0f)
    var text by observable("")
    /**
     * A plain field, not observable, set through trackParams(...); the button's attr block reads
     * it, but changing it does not by itself rerun that block.
     */
    internal var trackParams: Map<String, Any?> = emptyMap()

    fun trackParams(params: Map<String, Any?>) {
        trackParams = params
    }
}

class LRBookshelfListEmptyEvent : ComposeEvent() {
    /**
     * Null until onPrimaryClick is called; the button's click uses ?.invoke, so a tap with no
     * handler does nothing.
     */
    internal var primaryClick: (() -> Unit)? = null

    fun onPrimaryClick(handler: () -> Unit) {
        primaryClick = handler
    }
}

/** An empty bookshelf list: its message and a button ("去发现") that leads on. */
class LRBookshelfListEmptyView : LRBaseComposeView<LRBookshelfListEmptyAttr, LRBookshelfListEmptyEvent>() {
    override fun createAttr() = LRBookshelfListEmptyAttr()
    override fun createEvent() = LRBookshelfListEmptyEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                alignItemsCenter()
                // Read inside attr, so a change of topOffset moves the message and button down
                // without a new view.
                paddingTop(ctx.attr.topOffset)
            }
            Text {
                attr {
                    fontSize(14f)
                    color(Color(0xFF999999))
                    text(ctx.attr.text)
                }
            }
            Text {
                attr {
                    marginTop(16f)
                    fontSize(14f)
                    color(Color(0xFFF39C11))
                    text("去发现")
                    dtElement {
                        name("empty_button")
                        // The caller's params go to dtElement unchanged; they are empty unless
                        // trackParams was called.
                        extraParams(ctx.attr.trackParams)
                    }
                }
                event {
                    click { ctx.event.primaryClick?.invoke() }
                }
            }
        }
    }
}

class LRBookshelfListFooterAttr : ComposeAttr() {
    var text by observable("")
}

/** The line under a bookshelf list that has shown all of it (for example "共12首音乐"). */
class LRBookshelfListFooterView : LRBaseComposeView<LRBookshelfListFooterAttr, ComposeEvent>() {
    override fun createAttr() = LRBookshelfListFooterAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { allCenter() }
            Text {
                attr {
                    fontSize(12f)
                    color(Color(0xFF999999))
                    text(ctx.attr.text)
                }
            }
        }
    }
}

/** The last cell of a short music list: a button that leads to choosing more songs. */
class LRBookshelfMusicEmptyView : LRBaseComposeView<ComposeAttr, ComposeEvent>() {
    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    /**
     * It has no attr fields and no event of its own, so a caller that wants it tappable adds its
     * click in init.
     */
    override fun body(): ViewBuilder = {
        attr {
            allCenter()
            borderRadius(8f)
            backgroundColor(Color(0xFFF7F7F7))
        }
        Text {
            attr {
                fontSize(14f)
                color(Color(0xFF666666))
                text("去选歌")
            }
        }
    }
}

fun ViewContainer<*, *>.LRBookshelfListEmptyView(init: LRBookshelfListEmptyView.() -> Unit) =
    addChild(LRBookshelfListEmptyView(), init)

fun ViewContainer<*, *>.LRBookshelfListFooterView(init: LRBookshelfListFooterView.() -> Unit) =
    addChild(LRBookshelfListFooterView(), init)

fun ViewContainer<*, *>.LRBookshelfMusicEmptyView(init: LRBookshelfMusicEmptyView.() -> Unit) =
    addChild(LRBookshelfMusicEmptyView(), init)
