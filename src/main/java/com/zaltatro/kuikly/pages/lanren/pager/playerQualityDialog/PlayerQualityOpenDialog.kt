package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.views.AlertDialog
import com.zaltatro.kuikly.pages.lanren.base.BasePage

/**
 * Tells a VIP listener once a day that the member sound qualities and effects are open to them:
 * "去设置" opens the player's quality settings page, the other button just closes.
 */
class PlayerQualityOpenDialog : BasePage() {
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            AlertDialog {
                attr {
                    showAlert(true)
                    title("会员音质音效已开启")
                    message("会员专享高品质音质和沉浸音效，可在播放页随时切换")
                    actionButtons("知道了", "去设置")
                }
                event {
                    clickActionButton { index -> ctx.choose(index == 1) }
                    clickBackgroundMask { ctx.choose(false) }
                }
            }
        }
    }

    private fun choose(openSettings: Boolean) {
        if (openSettings) openPage("PlayerQualitySettingPage", emptyMap())
        closePageWithDialog()
    }
}
