/*
 * Wires the back button's click to close the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivEvent

internal val BackButtonEvent: DivEvent.() -> Unit = {
    click(BackClickHandler(this))
}
