/*
 * Styles the granted-date text at font size 12 and shows the honor's grantedAt value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import colors.colorOf
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

/**
 * Text attributes for HonorItem granted date.
 */
internal class HonorGrantedTextAttr(private val honor: HonorTitle) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(12f)
        attr.color(Color.colorOf("", ""))
        // The text comes straight from grantedAt, so any formatting must already be present in
        // HonorTitle.
        attr.text(honor.grantedAt)
    }
}
