package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/** The not-signed-in view's texts and how far down its content sits. */
open class NotLoginAttr : ComposeAttr() {
    var title: String by observable("")
    var buttonTitle: String by observable("")
    var topOffset: Float by observable(0f)

    fun buttonText(text: String) { buttonTitle = text }
}

/** A title over a button: the not-signed-in view and views like it, each saying what its button does. */
abstract class TitleButtonView<A : NotLoginAttr> : ComposeView<A, ComposeEvent>() {
    override fun createEvent() = ComposeEvent()

    abstract fun buttonClicked()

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
                    click { ctx.buttonClicked() }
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

/** A page's not-signed-in state: its title and a button that starts the app's sign-in. */
class NotLoginView : TitleButtonView<NotLoginAttr>() {
    override fun createAttr() = NotLoginAttr()

    override fun buttonClicked() {
        PageContextHelper.bridgeModule(this).login()
    }
}

/** The not-signed-in view as a condition branch's body. */
fun ViewContainer<*, *>.notLoginVif(init: NotLoginView.() -> Unit) {
    addChild(NotLoginView(), init)
}
