/*
 * Builds a purchased-items page: a hand-built header with a back button, a list block backed by
 * the view model, and a half-screen action sheet whose visibility follows the observable
 * showActionSheet flag. Within this class, list data is fetched only through loadPurchaseList. It
 * is called with refresh on creation, and again on each appearance while the view model's state is
 * UNLOAD or its list is empty. The view model's loadPurchaseModelState serves both as a guard
 * against overlapping requests and as the list's error indicator. openOrderRecord reads
 * selectedItem, so it does nothing unless setSelectedItem has stored an item first. Body pieces
 * reach page members through the internal accessors at the end of the class.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.router
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.viewModel.PurchaseViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ActionSheet
import com.tencent.kuikly.core.views.Blur
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor
import theme.themeColor

class PurchasePage : BasePage() {
    /**
     * Created on first access with the page's bridge module; the first access is the state check
     * in loadPurchaseList, called from created().
     */
    internal val viewModel: PurchaseViewModel by lazy {
        PurchaseViewModel(this.bridgeModule())
    }

    /**
     * Observable, so each write re-renders the ActionSheet whose showActionSheet attribute reads
     * it in bodyDialog.
     */
    var showActionSheet by observable(false)

    // 列表区域高度
    var listHeight by observable(0f)

    // 保存当前选中的购买列表项
    var selectedItem: PurchaseItem? = null

    // 已购听书数量（来自路由参数或页面参数）
    var buyIxrovikCount by observable(0)

    // 进入详情（节目/书籍）
    fun navigateToDetail(item: PurchaseItem) {
        // Only PROGRAMME opens the programme detail; every other result, including unrecognised
        // raw values, falls through to book detail.
        val entityType = BaseEntityType.fromValue(item.baseEntityType)
        val target = if (entityType == BaseEntityType.PROGRAMME) PT.PROGRAM_DETAIL
                      else PT.BOOK_DETAIL
        this.router().navigateTo(target, item.id)
    }

    /**
     * 加载购买列表
     */
    fun loadPurchaseList(isRefresh: Boolean) {
        // 防止重复请求：如果正在加载中，直接返回
        if (viewModel.loadPurchaseModelState == PageStateType.IS_LOADING) {
            return
        }
        
        // 检查网络连接
        if (!NetworkMonitor.isConnected()) {
            if (viewModel.purchaseList.isEmpty()) {
                viewModel.loadPurchaseModelState = PageStateType.NETWORK_ERROR
            } else {
                this.bridgeModule().showToast("无法链接到网络，请检查网络设置")
            }
            return
        }

        GlobalScope.launch {
            // Failure handling mirrors the offline branch: an empty list switches to LOAD_FAILED,
            // while a non-empty list stays visible.
            try {
                viewModel.loadPurchaseList(isRefresh)
            } catch (e: Throwable) {
                if (viewModel.purchaseList.isEmpty()) {
                    viewModel.loadPurchaseModelState = PageStateType.LOAD_FAILED
                } else {
                    this@PurchasePage.bridgeModule().showToast("")
                }
            } finally {
                // If the view model left the state at IS_LOADING, for example after a throw with
                // items already listed, it is reset to UNLOAD. Without this the guard at the top
                // would block every later call. An UNLOAD state also makes the next pageDidAppear
                // retry. With an empty list the catch has already set LOAD_FAILED, so this branch
                // is skipped.
                if (viewModel.loadPurchaseModelState == PageStateType.IS_LOADING) {
                    viewModel.loadPurchaseModelState = PageStateType.UNLOAD
                }
            }
        }
    }

    var lastLoadTime:Long = 0L

    override fun created() {
        super.created()
        // 优先从路由参数获取 buyIxrovikCount，否则取页面参数
        buyIxrovikCount =
            routerInfo?.params?.opt("buyIxrovikCount")?.toString()?.toIntOrNull()
                ?: pageData.params.optInt("buyIxrovikCount", 0)
        // 初始化时加载购买列表
        loadPurchaseList(true)
    }

    override fun pageDidAppear() {
        super.pageDidAppear()
        // Resolved the same way as in created() each time the page appears. The observable is
        // written only when the value changed.
        val newValue = routerInfo?.params?.opt("buyIxrovikCount")?.toString()?.toIntOrNull()
            ?: pageData.params.optInt("buyIxrovikCount", 0)
        if (buyIxrovikCount != newValue) {
            buyIxrovikCount = newValue
        }
        // 仅在数据为空或状态为 UNLOAD 时自动加载
        if (viewModel.loadPurchaseModelState == PageStateType.UNLOAD || viewModel.purchaseList.isEmpty()) {
            loadPurchaseList(true)
        }
    }

    // 打开“查看明细”（订单记录页面）
    fun openOrderRecord() {
        // With no selection the sheet stays open and nothing is opened.
        val item = selectedItem ?: return
        // The sheet is hidden before navigating, so it is already closed when the user returns.
        showActionSheet = false
        val params = JSONObject()
        params.put("initialType", "2")
        // 标识当前资源
        params.put("goodsId", item.id)
        params.put("entityType", item.baseEntityType)
        this.router().openPage("OrderRecordPage", params)
        LogUtils.log(
            "PurchasePage",
            "查看购买明细：跳转到订单记录页面，资源ID=${item.id}${item.name},entityType=${item.baseEntityType}"
        )
    }

    fun openPurchasedRead() {
        this.router().openUrl("lazyaudio://bookstore?publishType=1&publishValue=https%3A%2F%2Fproduct.example%2Factivity%2FpurchasedRead%2Findex")
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(Color.themeColor("", ""))
            }

            // 主内容
            View {
                attr {
                    flex(1f)
                    flexDirectionColumn()
                }

                // 手写 header：状态栏留白 + 标题栏
                View {
                    attr {
                        // Top padding equal to the status bar height keeps the 44-point title bar
                        // below the status bar.
                        paddingTop(ctx.pagerData.statusBarHeight)
                        backgroundColor(Color.themeColor("", ""))
                    }

                    View {
                        attr {
                            height(44f)
                            flexDirectionRow()
                            alignItemsCenter()
                            // Space-between with the 24-point placeholder on the right balances
                            // the row against the back button.
                            justifyContentSpaceBetween()
                            paddingLeft(12f)
                            paddingRight(12f)
                        }

                        // 左侧返回按钮
                        View {
                            attr {
                                size(24f, 24f)
                            }
                            Image {
                                attr {
                                    size(24f, 24f)
                                    src(ImageUri.commonAssets("icon_back.webp"))
                                }
                            }
                            event {
                                click {
                                    // Closes this page through the router module.
                                    pager.acquireModule<RouterModule>("KRRouterModule").closePage()
                                }
                            }
                        }

                        // 右侧占位
                        View { attr { size(24f, 24f) } }
                    }
                }

                // 已购列表
                View(PurchaseListBlock(ctx))
            }

            // 半屏弹窗
            ctx.bodyDialog(ctx)
        }
    }

    /**
     * The sheet is attached to the given container. Its visibility is read from
     * ctx.showActionSheet, so any write of false elsewhere also closes it.
     */
    private fun bodyDialog(container: ViewContainer<*, *>) {
        val ctx = this
        container.ActionSheet {
            attr {
                showActionSheet(ctx.showActionSheet)
                customContentView(ctx.customActionSheetContent())
            }
            event {
                clickBackgroundMask {
                    // Tapping the mask only hides the sheet; selectedItem is kept.
                    ctx.showActionSheet = false
                }
            }
        }
    }

    internal fun createActionButton(title: String, isPrimary: Boolean): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    height(50f)
                    allCenter()
                }
                Text {
                    attr {
                        text(title)
                        fontSize(16f)
                    }
                }
                event {
                    click {
                        // The sheet is closed before the title-specific handler runs, so the
                        // handler starts with it hidden.
                        ctx.showActionSheet = false
                        // One handler serves every button: it is built from the tapped title and
                        // the page, then invoked with the click parameter.
                        PurchaseActionButtonClickBlock(title, ctx)(it)
                    }
                }
            }
        }
    }

    // 弹窗内容：Blur 背景 + 内容区
    private fun customActionSheetContent(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
            }
            Blur {
                attr {
                    // The blur fills the whole sheet behind the content view.
                    absolutePositionAllZero()
                }
            }
            View {
                attr {
                    flexDirectionColumn()
                    // Bottom padding equal to the safe-area inset keeps the sheet body above the
                    // bottom inset.
                    paddingBottom(ctx.pagerData.safeAreaInsets.bottom)
                }
                View(SheetBody(ctx))
            }
        }
    }

    // The page's members under the names its body pieces read them by.
    internal fun getShowActionSheetAccessor() = showActionSheet
    internal fun setShowActionSheetAccessor(show: Boolean) { showActionSheet = show }
    /**
     * Builds a fresh content builder on each call and applies it directly to the given container.
     */
    internal fun createCustomActionSheetContentAccessor(view: ViewContainer<*, *>) = customActionSheetContent()(view)
    internal val getViewModelAccessor: PurchaseViewModel get() = viewModel
    internal fun loadPurchaseListAccessor(refresh: Boolean) = loadPurchaseList(refresh)
    internal fun getLastLoadTimeAccessor() = lastLoadTime
    internal fun setListHeightAccessor(height: Float) { listHeight = height }
    internal fun openOrderRecordAccessor() = openOrderRecord()
    /**
     * The property setter for showActionSheet already has the JVM name setShowActionSheet, so this
     * function needs another JVM name to avoid a signature clash.
     */
    @JvmName("showActionSheetOf")
    internal fun setShowActionSheet(show: Boolean) { showActionSheet = show }
    /**
     * Renamed on the JVM for the same reason, since the selectedItem property setter already uses
     * setSelectedItem.
     */
    @JvmName("selectItemOf")
    internal fun setSelectedItem(item: PurchaseItem?) { selectedItem = item }
}
