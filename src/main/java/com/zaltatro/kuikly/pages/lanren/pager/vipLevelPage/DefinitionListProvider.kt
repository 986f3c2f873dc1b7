/*
 * Supplies the page's observable list of VIP level definitions, which VipLevelContentBuilder uses
 * as the data source of its vforIndex loop.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.reactive.collection.ObservableList
import vo.VipLevelDefinition

internal class DefinitionListProvider(private val ctx: VipLevelPage) :
    Function0<ObservableList<VipLevelDefinition>> {
    override fun invoke() = ctx.definitions
}
