/*
 * Renders a centered column of an error icon, a headline, a description and a rounded reload
 * button. The icon and both texts are read from this view's attr object, and the button's click is
 * passed to the optional callback in its event object. A page adds the view through the container
 * extension and sets those fields in its init block.
 */
package com.zaltatro.kuikly.pages.lanren.view.status

import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.Button

class NetworkErrorView : ComposeView<NetworkErrorViewAttr, NetworkErrorViewEvent>() {

    override fun createAttr(): NetworkErrorViewAttr = NetworkErrorViewAttr()
    override fun createEvent(): NetworkErrorViewEvent = NetworkErrorViewEvent()

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Inside the returned lambda and the nested attr blocks, `this` means the current child
        // view, so `ctx` is kept to reach this component's own attr and event.
        val ctx = this
        return {
            attr {
                allCenter()
                flexDirectionColumn()
            }
            Image {
                attr {
                    src(ctx.attr.errorIcon)
                    backgroundColor(Color(0xFF345678))
                    marginBottom(24f)
                }
            }
            Text {
                attr {
                    text(ctx.attr.errorTips)
                    color(Color(0xFF999999))
                    fontSize(18f)
                    fontWeight400()
                    marginBottom(6f)
                }
            }
            Text {
                attr {
                    text(ctx.attr.errorDesc)
                    color(Color(0xFF999999))
                    fontSize(14f)
                    fontWeight400()
                }
            }
            Button {
                attr {
                    height(36f)
                    TextStyles.paddingHorizontal(this, 34f)
                    allCenter()
                    marginTop(17f)
                    // A radius of 18 is half of the 36 height, which makes the button ends fully
                    // round.
                    borderRadius(18f)
                    border(Border(1f, BorderStyle.SOLID, Color(0xFFD0D0D0)))
                    titleAttr {
                        text("重新加载")
                        color(Color(0xFF333332))
                        fontSize(15f)
                        fontWeight400()
                    }
                }
                event {
                    click {
                        // The safe call means a click does nothing when no reload callback has
                        // been assigned.
                        ctx.event.onReloadClick?.invoke()
                    }
                }
            }
        }
    }
}
