/*
 * Renders a VIP level privilege section: a title chosen by comparing the user's VIP state with the
 * level being viewed, a card list, and two confirmation dialogs for wearing or removing a pendant.
 * A card tap goes through handleClickEvent, which checks login and network and then opens a page,
 * raises gotoVipEvent, wears the pendant directly, or sets a dialog flag. The observable dialog
 * flags control the LRAlertDialog instances built in bodyDialog. Both wearing and removal run
 * wearVipEquipment in the pager's lifecycle scope, which updates attr.equipStatus on success;
 * viewModel is assigned in created() and must exist before that call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.navigate
import com.zaltatro.kuikly.pages.lanren.common.navigateWithParams
import com.zaltatro.kuikly.pages.lanren.common.openUrl
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor
import vipdata.PrivilegeCardModule

class VipLevelPrivilegeView :
    LRBaseComposeView<VipLevelPrivilegeViewAttr, VipLevelPrivilegeEvent>() {
    /**
     * Assigned by the List's ref callback in body. It stays null until the list is built, so
     * scrollToPendant does nothing before then.
     */
    var listRef: ViewRef<ListView<*, *>>? = null

    private lateinit var viewModel: VipLevelPrivilegeViewModel
    /**
     * The vertical offset handed to scrollToPosition. It starts at 0 and changes only through
     * setPendantOffset.
     */
    private var pendantOffset by observable(ObservableThreadSafetyMode.NONE, 0f)

    // 是否显示装备弹窗确认
    internal var showEquippedDialog by observable(ObservableThreadSafetyMode.NONE, false)

    // 是否显示取消装备弹窗确认
    internal var showCancelEquippedDialog by observable(ObservableThreadSafetyMode.NONE, false)

    // The view's members under the names its pieces read them by.
    internal val privilegeTitle: String get() = getPrivilegeTitle()
    internal fun setPendantOffset(offset: Float) { pendantOffset = offset }

    override fun created() {
        super.created()
        // The view model gets the page's bridge module here. It is lateinit, so wearVipEquipment
        // depends on created() having run.
        viewModel = VipLevelPrivilegeViewModel(PageContextHelper.getBridgeModule(this))
    }

    override fun createAttr(): VipLevelPrivilegeViewAttr {
        return VipLevelPrivilegeViewAttr()
    }

    override fun createEvent(): VipLevelPrivilegeEvent {
        return VipLevelPrivilegeEvent()
    }

    /**
     * 权益卡顶部文案
     */
    private fun getPrivilegeTitle(): String {
        // A non-VIP user sees one of two upsell lines, picked by whether VipUtils reports a
        // previous VIP. The level being viewed does not change the text.
        if (!attr.isVip) {
            return if (VipUtils.isPreviousVip(attr.vipModel)) {
                "升级会员解锁全部特权"
            } else {
                "开通会员解锁全部特权"
            }
        }
        // For a VIP, the viewed level is compared with the user's own level. A V5 user viewing V3
        // gets the downgrade text naming V3. Viewing V7 gives the upgrade text naming V7. Viewing
        // V5 gives the generic text.
        return if (attr.currentVipLevel.rawValue < attr.userVipLevel.rawValue) {
            "降级到V${attr.currentVipLevel.rawValue}将失去等级特权"
        } else if (attr.currentVipLevel.rawValue > attr.userVipLevel.rawValue) {
            "升级可解锁V${attr.currentVipLevel.rawValue}会员特权"
        } else {
            "会员尊享等级特权"
        }
    }

    /**
     * 获取权益卡背景
     */
    internal fun getPlaceholderCardBg(level: VipLevel): String {
        // Trial maps to "0", and V1–V5 share the grouped asset "1_5". Any other level uses its
        // rawValue, so rawValue 7 gives card_vip_7.webp.
        val prefix = when (level) {
            VipLevel.trial -> {
                "0"
            }
            VipLevel.v1, VipLevel.v2, VipLevel.v3, VipLevel.v4, VipLevel.v5 -> {
                "1_5"
            }
            else -> {
                level.rawValue.toString()
            }
        }
        return "card_vip_${prefix}.webp"
    }

    /**
     * 获取权益卡图标
     */
    internal fun getPlaceholderCardIcon(level: VipLevel, cardType: String): String {
        val prefix = when (level) {
            VipLevel.trial -> {
                "0"
            }
            VipLevel.v1, VipLevel.v2, VipLevel.v3, VipLevel.v4, VipLevel.v5 -> {
                "1_5"
            }
            else -> {
                level.rawValue.toString()
            }
        }
        // Pendant and badge icons always use the raw level number, even for V1–V5. Gift and
        // experience icons use the grouped prefix. An unknown card type yields an empty string.
        return when (cardType) {
            "pendant" -> {
                "card_pendant_vip_${level.rawValue}.webp"
            }
            "giftBag" -> {
                "card_gift_vip_${prefix}.webp"
            }
            "experienceCard" -> {
                "card_experience_vip_${prefix}.webp"
            }
            "badge" -> {
                "card_badge_vip_${level.rawValue}.webp"
            }
            else -> ""
        }
    }

    /**
     * 每个权益卡的文案
     */
    internal fun getPrivilegeCardText(cardType: String): String {
        // Badge and experienceCard have their own labels. Every other type, including unknown
        // ones, falls back to the claim label.
        return when (cardType) {
            "badge" -> "去查看"
            "experienceCard" -> "去赠送"
            else -> "去领取"
        }
    }

    /**
     * 是否显示特权样式
     */
    internal fun showVipPrivilegeStyle(): Boolean {
        // A non-VIP gets true only when they are a previous VIP viewing the trial level.
        if (!attr.isVip) {
            return if (VipUtils.isPreviousVip(attr.vipModel)) {
                if (attr.currentVipLevel.rawValue == VipLevel.trial.rawValue) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            // 如果是会员，判断当前查看的是当前等级还是更高等级
            return if (attr.currentVipLevel.rawValue >= attr.userVipLevel.rawValue && attr.currentVipLevel.rawValue != VipLevel.trial.rawValue) {
                false
            } else true
        }
    }

    internal fun getCardTextId(cardType: String): String {
        // Maps each card type to a numeric string id, with "0" for any unrecognised type.
        return when (cardType) {
            "badge" -> "1"
            "pendant" -> "2"
            "experienceCard" -> "3"
            "giftBag" -> "4"
            else -> "0"
        }
    }

    /**
     * 权益卡点击事件
     */
    internal fun handleClickEvent(item: PrivilegeCardModule) {
        // A null userManger counts as logged out and is sent to login.
        if (!(attr.userManger?.isLogin ?: false)) {
            // 未登录跳转登录
            PageContextHelper.getPageContext(this).navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        // The network check runs before any branch, so an offline tap only shows a toast.
        if (!checkNetWorkAvailable()) {
            return
        }
        when (item.cardType) {
            "pendant" -> {
                // Status 0 leads to the VIP purchase flow, 1 to wearing, and 2 to the removal
                // prompt. Any other value does nothing. wearVipEquipment sets 2 after wearing and
                // 1 after removal, which keeps this cycle going.
                when (attr.equipStatus) {
                    0 -> event.gotoVipEvent?.invoke(attr.vipLevelDefinition, attr.traceId)
                    1 -> {
                        // If a head decoration is already worn, a dialog confirms replacing it
                        // instead of wearing at once.
                        if (attr.userInfo.equippedHeadPicDecoration?.picUrl.isNullOrEmpty()) {
                            //没有头像装扮时，直接穿戴头像挂件
                            wearVipEquipment(1, attr.vipEquipment?.id ?: 0)
                        } else {
                            //有头像装扮时，弹窗提示会将当前头像装饰摘下
                            showEquippedDialog = true
                        }
                    }

                    2 -> showCancelEquippedDialog = true
                }
            }
            "badge" -> {
                // Badge, experienceCard and giftBag share the same gate. Only a VIP viewing a
                // level at or below their own gets the card's action; anyone else is sent to
                // gotoVipEvent.
                if (attr.currentVipLevel.rawValue <= attr.userVipLevel.rawValue && attr.isVip) {
                    PageContextHelper.getPageContext(this).openUrl(item.uri)
                } else {
                    event.gotoVipEvent?.invoke(attr.vipLevelDefinition, attr.traceId)
                }
            }
            "experienceCard" -> {
                if (attr.currentVipLevel.rawValue <= attr.userVipLevel.rawValue && attr.isVip) {
                    PageContextHelper.getPageContext(this).openUrl(item.uri)
                } else {
                    event.gotoVipEvent?.invoke(attr.vipLevelDefinition, attr.traceId)
                }
            }
            "giftBag" -> {
                if (attr.currentVipLevel.rawValue <= attr.userVipLevel.rawValue && attr.isVip) {
                    PageContextHelper.getPageContext(this).navigateWithParams(
                        PT.HIPPY_PAGE,
                        "pageName=vipCoupon"
                    )
                } else {
                    event.gotoVipEvent?.invoke(attr.vipLevelDefinition, attr.traceId)
                }
            }
            else -> {
                // Unknown card types always go to the VIP purchase flow.
                event.gotoVipEvent?.invoke(attr.vipLevelDefinition, attr.traceId)
            }
        }
    }

    internal fun getGiftId(item: PrivilegeCardModule): String {
        // A badge yields the medal id parsed from its uri, or "" if none is found. A pendant
        // yields the equipment id, or "0" when none is set. Other types yield "".
        return when (item.cardType) {
            "badge" -> {
                getBadgeId(item.uri).orEmpty()
            }
            "pendant" -> {
                attr.vipEquipment?.id?.toString() ?: 0.toString()
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * 获取勋章id
     */
    private fun getBadgeId(uri: String): String? {
        LogUtils.info("VipLevelPage", "getBadgeId  uri: $uri")
        // Matches the URL-encoded form "medalId%3D" and captures up to the next '&' or '$'. For
        // example, "x?medalId%3D42&y=1" gives "42".
        val medalIdPattern = "medalId%3D([^&\$]+)".toRegex()
        val matchResult = medalIdPattern.find(uri)
        val medalId = matchResult?.groupValues?.get(1)
        LogUtils.info("VipLevelPage", "getBadgeId: $medalId")
        return medalId
    }

    /**
     * 穿戴装扮
     */
    internal fun wearVipEquipment(type: Int, equipmentId: Long) {
        // Type 1 wears the pendant and type 2 removes it. A non-positive id returns without any
        // toast.
        if (equipmentId <= 0) return
        if (!checkNetWorkAvailable()) {
            return
        }
        val isCancel = type == 2
        CoroutineUtils.launch(pager.lifecycleScope) {
            PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).showLoading()
            try {
                val result = viewModel.wearVipEquipment(equipmentId, type, 1)
                // Status 0 is treated as success.
                if (result.status == 0) {
                    // Removal passes null to clear the decoration. Wearing builds a decoration
                    // from the id and vipEquipment's picUrl, or "" if there is none.
                    val equippedDecoration = if (isCancel) {
                        null
                    } else {
                        EquippedDecoration(
                            0L,
                            equipmentId,
                            "",
                            attr.vipEquipment?.picUrl ?: ""
                        )
                    }

                    PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).showToast(if (isCancel) "操作成功" else "佩戴成功")
                    // The loading spinner is dismissed and equipStatus flipped only inside the
                    // bridge callback. After a wear the status becomes 2 and after a removal it
                    // becomes 1, matching the branches in handleClickEvent.
                    PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).setUserEquippedDecoration(
                        1,
                        equippedDecoration
                    ) {
                        PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).dismissLoading()
                        attr.equipStatus = if (isCancel) 1 else 2
                    }
                } else {
                    // The server's message is shown when present. An empty or null message falls
                    // back to the default failure text.
                    val msg = result.msg.let {
                        if (it.isNullOrEmpty()) {
                            if (isCancel) "操作失败，请稍后再试" else "佩戴失败，请稍后再试"
                        } else {
                            it
                        }
                    }
                    PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).dismissLoading()
                    PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).showToast(msg)
                }
            } catch (e: Exception) {
                // Any exception also dismisses loading, so the spinner cannot stay on screen.
                LogUtils.error("VipLevelPage", "wearVipEquipment failure$e")
                PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).dismissLoading()
                PageContextHelper.getBridgeModule(this@VipLevelPrivilegeView).showToast(
                    if (isCancel) "操作失败，请稍后再试" else "佩戴失败，请稍后再试"
                )
            }
        }
    }

    /**
     * 检测网络是否可用
     */
    private fun checkNetWorkAvailable(): Boolean {
        val isNetworkAvailable = NetworkMonitor.isNetworkAvailable()
        if (!isNetworkAvailable) {
            PageContextHelper.getBridgeModule(this).showToast("当前无网络，请检查你的网络设置")
        }
        return isNetworkAvailable
    }

    /**
     * Each dialog's visibility follows its observable flag. A button handler clears the flag
     * before acting, and only index 1 confirms.
     */
    private fun ViewContainer<*, *>.bodyDialog() {
        val ctx = this@VipLevelPrivilegeView
        // 佩戴确认弹窗
        LRAlertDialog {
            attr {
                showAlert(ctx.showEquippedDialog)
            }
            event {
                clickActionButton { index ->
                    ctx.showEquippedDialog = false
                    if (index == 1) {
                        ctx.wearVipEquipment(1, ctx.attr.vipEquipment?.id ?: 0L)
                    }
                }
            }
        }
        // 取消佩戴确认弹窗
        LRAlertDialog {
            attr {
                showAlert(ctx.showCancelEquippedDialog)
            }
            event {
                clickActionButton { index ->
                    ctx.showCancelEquippedDialog = false
                    if (index == 1) {
                        ctx.wearVipEquipment(2, ctx.attr.vipEquipment?.id ?: 0L)
                    }
                }
            }
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // The dialogs are added as children ahead of the title and the card list.
            ctx.bodyDialog()
            attr {
                flexDirectionColumn()
            }
            Text {
                attr {
                    text(ctx.getPrivilegeTitle())
                }
            }

            // 卡片
            View {
                List {
                    ref {
                        ctx.listRef = it
                    }
                }
            }
        }
    }

    fun scrollToPendant() {
        // Scrolls the list to item 0, shifted by pendantOffset, with animation.
        listRef?.view?.scrollToPosition(0, pendantOffset, true)
    }

}

/**
 * DSL entry point that adds a new VipLevelPrivilegeView to the container and applies init to it.
 */
fun ViewContainer<*, *>.VipLevelPrivilege(init: VipLevelPrivilegeView.() -> Unit) {
    addChild(VipLevelPrivilegeView(), init)
}
