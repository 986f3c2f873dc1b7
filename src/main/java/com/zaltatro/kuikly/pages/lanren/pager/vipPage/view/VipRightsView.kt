/*
 * Lays out a bottom-aligned VIP rights panel: a title line, then a row that scrolls images built
 * from attr.dataList and ends with a fixed text, then a VipRightsListView. All inputs come from
 * VipRightsViewAttr and are read inside attr blocks, so the panel follows changes to viewHeight,
 * listWidth, dataList, vipPageInfoNew and resetPositionFlag. getText builds the title from the
 * rights count in vipPageInfoNew.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.fromHex

class VipRightsView : ComposeView<VipRightsViewAttr, VipRightsViewEvent>() {

    override fun createAttr(): VipRightsViewAttr {
        return VipRightsViewAttr()
    }

    override fun createEvent(): VipRightsViewEvent {
        return VipRightsViewEvent()
    }

    override fun body(): ViewBuilder {
        // ctx holds this component so nested builder blocks, whose receivers are the child views,
        // can still reach this view's attr and getText.
        val ctx = this
        return {
            attr {
                height(ctx.attr.viewHeight)
                justifyContentFlexEnd()
            }
            View {
                attr {
                    flex(1f)
                    marginTop(66f)
                    alignItemsCenter()
                }
                Text {
                    attr {
                        color(Color.fromHex("#FF784408"))
                        fontSize(15f)
                        fontWeight600()
                        text(ctx.getText())
                        useDpFontSizeDim(true)
                    }
                }

                View {
                    attr {
                        flexDirectionRow()
                    }
                    List {
                        attr {
                            width(ctx.attr.listWidth)
                            height(62f)
                            flexDirectionRow()
                        }
                        // dataList is read inside a lambda so the loop can follow the current
                        // list; each item becomes one 62f-high image loaded from the "VipPage"
                        // page assets, with width and asset name taken from getImageWidth and
                        // getImageName.
                        vforIndex({
                            ctx.attr.dataList
                        }) { item, index, count ->
                            Image {
                                attr {
                                    width(getImageWidth(item))
                                    height(62f)
                                    resizeContain()
                                    src(ImageUri.pageAssets(getImageName(item))
                                        .toUrl("VipPage"))
                                }
                            }
                        }
                    }
                    // Sits after the List in the same row, aligned to the row's bottom and lifted
                    // by a 10f margin.
                    Text {
                        attr {
                            text("本")
                            marginBottom(10f)
                            alignSelfFlexEnd()
                            color(Color.fromHex("#FF784408"))
                            fontSize(22.6f)
                            useDpFontSizeDim(true)
                        }
                    }
                }
            }
            VipRightsListView {
                attr {
                    titleVisibility = false
                    rightViewMarginTop = 0f
                    titleMarginTop = 0f
                    firstItemViewMarginLeft = 15f
                    // Hands the current page info to the rights list each time these attributes
                    // are applied.
                    updateVipRightInfoList(ctx.attr.vipPageInfoNew)
                    // Any flag above zero runs the list's optional resetPositionHandler, and
                    // nothing happens when that handler is unset; zero or below leaves the
                    // position alone.
                    if (ctx.attr.resetPositionFlag > 0) {
                        resetPositionHandler?.invoke()
                    }
                }
            }
        }
    }

    // Title text; the number of rights is only shown when there is at least one
    fun getText(): String {
        // Null info or null items count as zero. For example, three items put " 3 大" between the
        // fixed prefix and suffix.
        val size = attr.vipPageInfoNew?.items?.size ?: 0
        val sizeStr = if (size > 0) {
            " $size 大"
        } else {
            ""
        }
        return "开通会员尊享" + sizeStr + "特权"
    }

}
