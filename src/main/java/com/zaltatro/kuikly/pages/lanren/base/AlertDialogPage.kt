package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.views.AlertDialog

/**
 * A page that is one alert: its title, [message] and two buttons. [choose] hears whether the second
 * button was tapped (a tap on the mask counts as the first); then the page closes with its dialog.
 */
abstract class AlertDialogPage(private val alertTitle: String, private val first: String, private val second: String) : BasePage() {
    protected abstract fun message(): String

    protected abstract fun choose(secondButton: Boolean)

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            AlertDialog {
                attr {
                    showAlert(true)
                    title(ctx.alertTitle)
                    message(ctx.message())
                    actionButtons(ctx.first, ctx.second)
                }
                event {
                    clickActionButton { index -> ctx.chosen(index == 1) }
                    clickBackgroundMask { ctx.chosen(false) }
                }
            }
        }
    }

    private fun chosen(secondButton: Boolean) {
        choose(secondButton)
        closePageWithDialog()
    }
}
