/*
 * Returns the page's observable definitions list, the same list DefinitionListProvider returns,
 * but with an explicit return type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.reactive.collection.ObservableList
import vo.VipLevelDefinition

internal class ListDefinitionsProvider(private val ctx: VipLevelPage) : Function0<ObservableList<VipLevelDefinition>> {
    override fun invoke(): ObservableList<VipLevelDefinition> = ctx.definitions
}
