/*
 * Body run for each item of the vforIndex loop over definitions, adding one
 * VipLevelBackgroundImage per item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelBackgroundImage
import com.tencent.kuikly.core.directives.LoopDirectivesView
import vo.VipLevelDefinition

internal class VipLevelDefinitionItemBuilder(private val ctx: VipLevelPage) :
    Function4<LoopDirectivesView<VipLevelDefinition>, VipLevelDefinition, Int, Int, Unit> {
    override fun invoke(itv: LoopDirectivesView<VipLevelDefinition>, item: VipLevelDefinition, index: Int, size: Int) {
        // The loop index becomes the image's page number, so the third definition gets page 2.
        itv.VipLevelBackgroundImage(VipLevelBackgroundImageBuilder(item, index, ctx))
    }
}
