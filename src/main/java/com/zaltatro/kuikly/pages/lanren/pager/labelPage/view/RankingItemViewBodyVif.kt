/*
 * Builds the ranking list body for one RankingItemView as a ConditionView callback. It adds a
 * pull-to-refresh header, rows created lazily from the view's list source, and a load-more footer.
 * Each row is wired to its item and index. The footer's ref is kept on the view, and
 * RankingListLoadCallback later uses it to finish loading or to show the no-more-data state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.View

class RankingItemViewBodyVif(private val view: RankingItemView) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
  vif.List() {
            attr(rankingListAttr())
            Refresh(rankingListRefresh(view))
            View(rankingListHeader(view))
            vforLazy(rankingListSource(view)) { item, index, _ ->
                View {
                    attr(rankingItemAttr())
                    event(rankingItemEvent(view, item))
                    View(rankingItemIndex(index, view))
                    View(rankingItemName(item))
                    View(rankingItemAction(item, view))
                }
            }
            LRFooterRefresh {
                // If this ref is never set, the callbacks' null-safe footer calls do nothing.
                ref { view.labelFooterRefreshRef = it }
                attr {
                    footerHeight(50f)
                    // The footer stays hidden until rankingsList holds at least one item.
                    visibility(!view.rankingsList.isEmpty())
                }
                event {
                    onLoadMore { view.getRankingList() }
                }
            }
        }
    }
}
