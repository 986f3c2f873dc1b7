/*
 * Builds the top area of a user's home page: a background, a top image as tall as the navigation
 * bar, and a column holding the user info card and the stats row. On creation it makes the view
 * model, fetches the anchor's decorations, and registers two notifications that fetch them again;
 * viewDestroyed removes both, so it relies on created having run first. Fetched decorations go
 * into observable fields that UserInfoView's attributes read, so new data re-renders the card. The
 * other members serve the header's pieces: honor dialog state, paged honor loading through the
 * event callback, VIP entrance routing, the anchor type icon and name, and width-dependent sizes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.router
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserStatus
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.AnchorRightsViewModel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.AlertDialog
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor

/**
 * 个人主页顶部区域
 */
class UserHeaderView : LRBaseComposeView<UserHeaderViewAttr, UserHeaderViewEvent>() {
    companion object {
        private const val TAG = "UserHeaderView"
    }

    /**
     * Assigned in created, so requestAnchorRights must not run before created.
     */
    private lateinit var viewModel: AnchorRightsViewModel
    /**
     * Id returned by addNotify, handed back to removeNotify in viewDestroyed to drop this exact
     * registration.
     */
    private lateinit var eventCallbackRef: String
    private lateinit var vipChangeEventCallbackRef: String

    /**
     * Holds the entry with equipType 1 and is passed to UserInfoView as its decorations.
     */
    internal var avatarDecorations by observable<AnnouncerDecorations?>(null)

    /**
     * Holds the entry with equipType 2 and is passed to UserInfoView as its bgDecorations.
     */
    internal var bgDecorations by observable<AnnouncerDecorations?>(null)

    /**
     * Bound to the AlertDialog's showAlert and set back to false when its action button is
     * clicked.
     */
    internal var showHonorDialog by observable(false)

    /**
     * The same list is handed to UserInfoView, so pages appended by loadMoreHonors appear there.
     */
    internal var honorList by observableList<HonorTitle>()

    /**
     * Set while a page request is out, so that repeated calls return at the guard.
     */
    internal var isLoadingMoreHonor by observable(false)

    /**
     * Starts false, so loadMoreHonors returns at once until something sets it true together with
     * currentHonorRefer.
     */
    internal var hasMoreHonor by observable(false)
    internal var hasLoadedMoreHonor by observable(false)
    /**
     * Cursor sent with the next page request; while it is null no further page is asked for.
     */
    internal var currentHonorRefer: String? = null

    override fun created() {
        super.created()
        LogUtils.info(TAG, "[UserHeaderView]:页面创建")
        viewModel = AnchorRightsViewModel(bridgeModule())
        // Fetches once up front, so the header fills even when neither notification ever fires.
        requestAnchorRights()

        // 注册主播权益更新事件
        eventCallbackRef = (acquireModule("KRNotifyModule") as NotifyModule).addNotify(
            "NOTIFY_UPDATE_ANCHOR_RIGHTS"
        ) {
            requestAnchorRights()
        }

        // 注册VIP身份变更事件
        vipChangeEventCallbackRef = (acquireModule("KRNotifyModule") as NotifyModule).addNotify(
            "LR_EVENT_USER_VIP_CHANGE"
        ) {
            LogUtils.debug(TAG, "[UserHeaderView]:收到vip身份变化事件。")
            requestAnchorRights()
        }
    }

    internal fun requestAnchorRights() {
        // Without anchor info nothing is requested, which also makes notifications that arrive
        // before the attribute is set do nothing.
        val anchorInfo = attr.anchorInfo ?: return
        val userId = anchorInfo.userId
        LogUtils.verbose(TAG, "[UserHeaderView]:开始请求主播权益数据, userId=$userId")
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                // 请求主播权益数据
                val decorations = viewModel.fetchAnchorRights(userId)
                // An empty result changes nothing, so decorations from an earlier fetch stay in
                // place.
                if (decorations.isNotEmpty()) {
                    LogUtils.info(TAG, "获取主播权益数据成功, decorations=$decorations")

                    // Later entries of the same type overwrite earlier ones and other types are
                    // ignored: for types [1 A, 2 B, 1 C] the avatar gets C and the background gets
                    // B.
                    for (decorate in decorations) {
                        if (decorate.equipType == 1) {
                            avatarDecorations = decorate
                        } else if (decorate.equipType == 2) {
                            bgDecorations = decorate
                        }
                    }
                }
            } catch (error: Throwable) {
                // EmptyData means the anchor has no rights configured and is only a warning; in
                // both branches the current decorations are kept.
                if (error is NetworkError.EmptyData) {
                    LogUtils.warn(TAG, "[UserHeaderView]:主播未配置权益")
                } else {
                    LogUtils.error(TAG, "[UserHeaderView]:请求主播权益数据失败, error=$error")
                }
            }
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        LogUtils.info(TAG, "[UserHeaderView]:页面销毁")
        // 注销主播权益更新事件
        (acquireModule("KRNotifyModule") as NotifyModule).removeNotify(
            "NOTIFY_UPDATE_ANCHOR_RIGHTS", eventCallbackRef
        )
        (acquireModule("KRNotifyModule") as NotifyModule).removeNotify(
            "LR_EVENT_USER_VIP_CHANGE", vipChangeEventCallbackRef
        )
    }

    override fun createAttr(): UserHeaderViewAttr {
        return UserHeaderViewAttr()
    }

    override fun createEvent(): UserHeaderViewEvent {
        return UserHeaderViewEvent()
    }

    override fun body(): ViewBuilder {
        val ctx = this
        // Read once when the body is built; a width of 360 counts as small and 375 does not.
        val isSmallWidth = pagerData.pageViewWidth < 375f
        val navigationBarHeight = pager.pageData.navigationBarHeight
        var loadSuccessAvatar = ""
        return {
            attr {
                backgroundImage(ImageUri.commonAssets("sofa_user_home_page_bg.png"))
            }
            // Adds the dialog to this container ahead of the other children.
            ctx.showHonorDialog(ctx)
            Image {
                attr {
                    positionAbsolute()
                    top(0f)
                    left(0f)
                    right(0f)
                    height(navigationBarHeight)
                    src(ImageUri.commonAssets("user_home_page_bg_t.png"))
                }
            }
            View {
                attr {
                    positionAbsolute()
                    top(0f)
                    bottom(0f)
                    left(0f)
                    right(0f)
                    flexDirectionColumn()
                }
                //个人信息卡片(头像和名称)
                UserInfoView {
                    attr {
                        anchorInfo = ctx.attr.anchorInfo
                        // Passes the observable list itself rather than a snapshot of it.
                        honorList = ctx.honorList
                        decorations = ctx.avatarDecorations
                        bgDecorations = ctx.bgDecorations
                    }
                    event {
                        avatarLoadSuccess { url ->
                            loadSuccessAvatar = url
                        }
                    }
                }
                //用户统计数据
                UserStatsView {
                    attr {
                        anchorInfo = ctx.attr.anchorInfo
                        isMediumScreen = isSmallWidth
                    }
                }
            }

        }
    }

    /**
     * The dialog shows or hides as the showHonorDialog field changes, because showAlert reads that
     * field.
     */
    internal fun showHonorDialog(container: ViewContainer<*, *>) {
        val ctx = this
        container.AlertDialog {
            attr {
                showAlert(ctx.showHonorDialog)
            }
            event {
                clickActionButton {
                    ctx.showHonorDialog = false
                }
            }
        }
    }

    internal fun onVipEntranceClick(traceId: String) {
        // A missing UserManager instance counts as not logged in and leads to the login page.
        val isLogin = UserManager.instance?.isLogin() == true
        if (!isLogin) {
            //跳转登录页面
            router().navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        // Falls back to a default VipModel when there is no VIP info, so the checks below still
        // run.
        val vipModel = UserManager.instance?.vipInfo ?: VipModel()
        // Either a valid VIP or a valid super VIP opens the level page; anyone else gets the
        // member page with the traceId.
        if (VipUtils.isVipValid(vipModel) || VipUtils.isSuperVipValid(vipModel)) {
            //跳转VIP等级页面
            router().openPage("VipLevelPage")
            return
        }
        //跳转VIP会员页面
        router().navigateWithParams(
            PT.VIP_MEMBER,
            mapOf("traceId" to traceId)
        )
    }

    // 用户状态位：独家主播、认证主播、普通主播
    private fun getAnchorTypeIcon(): String? {
        val anchorInfo = attr.anchorInfo ?: return null
        val userState = anchorInfo.userState
        // The first matching status wins, so a userState carrying both 268435456 and 32768 gets
        // the exclusive icon; getAnchorTypeName checks in the same order so icon and name agree.
        return when {
            UserStatus.hasUserStatus(268435456, userState) -> "icon_anchor_exclusive.webp"
            UserStatus.hasUserStatus(32768, userState) -> "icon_anchor_certification.webp"
            UserStatus.hasUserStatus(524288, userState) -> "icon_anchor_normal.webp"
            else -> null
        }
    }

    // The names the header's pieces read them under.
    internal val anchorTypeIcon: String? get() = getAnchorTypeIcon()
    internal val anchorTypeName: String? get() = getAnchorTypeName()

    private fun getAnchorTypeName(): String? {
        val anchorInfo = attr.anchorInfo ?: return null
        val userState = anchorInfo.userState
        return when {
            UserStatus.hasUserStatus(268435456, userState) -> "独家主播"
            UserStatus.hasUserStatus(32768, userState) -> "认证主播"
            UserStatus.hasUserStatus(524288, userState) -> "普通主播"
            else -> null
        }
    }

    internal fun loadMoreHonors() {
        // Drops the call while a page is loading or no more pages exist, then needs a cursor to
        // continue.
        if (isLoadingMoreHonor || !hasMoreHonor) return
        val refer = currentHonorRefer ?: return

        // 检查网络连接
        if (!NetworkMonitor.isNetworkAvailable()) {
            // Returns before the loading flag is set, so the user can try again once the network
            // is back.
            bridgeModule().showToast("当前无网络，请检查网络设置")
            return
        }
        isLoadingMoreHonor = true

        event.loadMoreHonors?.invoke(refer) { result ->
            isLoadingMoreHonor = false
            // A null result only clears the loading flag, leaving the cursor and hasMoreHonor as
            // they were so a later call retries the same page.
            result?.let {
                honorList.addAll(it.honors)
                currentHonorRefer = it.refer
                hasMoreHonor = it.hasMore
                hasLoadedMoreHonor = true
            }
        }
    }

    /**
     * A non-empty type icon is enough; otherwise any medal or VIP, experience card or SVIP state,
     * current or expired, shows the bar, and missing anchor info gives false.
     */
    internal fun shouldShowTagBar(typeIcon: String?): Boolean {
        if (!typeIcon.isNullOrEmpty()) return true
        return attr.anchorInfo?.let { anchorInfo ->
            anchorInfo.equippedMedal != null
                    || anchorInfo.isVip()
                    || anchorInfo.isExperienceCard()
                    || anchorInfo.isSVip()
                    || anchorInfo.isSvipExpired()
                    || anchorInfo.isVipExpired()
        } ?: false
    }

    /**
     * Pages narrower than 375 get the smaller size, for example 15f at 360 and 18f at 375.
     */
    internal fun dataCountFontSize(): Float {
        return if (pagerData.pageViewWidth < 375f) 15f else 18f
    }

    /**
     * Same 375 threshold as the font sizes: 16f below it, 20f otherwise.
     */
    internal fun dataMargin(): Float {
        return if (pagerData.pageViewWidth < 375f) 16f else 20f
    }

    internal fun dataNameFontSize(): Float {
        return if (pagerData.pageViewWidth < 375f) 12f else 12f
    }

    /**
     * Same 375 threshold: 13f below it, 16f otherwise.
     */
    internal fun dataUnitFontSize(): Float {
        return if (pagerData.pageViewWidth < 375f) 13f else 16f
    }

}
