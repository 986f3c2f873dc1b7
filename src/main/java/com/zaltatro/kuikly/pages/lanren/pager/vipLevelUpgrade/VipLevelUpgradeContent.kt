/*
 * Builds the level-up popup's pieces as builders on any container, each reaching the popup through
 * getPager(), so the cast fails outside a VipLevelUpgradePopupView. Loading hands the page to
 * EmptyStateContainerConfig, and Toast shows the points hint while the page's show-toast flag is
 * set. MainContent lays out the sheet, and its remaining-points line is what sets that flag.
 * Pay-type rows read the page's payTypes and the view model's chosen option, so a tap stores the
 * choice in the view model before the list is refreshed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * The level-up popup's branches: loading (a box that closes on tap), the points hint, and the
 * offer itself (what the user still needs, the suite and its price, the pay types, the buy button).
 */
private val ViewContainer<*, *>.upgradePage: VipLevelUpgradePopupView get() = getPager() as VipLevelUpgradePopupView

internal fun ViewContainer<*, *>.Loading() {
    View(EmptyStateContainerConfig(upgradePage))
}

internal fun ViewContainer<*, *>.Toast() {
    val page = upgradePage
    // vif checks this lambda again as the page's flag changes, so the hint appears and disappears
    // with it.
    vif({ VipLevelUpgradePopupView.callGetShowToast(page) }) {
        Text {
            attr {
                alignSelfCenter()
                marginBottom(8f)
                padding(6f, 10f, 6f, 10f)
                borderRadius(4f)
                backgroundColor(Color(0xCC000000))
                fontSize(12f)
                color(Color.WHITE)
                text(VipLevelUpgradePopupView.callGetPointsHint(page))
            }
            event {
                // Tapping the hint clears the flag, and the vif above then removes the hint.
                click { VipLevelUpgradePopupView.callSetShowToast(page, false) }
            }
        }
    }
}

internal fun ViewContainer<*, *>.MainContent() {
    val page = upgradePage
    View {
        attr {
            flexDirectionColumn()
            padding(20f, 16f, 24f, 16f)
            borderRadius(16f, 16f, 0f, 0f)
            backgroundColor(Color.WHITE)
        }
        View {
            attr {
                flexDirectionRow()
                alignItemsCenter()
            }
            Text {
                attr {
                    flex(1f)
                    fontSize(18f)
                    fontWeightSemiBold()
                    text("升级V5会员")
                }
            }
            Text {
                attr {
                    fontSize(18f)
                    text("×")
                }
                event {
                    click { page.closePageWithDialog() }
                }
            }
        }
        Text {
            attr { marginTop(6f) }
            // The remaining view is built for the page and its result is invoked on this Text to
            // fill it; a tap on the line raises the points hint.
            VipLevelUpgradeRemainingView(page)(this)
            event {
                click { VipLevelUpgradePopupView.callSetShowToast(page, true) }
            }
        }
        Text {
            attr {
                marginTop(12f)
                fontSize(15f)
                val suite = VipLevelUpgradePopupView.callGetSuite(page)
                // The line stays empty until the page has a suite. For example, productName "Year"
                // and formattedPrice "198" give "Year  ¥198".
                text(suite?.let { "${it.productName}  ¥${it.formattedPrice}" } ?: "")
            }
        }
        // There is one row per pay type. The mark is filled only for the row whose payOption
        // equals selectedPayWay(), which falls back to the first shown type until the user picks
        // one.
        vfor({ page.payTypes }) { payType ->
            View {
                attr {
                    marginTop(10f)
                    height(40f)
                    flexDirectionRow()
                    alignItemsCenter()
                }
                Text {
                    attr {
                        flex(1f)
                        fontSize(14f)
                        // A row without a label shows its raw payType.
                        text(payType.label ?: payType.payType)
                    }
                }
                Text {
                    attr {
                        fontSize(14f)
                        color(Color(0xFFFF5A2B))
                        text(if (page.viewModel.selectedPayWay() == payType.payOption) "●" else "○")
                    }
                }
                event {
                    click {
                        // The choice is stored before diffUpdate runs, so rows rebuilt by it read
                        // the new option. The comparator returns false so every item counts as
                        // changed.
                        page.viewModel.selectPayOption(payType.payOption)
                        // The list is read again so the marks follow the new choice.
                        page.payTypes.diffUpdate(page.payTypes.toList()) { _, _ -> false }
                    }
                }
            }
        }
        // The "more pay ways" link appears only while the page reports several pay types, and a
        // tap asks the page to refresh them.
        vif({ page.hasMultiplePayTypes }) {
            Text {
                attr {
                    marginTop(6f)
                    fontSize(12f)
                    color(Color(0xFF999999))
                    text("更多支付方式")
                }
                event {
                    click { page.refreshPayTypes() }
                }
            }
        }
        View {
            attr {
                marginTop(16f)
                height(48f)
                allCenter()
                borderRadius(24f)
                backgroundColor(Color(0xFFFFD28B))
            }
            Text {
                attr {
                    fontSize(16f)
                    fontWeightSemiBold()
                    text("立即开通")
                }
            }
            event {
                // The buy button leaves the purchase to the page.
                click { VipLevelUpgradePopupView.callPurchase(page) }
            }
        }
    }
}
