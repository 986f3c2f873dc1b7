/*
 * Builds the gift list: it applies styling and events, renders looped children through vforIndex,
 * then adds two conditional sections, each controlled by a condition built from the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.ListView

internal class HonorGiftList(val view: UserHeaderView): Function1<ListView<*,*>, Unit> {
    override fun invoke(list: ListView<*,*>) {
        list.attr(HonorGiftListAttr)
        list.event(HonorGiftListEvent(view))
        list.vforIndex(HonorGiftListItem(view), HonorGiftListVfor())
        // vif adds its body only while its condition returns true; both blocks are added after the
        // looped items, so their content comes after those items.
        list.vif(HonorGiftListFirstCondition(view), HonorGiftListFirstBody)
        list.vif(HonorGiftListSecondCondition(view), HonorGiftListSecondBody)
    }

}
