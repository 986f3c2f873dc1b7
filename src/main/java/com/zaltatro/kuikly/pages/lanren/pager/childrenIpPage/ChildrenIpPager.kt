/*
 * Shows the children's IPs of one channel as a list, with loading, failure and no-data states
 * chosen from the view model's loadModelState. created builds the view model over lrBridgeModule,
 * reads channelId from the page params and starts the first load. Each load's callback copies the
 * view model's result into the observable items, and the list's vfor redraws from them. A retry in
 * the error view loads again with the loading state shown. Tapping a row first tells
 * lrBridgeModule which IP was tapped, then opens the screen given by the item's pt with its id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.models.ChildrenIpItem
import com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.viewModel.ChildrenIpPageViewModel
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NavigationBar
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView
import theme.ThemeColors

/**
 * The children's IPs of a listen-bar channel (params "title", "channelId", "clickIpId"): loading,
 * error (with retry) and empty states, else one row an IP; a tap tells the app which IP was chosen
 * and opens its screen.
 */
class ChildrenIpPager : BasePage() {
    private lateinit var viewModel: ChildrenIpPageViewModel
    private val items: ObservableList<ChildrenIpItem> by observableList()
    /**
     * Read once in created; optLong gives 0 when the param is missing, and that 0 is still sent on
     * every load.
     */
    private var channelId = 0L

    override fun created() {
        super.created()
        viewModel = ChildrenIpPageViewModel(lrBridgeModule)
        channelId = pageData.params.optLong("channelId")
        load(true)
    }

    private fun load(showLoading: Boolean) {
        viewModel.getData(showLoading, channelId, lifecycleScope) {
            // The rows are replaced whole: clear then addAll, so a retry does not repeat them.
            // When the result is null the old items stay as they were.
            viewModel.childrenIpPageResult?.let { items.clear(); items.addAll(it.list) }
        }
    }

    private fun open(item: ChildrenIpItem) {
        // The app is told of the chosen IP before the new screen is opened.
        lrBridgeModule.notifyChildrenIpClick(item.id)
        openPage(item.pt, item.id)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
                flexDirectionColumn()
                backgroundColor(ThemeColors.pageBackground())
            }
            NavigationBar {
                attr { title(ctx.pageData.params.optString("title")) }
            }
            // The branches are checked in order; any state other than loading, failed or no data,
            // such as after a successful load, shows the list.
            vif({ ctx.viewModel.loadModelState == PageStateType.IS_LOADING }) {
                LRLoadingView { }
            }
            velseif({ ctx.viewModel.loadModelState == PageStateType.LOAD_FAILED }) {
                NetworkErrorView {
                    attr { onRetry { ctx.load(true) } }
                }
            }
            velseif({ ctx.viewModel.loadModelState == PageStateType.IS_NO_DATA }) {
                NoDataView { }
            }
            velse {
                List {
                    attr { flex(1f) }
                    // Each row is built from its own item, and a tap passes that same item to
                    // open.
                    vfor({ ctx.items }) { item ->
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                padding(12f, 16f, 12f, 16f)
                            }
                            Image {
                                attr {
                                    size(56f, 56f)
                                    borderRadius(28f)
                                    src(item.cover)
                                }
                            }
                            Text {
                                attr {
                                    marginLeft(12f)
                                    fontSize(15f)
                                    color(ThemeColors.titleColor())
                                    text(item.name)
                                }
                            }
                            event { click { ctx.open(item) } }
                        }
                    }
                }
            }
        }
    }
}
