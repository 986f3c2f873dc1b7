/*
 * Configures the agreement hint under the upgrade popup. It sets spacing, centered alignment,
 * underline and text taken from the popup's selected suite. It then wires the agreement and
 * privacy clicks to VipDialogActions using the popup's page context. Both handlers look up the
 * page context when clicked, not when this block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipDialogActions
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsComposeView

internal class VipAgreementTipsBlock(
    private val popupView: VipLevelUpgradePopupView
) : (VipAgreementTipsComposeView) -> Unit {
    override fun invoke(composeView: VipAgreementTipsComposeView) {
        composeView.attr {
            marginTop(16.0f)
            marginBottom(34.0f)
            alignSelfCenter()
            height(15.0f)
            val selectedSuite = VipLevelUpgradePopupView.callGetSuite(popupView)
            // Falls back to the fixed agreement text when no suite is selected or the suite's
            // productDesc is null.
            val text = selectedSuite?.productDesc ?: "开通即同意会员服务协议"
            setText(text)
            setUnderline(true)
        }
        composeView.event {
            onAgreementClick {
                // Only the agreement link also receives the platform flag from pageData; opening
                // privacy takes the context alone.
                VipDialogActions.openAgreement(
                    PageContextHelper.pageContext(popupView),
                    popupView.pageData.isIOS
                )
            }
            onPrivacyClick {
                VipDialogActions.openPrivacy(PageContextHelper.pageContext(popupView))
            }
        }
    }
}
