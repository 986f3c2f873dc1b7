/*
 * A bold, size-12 currency-sign span placed before the price on the purchase button; it reads no
 * popup state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan
import sn.parse

internal val VipDownloadBtnPriceSymbolSpan = { span: TextSpan ->
    span.text("¥")
    span.fontWeightBold()
    span.fontSize(12f)
    span.color(Color.parse("#000000"))
}
