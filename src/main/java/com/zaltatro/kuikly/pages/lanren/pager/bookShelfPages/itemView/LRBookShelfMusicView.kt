/*
 * Draws one selectable song row and turns its taps into callbacks. The attr holds the row's model
 * and a disabled flag, both observable, and the event holds the handlers a parent registers
 * through its on... setters. Every tap, whether on the row, the play label or the check mark, goes
 * through fire, which does nothing until a model is set and while disabled is true. The play and
 * check labels read playing and selected from the model, so they flip only when the parent updates
 * those fields.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.itemView

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel

class LRBookShelfMusicAttr : ComposeAttr() {
    internal var model: LRBookshelfMusicModel? by observable(null)
    internal var disabled by observable(false)
    internal var playButtonElement: DtElement? = null

    fun model(model: LRBookshelfMusicModel) {
        this.model = model
    }

    /** Ignores taps while true (a request is running). */
    fun disabled(disabled: Boolean) {
        this.disabled = disabled
    }

    /** The report data of the row's play button. */
    fun playButtonDt(init: DtElement.() -> Unit) {
        playButtonElement = DtElement().apply(init)
    }
}

class LRBookShelfMusicEvent : ComposeEvent() {
    internal var itemClick: ((LRBookshelfMusicModel) -> Unit)? = null
    internal var playClick: ((LRBookshelfMusicModel) -> Unit)? = null
    internal var selectClick: ((LRBookshelfMusicModel) -> Unit)? = null
    internal var check: ((LRBookshelfMusicModel) -> Unit)? = null
    internal var uncheck: ((LRBookshelfMusicModel) -> Unit)? = null

    fun onItemClick(handler: (LRBookshelfMusicModel) -> Unit) { itemClick = handler }
    fun onPlayClick(handler: (LRBookshelfMusicModel) -> Unit) { playClick = handler }
    fun onSelectClick(handler: (LRBookshelfMusicModel) -> Unit) { selectClick = handler }
    fun onCheck(handler: (LRBookshelfMusicModel) -> Unit) { check = handler }
    fun onUncheck(handler: (LRBookshelfMusicModel) -> Unit) { uncheck = handler }
}

/**
 * A song cell of a bookshelf music list: its name and singer (tapping opens it), a play button,
 * and a check mark that selects it.
 */
class LRBookShelfMusicView : LRBaseComposeView<LRBookShelfMusicAttr, LRBookShelfMusicEvent>() {
    override fun createAttr() = LRBookShelfMusicAttr()
    override fun createEvent() = LRBookShelfMusicEvent()

    /**
     * Reads attr.model at tap time, so a row tapped before model(...) is set does nothing; a null
     * handler is skipped the same way.
     */
    private fun fire(handler: ((LRBookshelfMusicModel) -> Unit)?) {
        val model = attr.model ?: return
        if (!attr.disabled) handler?.invoke(model)
    }

    override fun body(): ViewBuilder {
        // Captured so the builder lambdas below reach this view's attr and event rather than the
        // receiver of each nested block.
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                alignItemsCenter()
            }
            event {
                click { ctx.fire(ctx.event.itemClick) }
            }
            View {
                attr { flex(1f) }
                Text {
                    attr {
                        fontSize(15f)
                        color(Color(0xFF222222))
                        text(ctx.attr.model?.music?.songName ?: "")
                    }
                }
                Text {
                    attr {
                        fontSize(12f)
                        color(Color(0xFF999999))
                        text(ctx.attr.model?.music?.singerName ?: "")
                    }
                }
            }
            Text {
                attr {
                    fontSize(13f)
                    marginLeft(8f)
                    color(Color(0xFFF39C11))
                    // Shows 暂停 only when the model's playing is exactly true; a null model shows
                    // 播放.
                    text(if (ctx.attr.model?.playing == true) "暂停" else "播放")
                }
                event {
                    click { ctx.fire(ctx.event.playClick) }
                }
            }
            Text {
                attr {
                    fontSize(16f)
                    marginLeft(12f)
                    text(if (ctx.attr.model?.selected == true) "●" else "○")
                }
                event {
                    click {
                        val model = ctx.attr.model
                        // A selected row fires uncheck, and an unselected or model-less row fires
                        // check; fire then drops the model-less case. This view never changes
                        // selected itself.
                        ctx.fire(if (model?.selected == true) ctx.event.uncheck else ctx.event.check)
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LRBookShelfMusicView(init: LRBookShelfMusicView.() -> Unit) =
    addChild(LRBookShelfMusicView(), init)
