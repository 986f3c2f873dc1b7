/*
 * Builds the bottom purchase card of the VIP download popup into a ConditionView branch.
 * Everything it shows is read from the popup: the suite's name and price, the pay types from
 * PayTypesProvider with a mark on the selected one, and the agreement tick. Every tap is passed to
 * a small action object built around the same popup: close, choose or expand a pay type, toggle
 * the agreement, and buy. The card holds no state of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

/**
 * 套餐卡片（velse 分支）：关闭按钮、套餐名称与价格、支付方式、协议勾选和开通按钮
 */
internal class VipDownloadCard(private val popup: VipDownloadPopupView) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        // with(it) makes the ConditionView the receiver, so the views below become children of
        // that branch.
        with(it) {
            View {
                attr {
                    // Absolute position with left, right and bottom at 0 pins the card to the
                    // bottom edge across the full width.
                    absolutePosition()
                    left(0f)
                    right(0f)
                    bottom(0f)
                    paddingTop(16f)
                    paddingBottom(24f)
                    flexDirectionColumn()
                    backgroundColor(Color.WHITE)
                }
                Image(VipDownloadBodyCloseIconView(popup))
                Text {
                    attr {
                        // While suite is null, the name is empty and the price line below shows a
                        // bare "¥".
                        text(popup.suite?.productName ?: "")
                        fontSize(18f)
                        fontWeightBold()
                        marginLeft(20f)
                    }
                }
                Text {
                    attr {
                        text("¥" + (popup.suite?.formattedPrice ?: ""))
                        fontSize(24f)
                        fontWeightBold()
                        marginLeft(20f)
                        marginTop(8f)
                    }
                }
                View {
                    attr(PayTypeListContainerAttr)
                    // Adds one row per pay type that PayTypesProvider supplies for this popup.
                    vfor(PayTypesProvider(popup)) { payType ->
                        View {
                            attr(PayRowAttr)
                            attr { alignItemsCenter() }
                            // When a pay type has no label, its payType value is shown instead.
                            Text { attr { text(payType.label ?: payType.payType) } }
                            Text {
                                attr {
                                    // A filled dot marks the row whose payOption equals the view
                                    // model's selectedPayOption.
                                    text(if (popup.getViewModelOf()?.selectedPayOption == payType.payOption) "●" else "○")
                                }
                            }
                            event {
                                click {
                                    // One of several ways shown: a tap offers them all; else it chooses this one.
                                    if (popup.hasMultiplePayTypesOf()) PayTypeItemOnClickAction(popup)() else PayTypeItemSelectAction(popup)(payType)
                                }
                            }
                        }
                    }
                }
                Text {
                    attr {
                        // The tick shows popup.isAgreeAgreement; tapping this line runs
                        // ToggleAgreeAction on the popup.
                        text((if (popup.isAgreeAgreement) "☑ " else "☐ ") + "开通即同意《会员服务协议》《自动续费服务协议》")
                        fontSize(11f)
                        alignSelfCenter()
                        marginTop(10f)
                    }
                    event { click { ToggleAgreeAction(popup)() } }
                }
                Button {
                    // BuyButtonAttr is applied first; the next block then adds the margins and the
                    // title with the price.
                    attr(BuyButtonAttr(popup))
                    attr {
                        marginLeft(20f)
                        marginRight(20f)
                        marginTop(12f)
                        titleAttr { text("立即开通 ¥" + (popup.suite?.formattedPrice ?: "")) }
                    }
                    // The button's events are handled by VipDownloadBtnEvent, which receives the
                    // same popup.
                    event(VipDownloadBtnEvent(popup))
                }
            }
        }
    }
}
