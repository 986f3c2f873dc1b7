/*
 * A fixed trailing label span after the price, in weight 600 at size 16; it reads no popup state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan
import sn.parse

internal val VipDownloadBtnUnlimitedSpan = { span: TextSpan ->
    span.text(" 无限下载")
    span.fontWeight600()
    span.fontSize(16f)
    span.color(Color.parse("#000000"))
}
