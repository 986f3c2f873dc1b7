/*
 * Configures the VIP suite view with fixed margins and height and passes it the popup's current
 * suite. It attaches a reporting element only when that suite exists. It also routes the
 * open-member event back to the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipSuiteComposeView

/**
 * VIP 套餐组件的属性与事件；有套餐时挂上埋点元素
 */
internal class VipSuiteComposeBody(
    private val view: VipDownloadPopupView,
) : (VipSuiteComposeView) -> Unit {

    override fun invoke(param: VipSuiteComposeView) {
        with(param) {
            attr {
                marginTop(22f)
                marginLeft(0f)
                marginRight(0f)
                height(159f)
                suite(VipDownloadPopupView.getSuiteOf(view))

                // The reporting element is built from the suite. With no suite, the view gets null
                // and no dtElement.
                if (VipDownloadPopupView.getSuiteOf(view) != null) {
                    dtElement {
                        key("lr_vip_val")
                        // getSuiteOf is called again here, so the non-null assertion depends on it
                        // returning the same suite as the check above.
                        params(VipDownloadPopupView.buildBuyButtonParamsOf(view, VipDownloadPopupView.getSuiteOf(view)!!))
                        enabled(true)
                    }
                    // This is called after the dtElement block has set the key, params and enabled
                    // flag.
                    applyDtElement()
                }
            }

            event {
                onOpenVipMember {
                    // Opening membership is handed to the popup view's helper.
                    VipDownloadPopupView.openVipMemberOf(view)
                }
            }
        }
    }

}
