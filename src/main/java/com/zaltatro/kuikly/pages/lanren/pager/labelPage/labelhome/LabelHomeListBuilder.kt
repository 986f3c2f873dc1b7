/*
 * Builds the label-home list: it binds the ref, attributes and events, adds the content view, then
 * four conditional children (empty, loading, filter items, no-more) and finally the footer
 * refresh, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.component.footerRefresh
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View

internal class LabelHomeListBuilder(private val page: LabelHomePage) : (ListView<*, *>) -> Unit {
    override fun invoke(self: ListView<*, *>) {
        self.ref(self, listRefBlock(page))
        self.attr(listAttrBlock())
        self.event(listEventBlock(page))
        self.View(listContentBlock(page))
        self.vif(listEmptyCondition(page), listEmptyBlock(page))
        self.vif(listLoadCondition(page), LoadingOverlayVif(page))
        self.vif(HasFilterItemsCondition(page), listFilterItemsBlock(page))
        self.vif(listNoMoreCondition(page), listNoMoreBlock(page))
        self.footerRefresh(listFooterBlock(page))
    }
}
