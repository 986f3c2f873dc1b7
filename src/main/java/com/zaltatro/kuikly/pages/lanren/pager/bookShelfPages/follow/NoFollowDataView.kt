package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * The follow tab's nothing-followed view: its title, how far down it sits, and the button that
 * goes to follow something ([verb] + [noun]: what the button leads to follow).
 */
class NoFollowAttr : ComposeAttr() {
    var title: String by observable("")
    var buttonTitle: String by observable("")
    var topOffset: Float by observable(0f)
    var verb: String = ""
    var noun: String = ""
    internal var buttonClick: (() -> Unit)? = null

    fun buttonText(text: String) { buttonTitle = text }
    fun verbText(text: String) { verb = text }
    fun nounText(text: String) { noun = text }
    fun onButtonClick(action: () -> Unit) { buttonClick = action }
}

class NoFollowDataView : ComposeView<NoFollowAttr, ComposeEvent>() {
    override fun createAttr() = NoFollowAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                alignItemsCenter()
                paddingTop(ctx.attr.topOffset)
            }
            Text {
                attr {
                    fontSize(15f)
                    color(Color(0xFF999999))
                    text(ctx.attr.title)
                }
            }
            View {
                attr {
                    marginTop(16f)
                    padding(8f, 24f, 8f, 24f)
                    borderRadius(16f)
                    backgroundColor(Color(0xFFFE6C35))
                }
                event {
                    click { ctx.attr.buttonClick?.invoke() }
                }
                Text {
                    attr {
                        fontSize(15f)
                        color(Color(0xFFFFFFFF))
                        text(ctx.attr.buttonTitle)
                    }
                }
            }
        }
    }
}

/** The nothing-followed view as a condition branch's body. */
fun ViewContainer<*, *>.noFollowDataVif(init: NoFollowDataView.() -> Unit) {
    addChild(NoFollowDataView(), init)
}
