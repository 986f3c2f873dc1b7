package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.DivAttr
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.TextView
import com.tencent.kuikly.core.views.View

/**
 * The member's private block under the user header, put together from its pieces: a row of the
 * points entrance, the privilege counts and the coupon counts, then the pending-order block
 * (while an order waits for payment) or the price button.
 */
internal fun vipPrivateViewContent(view: UserInfoVipPrivateView): (DivView) -> Unit = UserInfoVipPrivateViewContent(view)

internal fun containerAttr(attr: DivAttr) = VipPrivateColumnAttr(attr)

internal fun firstChildContent(div: DivView, view: UserInfoVipPrivateView) {
    div.attr(VipPrivateHeaderAttr)
    div.View(VipPrivateEntranceView(view))
    div.View(PrivilegeRow(view))
    div.View(VipCouponRowContent(view))
}

internal fun secondChildAttr(attr: DivAttr) = VipPrivateRowAttr(attr)

internal fun secondChildCondition(view: UserInfoVipPrivateView): Any? = PendingOrderFlagProvider(view)()

internal fun secondChildContent(container: com.tencent.kuikly.core.directives.ConditionView, view: UserInfoVipPrivateView) =
    VipPrivateVifLambda(view)(container)

internal fun secondChildElseContent(container: com.tencent.kuikly.core.directives.ConditionView, view: UserInfoVipPrivateView) =
    VipPrivateVelseLambda(view)(container)

// The pending-order block's pieces under the names the block reads them by.
internal typealias VipPrivateBlockAttrLambda = VipPrivateButtonAttr
internal typealias VipPrivateDivAttrLambda = VipPrivateRowLayoutAttr
internal typealias VipPrivateDivEventLambda = VipPrivateLayoutEvent
internal typealias VipPrivateTextAttrLambda = VipPrivateRemainingAttr
internal val VipPrivateImageLambda: (com.tencent.kuikly.core.views.ImageView) -> Unit = VipPrivatePendingIcon
internal val VipPrivateLabelLambda: (TextView) -> Unit = VipPrivateLabel

// The privilege counts stand in a row on their baseline, as the level row's texts do.
internal val PrivilegeBlockStyle: DivAttr.() -> Unit = VipPrivateLevelRowAttr

/** The privilege column: counts above their caption, beside the points entrance. */
internal class PrivilegeRowStyle(private val view: UserInfoVipPrivateView) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(20f)
    }
}

/** Each call adds a new UserInfoViewV2 child, then runs init on it. */
fun ViewContainer<*, *>.UserInfoViewV2(init: UserInfoViewV2.() -> Unit) {
    addChild(UserInfoViewV2(), init)
}

/** Each call adds a new UserInfoOverTimeVipPrivateView child, then runs init on it. */
internal fun ViewContainer<*, *>.UserInfoOverTimeVipPrivateView(init: UserInfoOverTimeVipPrivateView.() -> Unit) {
    addChild(UserInfoOverTimeVipPrivateView(), init)
}
