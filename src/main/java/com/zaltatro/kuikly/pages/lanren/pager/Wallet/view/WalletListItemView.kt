/*
 * Renders one tappable wallet list row: a title on the left, and an optional secondary text plus
 * an arrow image on the right. All content and sizing come from WalletListItemViewAttr. A tap
 * anywhere in the row is forwarded to the event object's itemClickHandler. The extension function
 * at the end lets a parent add the row inside its DSL block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import utils.parse

class WalletListItemView : ComposeView<WalletListItemViewAttr, WalletListItemViewEvent>() {

    override fun createAttr(): WalletListItemViewAttr {
        return WalletListItemViewAttr()
    }

    override fun createEvent(): WalletListItemViewEvent {
        return WalletListItemViewEvent()
    }

    override fun body(): ViewBuilder {
        // Captured because inside the nested attr, vif and event lambdas `this` is the child
        // builder, not this component.
        val ctx = this
        return {
            View {
                attr {
                    flex(1f)
                    flexDirectionColumn()
                    backgroundColor(Color.parse("", ""))
                    // Only a positive itemMarginTop adds space above the row; zero or a negative
                    // value leaves no top margin.
                    if (ctx.attr.itemMarginTop > 0f) {
                        marginTop(ctx.attr.itemMarginTop)
                    }
                }
                // The inner row carries the fixed height and the click handler, so the top margin
                // stays outside the tappable area.
                View {
                    attr {
                        height(ctx.attr.itemHeight)
                        flexDirectionRow()
                        alignItemsCenter()
                        paddingLeft(15f)
                        paddingRight(15f)
                    }
                    // 左侧文字
                    Text {
                        attr {
                            text(ctx.attr.title)
                            fontSize(15f)
                            fontWeight400()
                            color(Color.parse("", ""))
                        }
                    }
                    // 右侧区域
                    View {
                        attr {
                            // Taking the remaining width and justifying to the end pins the
                            // optional text and the arrow to the right edge, whatever the title's
                            // length.
                            flex(1f)
                            flexDirectionRow()
                            justifyContentFlexEnd()
                            alignItemsCenter()
                        }
                        // vif rebuilds this branch when rightText changes; an empty string shows
                        // only the arrow.
                        vif({ ctx.attr.rightText.isNotEmpty() }) {
                            Text {
                                attr {
                                    text(ctx.attr.rightText)
                                    fontSize(13f)
                                    fontWeight400()
                                    color(Color.parse(""))
                                    marginRight(5f)
                                }
                            }
                        }
                        // 箭头图标
                        Image {
                            attr {
                                size(7f, 13f)
                                src(ImageUri.pageAssets("icon_into .webp"))
                            }
                        }
                    }

                    // Attached to the row view, so taps on the title, the right text or the arrow
                    // all reach this handler.
                    event {
                        click {
                            ctx.event.itemClickHandler()
                        }
                    }
                }
            }
        }
    }

}

/**
 * Lets a parent container write WalletListItemView { … } to create the row, configure it through
 * init and add it as a child.
 */
fun ViewContainer<*, *>.WalletListItemView(init: WalletListItemView.() -> Unit) {
    addChild(WalletListItemView(), init)
}
