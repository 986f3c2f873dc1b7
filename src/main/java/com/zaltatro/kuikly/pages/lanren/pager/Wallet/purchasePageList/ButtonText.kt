/*
 * Text builder for the button label; all of its styling comes from ButtonTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.TextView

internal val ButtonText: TextView.() -> Unit = {
    attr(ButtonTextAttr)
}
