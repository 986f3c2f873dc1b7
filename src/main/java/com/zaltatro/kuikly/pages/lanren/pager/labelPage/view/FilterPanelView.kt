/*
 * Draws a horizontal row of filter chips from attr.filterList and highlights the chip whose
 * position equals selectedIndex. Because selectedIndex is observable, the attr blocks that compare
 * each idx to it run again when it changes, so the highlight moves. The first chip to appear
 * copies attr.selected into selectedIndex, and this happens only once. After that, each click
 * updates selectedIndex and then broadcasts a "labelClick" notification. The notification carries
 * attr.filterIndex together with the clicked chip's position, labelId and filterName.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import colors.fromHex
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.event.willAppear
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class FilterPanelView : ComposeView<FilterPanelViewAttr, FilterPanelViewEvent>() {

    /**
     * Starts at 0, so the first chip stays highlighted until willAppear applies attr.selected.
     */
    var selectedIndex by observable(0)

    // Set once the initial selection from attr.selected has been applied.
    private var selectionInitialized = false

    override fun body(): ViewBuilder {
        // Keeps a handle on the component so the nested DSL lambdas can reach its attr and state
        // rather than their own receivers.
        val ctx = this
        return {
            List {
                attr {
                    flex(1f)
                    flexDirectionRow()
                    height(30f)
                    showScrollerIndicator(false)
                }
                // idx serves both as the highlight key and as filterItemIndex in the notification,
                // so it must match positions in attr.filterList.
                vforIndex({ ctx.attr.filterList }) { item, idx, _ ->
                    View {
                        attr {
                            padding(7f, 12f,7f,12f)
                            // Only the selected chip gets a tinted background; every other chip is
                            // transparent.
                            if (idx == ctx.selectedIndex) {
                                backgroundColor(Color.fromHex("#1afe6c35"))
                            } else {
                                backgroundColor(Color.TRANSPARENT)
                            }
                            allCenter()
                            justifyContentCenter()
                            margin(right = 10f)
                            borderRadius(20f)
                        }
                        event {
                            click {
                                // The index is set before broadcasting, so the local highlight
                                // changes no matter what listeners do with the notification.
                                ctx.selectedIndex = idx
                                ctx.eventSending(
                                    filterIndex = ctx.attr.filterIndex,
                                    filterItemIndex = idx,
                                    itemId = item.labelId,
                                    filterName = item.filterName
                                )
                            }
                            willAppear {
                                // Every chip fires willAppear, and a chip can appear again later.
                                // The flag lets only the first call apply attr.selected. For
                                // example, with selected = 2, a user clicks chip 4; without the
                                // flag, a chip reappearing would reset the highlight to 2.
                                if (!ctx.selectionInitialized) {
                                    ctx.selectionInitialized = true
                                    ctx.selectedIndex = ctx.attr.selected
                                }
                            }
                        }
                        Text {
                            attr {
                                text(item.filterName)
                                fontSize(14f)
                                // The text colour and weight follow the same selected test as the
                                // background.
                                if (idx == ctx.selectedIndex) {
                                    color(Color.fromHex("#fe6c35"))
                                    fontWeight600()
                                }else{
                                    color(Color.fromHex("#666666"))
                                    fontWeight400()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Broadcasts the clicked label as a "labelClick" notification
    fun eventSending(
        filterIndex: Int,
        itemId: Int,
        filterItemIndex: Int,
        filterName: String
    ) {
        // The itemId argument is sent under the key "labelId", and arguments are passed by name
        // because the parameter order differs from the call site.
        val params = JSONObject()
        params.put("filterIndex", filterIndex)
        params.put("labelId", itemId)
        params.put("filterItemIndex", filterItemIndex)
        params.put("filterName", filterName)
        acquireModule<NotifyModule>("KRNotifyModule").postNotify("labelClick",params)
    }

    override fun createAttr(): FilterPanelViewAttr {
        return FilterPanelViewAttr()
    }

    override fun createEvent(): FilterPanelViewEvent {
        return FilterPanelViewEvent()
    }

    /**
     * Does nothing beyond calling the parent's created().
     */
    override fun created() {
        super.created()
    }

}
