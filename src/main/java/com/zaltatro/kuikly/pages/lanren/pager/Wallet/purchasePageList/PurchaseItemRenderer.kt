/*
 * Renders each loop entry as a PurchaseItemView added to the loop view, with its attributes built
 * from the item and its events built from the page context plus the item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view.PurchaseItemView
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class PurchaseItemRenderer(
    private val ctx: PurchasePage,
) : (LoopDirectivesView<PurchaseItem>, PurchaseItem, Int, Int) -> Unit {
    override fun invoke(
        loopView: LoopDirectivesView<PurchaseItem>,
        item: PurchaseItem,
        index: Int,
        count: Int
    ) {
        loopView.PurchaseItemView {
            attr {
                // A new PurchaseItemAttr is made for each rendered row and applied to this
                // attribute scope.
                PurchaseItemAttr(item). asAttr(this)
            }
            event {
                // The event binder gets the page context as well as the item, while the attribute
                // binder sees only the item.
                PurchaseItemEvent(ctx, item).asEvent(this)
            }
        }
    }
}
