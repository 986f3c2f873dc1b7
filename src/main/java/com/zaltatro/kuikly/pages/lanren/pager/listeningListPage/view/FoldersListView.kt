/*
 * Shows recommended listening-list folders as a one- or two-column waterfall of cards, and loads
 * them page by page through a RecommendFoldersModule. The first page is requested when the footer
 * first appears. Later pages load when the footer enters its refreshing state, after a one-second
 * delay. Each request uses the last loaded item's refer_Id as its cursor, and the result decides
 * the footer's end state. footerRefreshText is shared between the loader and the footer: it sets
 * the footer's wording and also chooses between the loading animation and the end-of-list text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view

import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.base.lrBridgeModule
import com.zaltatro.kuikly.pages.lanren.base.lrRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFoldersModule
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.FooterRefreshEndState
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.FooterRefreshView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.KRNestedScrollMode
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.WaterfallList
import sn.ThemeColors
import sn.hexColor
import sn.themeColor
import unnamed.FoldersEntity
import un.NetworkMonitor

class FoldersListView : ComposeView<FoldersListViewAttr, FoldersListViewEvent>() {

    /**
     * Created in getRecommendList, so loadMoreData depends on that call having run first;
     * otherwise the access throws inside the coroutine and is only logged.
     */
    private lateinit var viewModel: RecommendFoldersModule

    // 目录列表数据
    internal var foldersList: ObservableList<RecommendFolder> by observableList(ObservableThreadSafetyMode.NONE)
        private set
    /**
     * Filled by the ref callback on FooterRefresh in body; the loaders use it to end each refresh
     * with a success, failure or no-more-data state.
     */
    lateinit var footerRefreshRef: ViewRef<FooterRefreshView>
    private var isLoading = false
    /**
     * Besides being shown, this value acts as a flag: when it equals the all-loaded text, the
     * footer shows that text instead of the PAG animation.
     */
    var footerRefreshText by observable(ObservableThreadSafetyMode.NONE, "上拉加载更多")
    /**
     * Holds the PAG loading view while it is shown; it is set from that view's ref callback.
     */
    var pagViewRef: ViewRef<PAGView>? = null
    /**
     * Guards didAppear so that only the first appearance of the footer triggers getRecommendList.
     */
    var isOneCreated = true

    /*
     *获取推荐的目录列表数据
     */
    fun getRecommendList() {
        // Rebuilt on every call, so a repeated first-page load starts from a fresh module.
        viewModel = RecommendFoldersModule(this.lrBridgeModule())
        CoroutineUtils.launchTask(pager.lifecycleScope) {
            try {
                // A cursor of 0 asks for the list from the start; loadMoreData falls back to the
                // same value when nothing is loaded.
                viewModel.requestFolders(0, attr.collectionTypes, 20, ) {
                    // diffUpdate turns the current list into the returned one, so calling this
                    // again replaces the data rather than adding to it.
                    foldersList.diffUpdate(it)
                }
            } catch (e: Exception) {
                // Failures are only logged; the list keeps whatever it held before.
                LogUtils.d("ListeningListPage", "" + e.message)
            }
        }
    }
    fun loadMoreData() {

        // The cursor is the refer_Id of the last card. For example, if the last loaded folder has
        // refer_Id 57, the next page is requested after 57.
        val lastId = if (foldersList.isNotEmpty()) {
            foldersList[foldersList.size - 1].refer_Id
        } else {
            0
        }
        try {
            CoroutineUtils.launchTask(pager.lifecycleScope) {
                try {
                    viewModel.requestFolders(lastId, attr.collectionTypes, 20, ) {
                        // An empty page is read as either a network problem or the true end of the
                        // list, depending on connectivity at that moment.
                        if (it.isNotEmpty()) {
                            foldersList.addAll(it)
                            (footerRefreshRef.view as? FooterRefreshView)?.endRefresh(FooterRefreshEndState.SUCCESS)
                        } else if (!NetworkMonitor.isConnected()) {
                            // With no connection, the footer ends in FAILURE, which the state
                            // handler turns into the tap-to-retry text.
                            this@FoldersListView.lrBridgeModule().showToast("当前无网络，请检查网络设置")
                            (footerRefreshRef.view as? FooterRefreshView)?.endRefresh(
                                FooterRefreshEndState.FAILURE
                            )
                        } else {
                            // Setting this exact text hides the loading animation and shows the
                            // end text, through the vif conditions in body.
                            footerRefreshText = "已加载全部内容"
                            (footerRefreshRef.view as? FooterRefreshView)?.endRefresh(
                                FooterRefreshEndState.NONE_MORE_DATA
                            )
                        }
                    }
                   isLoading = false
                } catch (e: Exception) {
                    // An exception also ends the footer with FAILURE, so the user can tap to
                    // retry.
                    LogUtils.d("ListeningListPage", "" + e.message)
                    (footerRefreshRef.view as? FooterRefreshView)?.endRefresh(FooterRefreshEndState.FAILURE)
                }

            }
        } catch (e: Exception) {
            LogUtils.d("ListeningListPage", "" + e.message)

        }
    }


    override fun createAttr(): FoldersListViewAttr = FoldersListViewAttr()

    override fun createEvent(): FoldersListViewEvent = FoldersListViewEvent()

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Both names hold this view; they are captured here because this means something else
        // inside the DSL blocks.
        val view = this
        val ctx = this
        return {
            WaterfallList {
                attr {
                    flex(1f)
                    marginTop(15f)
                    width(ctx.pagerData.pageViewWidth)
                    // The list content is 30 narrower than the view. For example, a 375-wide page
                    // gives a 345-wide list.
                    listWidth(ctx.pagerData.pageViewWidth - 30.0f)
                    height(ctx.pagerData.pageViewHeight)
                    // Uses the column getter, so the layout switches to two columns on wide
                    // windows.
                    columnCount(ctx.column)
                    itemSpacing(12f)
                    lineSpacing(12f)
                    firstContentLoadMaxIndex(12)
                    showScrollerIndicator(false)
                    alignItemsCenter()
                    overflow(false)
                    // Sets how this list shares scrolling with an enclosing scroller in each
                    // direction.
                    nestedScroll(
                        KRNestedScrollMode.PARENT_FIRST, KRNestedScrollMode.SELF_FIRST
                    )

                }
                // it_index is zero-based; the card's reported order and position add 1 to it, so
                // the first card is 1.
                vforIndex({ ctx.foldersList }) { it, it_index, _ ->
                    View {
                        attr {
                            marginTop(10f)
                            padding(19f, 12f, 19f, 12f)
                            height(224f)
                            borderRadius(12f)
                            justifyContentSpaceBetween()
                            backgroundLinearGradient(
                                Direction.TO_BOTTOM,
                                ColorStop(ThemeColors.cardGradientStart(), 0f),
                                ColorStop(ThemeColors.cardGradientEnd(), 1f),
                            )
                            // Reports this card's folder id, its 1-based order, and the collection
                            // name and types passed in through attr.
                            dtElement {
                                elementName = "collection_folder"
                                elementParams = mapOf(
                                    "lr_element_val" to it.folder_Id,
                                    "lr_src_order" to it_index + 1,
                                    "lr_src_title" to ctx.attr.collectionName,
                                    "lr_src_id" to ctx.attr.collectionTypes,
                                    "" to PT.LISTEN_FOLDER_DETAIL,
                                    "lr_collect_name" to it.name_,
                                )
                            }
                        }
                        View {
                            attr {
                                height(42f)
                                justifyContentSpaceBetween()
                            }
                            View {
                                attr {
                                    flexDirectionRow()
                                    justifyContentSpaceBetween()
                                }
                                Text {
                                    attr {
                                        text(it.name_)
                                        fontSize(17f)
                                        width(280f)
                                        fontWeight500()
                                        lines(1)
                                        color(Color.themeColor("", ""))
                                    }
                                }
                                View {
                                    attr {
                                        flexDirectionRow()
                                        justifyContentSpaceBetween()
                                        alignItemsCenter()
                                    }
                                    Text {
                                        attr {
                                            text(it.entity_Count.toString())
                                            fontSize(12f)
                                            fontWeight400()
                                            color(Color.hexColor(""))
                                        }
                                    }
                                    Image {
                                        attr {
                                            marginLeft(6f)
                                            src(
                                                ImageUri.pageAssets("icon_arrow_right.webp")
                                                    .toUrl("ListeningListPage"),
                                            )
                                            size(7f, 12f)
                                        }
                                    }
                                }
                            }
                            View {
                                attr {
                                    flexDirectionRow()
                                }
                                Text {
                                    attr {
                                        // Nickname and collection count are joined with no
                                        // separator.
                                        text("${it.nick_Name}${it.collection_Count}")
                                        fontSize(14f)
                                        fontWeight400()
                                        lines(1)
                                        color(Color.hexColor(""))
                                    }
                                }
                            }
                        }
                        FoldersEntity {
                            attr {
                                // The attr block can run again when data changes, so the list is
                                // cleared before refilling; a null entity_List leaves it empty.
                                entities.clear()
                                it.entity_List?.let { entityList ->
                                    entities.addAll(entityList)
                                }
                                collectionName = ctx.attr.collectionName
                                collectionTypes = ctx.attr.collectionTypes
                                folderName = it.name_
                                folderId = it.folder_Id
                                position = it_index + 1
                                traceId = ctx.attr.traceId
                            }
                        }
                        event {
                            // The folder id is read once here, so the click handler opens the
                            // folder this card was built for.
                            val itemId = it.folder_Id
                            click {
                                ctx.lrRouter().open(
                                    PT.LISTEN_FOLDER_DETAIL
                                    , itemId
                                )

                            }
                        }
                    }
                }
                FooterRefresh {
                    ref { view.footerRefreshRef = it }
                    attr {
                        alignItemsCenter()
                        // Negative side margins let the footer extend 12 past the list on each
                        // side.
                        margin(left = -12f, right = -12f)
                        justifyContentCenter()
                        height(60f)
                        // Lets the footer start refreshing while it is still 200 away from full
                        // view.
                        preloadDistance(200f)

                    }
                    // The animation appears only in single-column layout, and only until the
                    // all-loaded text is set.
                    vif({ ctx.footerRefreshText != "已加载全部内容" && ctx.column == 1 }) {
                        PAG {
                            ref {
                                ctx.pagViewRef = it
                            }
                            attr {
                                size(24f, 24f) // 设置 PAG 动画的尺寸
                                src(ImageUri.commonAssets("animation_loading.pag"))
                                repeatCount(0)
                            }
                        }
                    }
                    // The end text also appears only in single-column layout; with two columns,
                    // neither footer child is shown.
                    vif({ ctx.footerRefreshText == "已加载全部内容" && ctx.column == 1 }) {
                        Text {
                            attr {
                                color(Color.hexColor(""))
                                fontSize(13f)
                                text("${ctx.footerRefreshText}")
                            }
                        }
                    }

                    event {
                        refreshStateDidChange {
                            when (it) {
                                // After a failed load the footer offers a retry; the click handler
                                // below restarts the refresh.
                                FooterRefreshState.FAILURE -> {
                                    ctx.footerRefreshText = "点击重试加载更多"
                                }

                                FooterRefreshState.REFRESHING -> {
                                    ctx.footerRefreshText = ""
                                    // loadMoreData runs one second after the refresh begins, not
                                    // at once.
                                    this@event.runDelayed(1000) {
                                        ctx.loadMoreData()
                                    }
                                }

                                FooterRefreshState.IDLE -> {
                                    ctx.footerRefreshText = ""
                                }

                                else -> {}
                            }
                        }
                        click {
                            // Starting a refresh moves the footer into REFRESHING, which the state
                            // handler above turns into a loadMoreData call.
                            view.footerRefreshRef.view?.beginRefresh()
                        }

                        // didAppear can fire whenever the footer comes into view, so isOneCreated
                        // limits the first-page load to one call.
                        didAppear {
                            if (ctx.isOneCreated) {
                                ctx.getRecommendList()
                                ctx.isOneCreated = false
                            }
                        }
                    }
                }
            }
        }
    }

    val column: Int
        get() {
            // Chooses two columns only when the activity is wider than 600. For example, a width
            // of 700 gives 2 and a width of exactly 600 gives 1.
            val activityWidth = pagerData.activityWidth
            val switchThreshold = 600f
            return if (activityWidth > switchThreshold) 2 else 1
        }

}
