/*
 * Shows a paged list of order records of one of two types, with a two-tab switch, scroll-to-bottom
 * paging, tap-to-open detail pages and a long-press action sheet. created() reads the id, login
 * state, initial type and goods/entity filters from page data, then triggers the first refresh.
 * loadOrderList skips the call while the view model is loading or the network is down, otherwise
 * loads in a coroutine, and on refresh also preloads the other type. The observable fields
 * currentType, listHeight and showActionSheet drive re-rendering of the body. selectedItem is set
 * on long press before the sheet opens and is read by the sheet's two buttons.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.routerModule
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.common.openPageWithParams
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.viewModel.OrderRecordViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.annotations.Page
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ActionSheet
import com.tencent.kuikly.core.views.Blur
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor
import pagedata.parseId

/**
 * Fields declared with observable re-render the body when assigned; plain fields such as
 * selectedItem, pageId, goodsId and entityType do not trigger any update.
 */
@Page("OrderRecordPage")
class OrderRecordPage : BasePage() {

    /**
     * 当前选中的订单记录类型
     */
    internal var currentType: OrderRecordType by observable(OrderRecordType.CONSUMPTION)

    /**
     * 订单记录数据
     */
    internal lateinit var viewModel: OrderRecordViewModel

    /**
     * 弹窗显示状态
     */
    internal var showActionSheet: Boolean by observable(false)

    /**
     * 当前选中的订单项
     */
    internal var selectedItem: OrderItem? = null

    /**
     * 用户ID
     */
    private var pageId: Long = 0L

    /**
     * 资源ID
     */
    internal var goodsId: Long = 0L

    /**
     * 实体类型
     */
    private var entityType: Int? = null

    /**
     * 列表高度
     */
    internal var listHeight: Float by observable(0f)

    internal var sectionId: Long = 0L

    /**
     * viewModel must be built before anything reads it, and loadOrderList runs last so that
     * currentType, goodsId and entityType are already set when the first request is built.
     */
    override fun created() {
        super.created()
        viewModel = OrderRecordViewModel(bridgeModule())

        // Tried in order: parseId(), the router "id" param, then the page "id" param. A value that
        // does not parse as Long falls through to the next source, and 0 means none was found.
        pageId = pageData.parseId() ?: routerInfo?.params?.opt("id")?.toString()?.toLongOrNull()
                    ?: pageData.params.optString("id").toLongOrNull() ?: 0L

        val userManager = UserManager(bridgeModule())
        val userInfo = userManager.syncGetUserInfo()
        // With no id passed in, the logged-in user's id is used; if there is no user info, pageId
        // stays 0.
        if (pageId == 0L) {
            pageId = userInfo?.userId ?: 0L
        }

        // Logged in means user info exists and its token is non-empty. Not being logged in only
        // logs and shows a toast; the load below still runs.
        val isLoggedIn = userInfo?.token?.isNotEmpty() ?: false
        LogUtils.info("OrderRecordPage", "初始化订单记录页面，用户ID: $pageId, 是否登录: $isLoggedIn, token: ${if (isLoggedIn) "已设置" else "未设置"}")

        if (!isLoggedIn) {
            LogUtils.warn("OrderRecordPage", "用户未登录，可能无法获取订单数据")
            bridgeModule().showToast("\u8bf7\u5148\u767b\u5f55")
        }

        // Only "1" selects RECHARGE; the default "2" and any other value select CONSUMPTION.
        val initialType = pagerData.params?.optString("initialType", "2") ?: "2"
        currentType = if (initialType == "1") OrderRecordType.RECHARGE else OrderRecordType.CONSUMPTION

        // A goodsId of 0 means no goods filter. A positive goodsId is sent with consumption loads
        // and also turns off paging in canLoadMore.
        goodsId = pagerData.params?.optLong("goodsId", 0L) ?: 0L
        pagerData.params?.let { params ->
            val typeValue = params.optInt("entityType")
            // Non-positive values leave entityType null, so no entity filter is sent.
            entityType = if (typeValue > 0) typeValue else null
        }
        LogUtils.info("OrderRecordPage", "跳转:${currentType.title}，接收--资源ID=${goodsId},entityType=${entityType}")

        loadOrderList(refresh = true)
    }

    internal fun loadOrderList(refresh: Boolean) {
        // This guard stops overlapping requests. Repeated scroll events and tab taps during a load
        // return here.
        if (viewModel.currentState() == PageStateType.IS_LOADING) return

        // When offline, an empty list of the current type shows the full-page network error state;
        // a list that already has data stays visible and only a toast is shown.
        if (!NetworkMonitor.isConnected()) {
            if (viewModel.getOrders(currentType).isEmpty()) {
                viewModel.updateState(PageStateType.NETWORK_ERROR)
            } else {
                bridgeModule().showToast("\u65e0\u6cd5\u94fe\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
            }
            return
        }

        GlobalScope.launch {
            try {
                // 仅在有资源ID时传递
                val goodsIdValue: Long? = if (goodsId > 0L) goodsId else null

                // goodsIdValue is null unless goodsId is positive, e.g. goodsId 0 gives null and
                // goodsId 42 gives 42.
                viewModel.loadOrders(currentType, refresh, entityType, goodsIdValue)
            } catch (e: Throwable) {
                LogUtils.error("OrderRecordPage", "加载${currentType.title}失败: ${e.message}")
                // A failure over an empty list switches to the LOAD_FAILED state; with existing
                // data the list is kept and only a toast is shown.
                if (viewModel.getOrders(currentType).isEmpty()) {
                    viewModel.updateState(PageStateType.LOAD_FAILED)
                } else {
                    LogUtils.error("OrderRecordPage", "加载${currentType.title}失败: ${e.message}")
                    this@OrderRecordPage.bridgeModule().showToast("\u52a0\u8f7d\u5931\u8d25")
                }
            } finally {
                // IS_LOADING is reset so the guard at the top of loadOrderList does not block
                // every later call. Any other state, set by loadOrders or by the catch block, is
                // left as it is.
                if (viewModel.currentState() == PageStateType.IS_LOADING) {
                    viewModel.updateState(PageStateType.UNLOAD)
                }

                // 刷新时，同时加载另一类型的订单记录
                if (refresh) {
                    // A refresh also loads the other type, so switching tabs shows data at once.
                    // Recharge is loaded without filters, while consumption is loaded with
                    // entityType and the goods filter.
                    if (currentType == OrderRecordType.CONSUMPTION) {
                        viewModel.loadOrders(OrderRecordType.RECHARGE, refresh, null, null)
                    } else {
                        // 仅在有资源ID时传递
                        val goodsIdValue: Long? = if (goodsId > 0L) goodsId else null
                        viewModel.loadOrders(OrderRecordType.CONSUMPTION, refresh, entityType, goodsIdValue)
                    }
                }
            }
        }
    }

    /**
     * When isOver is true, returns whether another page may be fetched: the type is not marked as
     * having no more, its list is non-empty, and there is no goods filter. For example, goodsId 5
     * always gives false. When isOver is false, returns whether a load is running over a non-empty
     * list, again only without a goods filter.
     */
    internal fun canLoadMore(isOver: Boolean): Boolean {
        return if (isOver) {
            val list = viewModel.getOrders(currentType)
            !viewModel.hasNoMore(currentType) && list.isNotEmpty() &&
                    !(goodsId > 0L)
        } else {
            viewModel.currentState() == PageStateType.IS_LOADING &&
                    viewModel.getOrders(currentType).isNotEmpty() &&
                    !(goodsId > 0L)
        }
    }

    /**
     * 查看购买明细
     */
    private fun viewPurchaseDetail() {
        // If nothing is selected nothing happens, and the sheet stays open. Otherwise the sheet is
        // closed and the order number is shown and logged.
        selectedItem?.let { item ->
            showActionSheet = false
            bridgeModule().showToast("查看购买明细：${item.orderNo}")
            LogUtils.info("OrderRecordPage", "查看购买明细：订单号=${item.orderNo}, 订单名称=${item.name}")
        }
    }

    /**
     * 取消操作
     */
    private fun cancelOrder() {
        // Works the same as viewPurchaseDetail: it acts only when an item is selected, closes the
        // sheet, then shows a toast and logs.
        selectedItem?.let { item ->
            showActionSheet = false
            bridgeModule().showToast("取消操作：${item.orderNo}")
            LogUtils.info("OrderRecordPage", "取消操作：订单号=${item.orderNo}, 订单名称=${item.name}")
        }
    }

    /**
     * 打开订单详情页面
     * @param item 订单项
     */
    internal fun openOrderDetail(item: OrderItem) {
        // 充值 VIP 订单不跳转
        if (currentType == OrderRecordType.RECHARGE &&
            (item.remark.contains("VIP", ignoreCase = true) || item.remark.contains("会员", ignoreCase = true))) {
            // The VIP check runs only in the recharge tab and matches the remark text without
            // regard to case.
            LogUtils.info("OrderRecordPage", "充值VIP订单，不跳转: ${item.orderNo}")
            return
        }

        // 优先使用 pt 值判断类型
        val targetPage: Int? = when {
            // A positive pt takes precedence over goodsType. For example, pt 0 with goodsType 4
            // gives PROGRAM_DETAIL, and goodsType 5 gives null, which ends the method below.
            item.pt > 0 -> PT.fromValue(item.pt)
            else -> when (item.goodsType) {
                3 -> PT.BOOK_DETAIL
                4 -> PT.PROGRAM_DETAIL
                else -> null
            }
        }

        if (targetPage == null || targetPage == PT.NONE) return

        // A non-empty url is preferred over goodsId. An empty url with goodsId 0 gives "0", which
        // is rejected.
        val detailId = if (item.url.isNotEmpty()) item.url else item.goodsId.toString()
        // 验证 detailId 是否有效
        if (detailId.isEmpty() || detailId == "0") return

        // 参数跳转仅用于部分权限的情况（boughtAll == false）且有分集信息
        val shouldUseParamsNavigation = !item.boughtAll &&
            (item.totalSection > 0) &&
            (item.firstSectionIndex > 0 || item.firstSectionId > 0 || !item.firstSection.isNullOrEmpty())

        // Example: boughtAll false, totalSection 10, firstSectionIndex 3, goodsType 4 opens the
        // page with entityType=2 and the section params. The same item with boughtAll true would
        // open by id alone.
        if (shouldUseParamsNavigation) {
            // 部分权限：使用参数跳转
            val entityTypeValue = when (item.goodsType) {
                3 -> 0
                4 -> 2
                else -> 0
            }

            routerModule().openPageWithParams(
                targetPage,
                null,
                arrayOf(
                    "id=$detailId",
                    "entityType=$entityTypeValue",
                    "goodsId=${item.goodsId}",
                    "goodsType=${item.goodsType}",
                    "firstSectionIndex=${item.firstSectionIndex}",
                    "firstSectionId=${item.firstSectionId}"
                )
            )
            // This return prevents the same item from also being opened by id below.
            return
        }

        // 完整权限或没有分集信息：使用 id 跳转到详情页
        routerModule().openPage(targetPage, detailId)
    }

    /**
     * 生成操作按钮
     */
    private fun createActionButton(text: String, isDestructive: Boolean): ViewBuilder {
        return {
            attr {
                height(44f)
                borderRadius(8f)
                backgroundColor(if (isDestructive) Color(0xFFFF3B30) else Color(0xFFF2F2F7))
                justifyContentCenter()
                alignItemsCenter()
            }

            Text {
                attr {
                    text(text)
                    color(if (isDestructive) Color.WHITE else Color(0xFF007AFF))
                    fontSize(17f)
                    fontWeightSemiBold()
                }
            }
        }
    }

    override fun pageDidAppear() {
        super.pageDidAppear()
    }

    override fun body(): ViewBuilder {
        // ctx holds the page because inside the view DSL blocks `this` refers to the view being
        // built.
        val ctx = this
        return {
            attr {
                height(pageData.pageViewHeight)
            }

            // 主列表
            View {
                attr {
                    flex(1f)
                    backgroundColor(Color(0xFFF5F5F5))
                }

                // 订单类型切换
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        justifyContentCenter()
                        margin(left = 16f, right = 16f, top = 8f, bottom = 8f)
                        height(36f)
                        borderRadius(18f)
                        backgroundColor(Color(0xFFE8E8E8))
                    }
                    // One tab per enum value, in declaration order; only tabs after the first get
                    // a left margin. A tap switches the tab at once, but its refresh is skipped if
                    // a load is still running.
                    OrderRecordType.values().forEachIndexed { index, type ->
                        View {
                            attr {
                                flex(1f)
                                margin(left = if (index > 0) 4f else 0f)
                                height(30f)
                                borderRadius(16f)
                                backgroundColor(if (ctx.currentType == type) {
                                    Color(0xFF007AFF)
                                } else {
                                    Color.TRANSPARENT
                                })
                                justifyContentCenter()
                                alignItemsCenter()
                            }
                            Text {
                                attr {
                                    text(type.title)
                                    fontSize(14f)
                                    fontWeightMedium()
                                    color(if (ctx.currentType == type) Color.WHITE else Color(0xFF666666))
                                }
                            }
                            event {
                                click {
                                    ctx.currentType = type
                                    ctx.loadOrderList(refresh = true)
                                }
                            }
                        }
                    }
                }

                // 订单列表
                List {
                    attr {
                        flex(1f)
                        padding(left = 16f, right = 16f)
                        // A fixed height is applied only when listHeight is positive; otherwise
                        // flex(1f) sizes the list.
                        if (ctx.listHeight > 0f) {
                            height(ctx.listHeight)
                        }
                    }
                    event {
                        scroll { params ->
                            val isOver = params.offsetY + params.viewHeight >= params.contentHeight
                            if (isOver && ctx.canLoadMore(true)) {
                                ctx.loadOrderList(refresh = false)
                            }
                        }
                    }
                    // The list source is read through currentType, so a tab switch shows that
                    // type's cached orders even before its refresh finishes.
                    vfor({ ctx.viewModel.getOrders(ctx.currentType) }) { item ->
                        View {
                            attr {
                                padding(top = 12f, bottom = 12f)
                            }
                            Text {
                                attr {
                                    text(item.name)
                                    fontSize(15f)
                                    color(Color(0xFF333333))
                                }
                            }
                            event {
                                click {
                                    ctx.openOrderDetail(item)
                                }
                                longPress {
                                    // The item is stored before the sheet opens so that both sheet
                                    // buttons act on the pressed order.
                                    ctx.selectedItem = item
                                    ctx.showActionSheet = true
                                }
                            }
                        }
                    }
                }
            }
            // The dialog is added after the main View, so the action sheet is laid out over the
            // list.
            ctx.bodyDialog()
        }
    }

    /**
     * 弹窗 Content 构建器
     */
    private fun customActionSheetContent(): ViewBuilder {
        // A blur fills the free space above, and the button panel sits below it at full page width
        // with rounded top corners.
        val ctx = this
        return {
            attr { flex(1f) }
            Blur {
                attr { flex(1f) }
            }

            View {
                attr {
                    width(ctx.pageData.pageViewWidth)
                    backgroundColor(Color(0xFFEFEFEF))
                    borderRadius(12f, 12f, 0f, 0f)
                }

                // 查看购买明细按钮
                View {
                    // Applying the builder to `this` puts the button style and label into this
                    // View; the click is then attached to the same View.
                    ctx.createActionButton("查看购买明细", false)(this)
                    event {
                        click {
                            ctx.viewPurchaseDetail()
                        }
                    }
                }

                // 分隔线
                View {
                    attr {
                        height(1f)
                        backgroundColor(Color(0xFFE0E0E0))
                    }
                }

                // 取消按钮
                View {
                    ctx.createActionButton("取消操作", true)(this)
                    event {
                        click {
                            ctx.cancelOrder()
                        }
                    }
                }
            }
        }
    }

    /**
     * This is an extension on the body's container, so the ActionSheet is added as its child.
     * Tapping the mask only hides the sheet and leaves selectedItem as it was.
     */
    private fun ViewContainer<*, *>.bodyDialog() {
        val ctx = this@OrderRecordPage
        ActionSheet {
            attr {
                showActionSheet(ctx.showActionSheet)
                customContentView(ctx.customActionSheetContent())
            }
            event {
                clickBackgroundMask {
                    ctx.showActionSheet = false
                }
            }
        }
    }

    // The page's members under the names its body pieces read them by.
    internal fun accessViewModel() = viewModel
    internal fun accessCurrentType() = currentType
    internal fun accessListHeight() = listHeight
    internal fun accessLoadOrderList(refresh: Boolean) = loadOrderList(refresh)
    /**
     * Invokes the sheet content builder on the given view.
     */
    internal fun createCustomActionSheetContent(view: ViewContainer<*, *>) = customActionSheetContent()(view)
    internal fun actionSheetButton(text: String, isDestructive: Boolean) = createActionButton(text, isDestructive)
    /**
     * The JvmName is needed because the property's own generated setter already has the JVM
     * signature setShowActionSheet(Boolean); the same holds for selectedItem's setter below.
     */
    @JvmName("showActionSheetOf")
    internal fun setShowActionSheet(show: Boolean) { showActionSheet = show }
    @JvmName("selectItemOf")
    internal fun setSelectedItem(item: OrderItem?) { selectedItem = item }
}
