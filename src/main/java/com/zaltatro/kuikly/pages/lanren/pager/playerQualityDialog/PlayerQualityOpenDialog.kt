package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.base.AlertDialogPage

/**
 * Tells a VIP listener once a day that the member sound qualities and effects are open to them:
 * "去设置" opens the player's quality settings page, the other button just closes.
 */
class PlayerQualityOpenDialog : AlertDialogPage("会员音质音效已开启", "知道了", "去设置") {
    override fun message() = "会员专享高品质音质和沉浸音效，可在播放页随时切换"

    override fun choose(secondButton: Boolean) {
        if (secondButton) openPage("PlayerQualitySettingPage", emptyMap())
    }
}
