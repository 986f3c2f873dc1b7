/*
 * Builds one background image view from a definition, that definition's index in the list and the
 * page, and applies VipLevelBackgroundImageAttr with these three values.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelBackgroundImageView
import vo.VipLevelDefinition

internal class VipLevelBackgroundImageBuilder(private val definition: VipLevelDefinition, private val index: Int, private val ctx: VipLevelPage) : Function1<VipLevelBackgroundImageView, Unit> {
    override fun invoke(v: VipLevelBackgroundImageView) {
        v.attr(VipLevelBackgroundImageAttr(definition, index, ctx))
    }
}
