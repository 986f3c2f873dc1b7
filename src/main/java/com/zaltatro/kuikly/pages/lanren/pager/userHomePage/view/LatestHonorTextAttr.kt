/*
 * Styles the badge label as 12pt regular white text showing latestHonor.name.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class LatestHonorTextAttr(private val latestHonor: HonorTitle) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(12f)
        attr.color(Color.WHITE)
        // 4pt gap from the icon that LatestHonorView adds before this text.
        attr.marginLeft(4f)
        attr.fontWeight400()
        attr.text(latestHonor.name)
    }
}
