/*
 * Shows a gold title above a 55-high horizontal list of VIP right items, with all content and
 * spacing read from its attr. The title's text, top margin and visibility come from plain attr
 * fields. The items come from the observable vipRightInfoList, so updates to that list re-render
 * the items. When the List is created, its ref puts a scroll-reset closure into
 * attr.resetPositionHandler so code outside the view can scroll the list back to its start.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.vipRightsList.VipRightsListItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipRightsListView : LRBaseComposeView<VipRightsListViewAttr, VipRightsListViewEvent>() {
    override fun body(): ViewBuilder {
        // Captures the view itself, because inside the nested builder lambdas `this` refers to
        // each inner view rather than this one.
        val ctx = this
        return {
            View {
                Text {
                    attr {
                        text(ctx.attr.title)
                        color(Color(0xFFF4CE83L))
                        fontSize(12f)
                        fontWeight500()
                        marginTop(ctx.attr.titleMarginTop)
                        marginLeft(12f)
                        visibility(ctx.attr.titleVisibility)
                        useDpFontSizeDim(true)
                    }
                }
                View {
                    attr {
                        height(55f)
                        marginTop(ctx.attr.rightViewMarginTop)
                    }
                    List{
                        ref {
                            // Calling this closure scrolls the list to offset (0, 0). It stays
                            // null until this ref runs, so callers must use a safe call.
                            ctx.attr.resetPositionHandler = {
                                it.view?.setContentOffset(0f, 0f)
                            }
                        }
                        attr {
                            flex(1f)
                            flexDirectionRow()
                            showScrollerIndicator(false)
                        }
                        // The list is read lazily through the lambda, so changes to the observable
                        // list re-run this loop. Each item gets its own index and the full list
                        // size, e.g. index 0 with totalSize 4 for the first of four rights.
                        vforIndex({ ctx.attr.vipRightInfoList }) { item, index, _ ->
                            VipRightsListItem {
                                attr {
                                    firstItemViewMarginLeft = ctx.attr.firstItemViewMarginLeft
                                    indexId = index // 当前index
                                    icon = item.icon
                                    name = item.name
                                    totalSize = ctx.attr.vipRightInfoList.size
                                    id = item.id
                                    fatherName = item.fatherName
                                    vipModel = ctx.attr.vipModel
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun createEvent(): VipRightsListViewEvent {
        return VipRightsListViewEvent()
    }

    override fun createAttr(): VipRightsListViewAttr {
        return VipRightsListViewAttr()
    }

}

/**
 * Builder entry used inside a parent container: it adds a new VipRightsListView as a child and
 * runs init on it.
 */
fun ViewContainer<*, *>.VipRightsListView(init: VipRightsListView.() -> Unit) {
    addChild(VipRightsListView(), init)
}
