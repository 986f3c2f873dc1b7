/*
 * Wires the pull-to-refresh header for the growth feed. It binds a PAG view into the pager's
 * pagRef, applies the header attributes and maps refresh states to animation and loading.
 * Refreshing plays the animation and requests a load with loadMore off. Pulling or going idle
 * stops the animation. The pager owns both the reference and the loading.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState

internal class VipGrowthRefreshBuilder(private val pager: VipGrowthFeedPager) : (RefreshView) -> Unit {

    override fun invoke(refreshView: RefreshView) {
        with(refreshView) {
            // The state callbacks reach the animation only through pager.pagRef, so this binding
            // must be in place before they fire.
            ref(pagRefBinding(pager))
            attr(refreshAttr())
            PAG(pagViewBuilder(pager))
            event {
                refreshStateDidChange {
                    // States other than the three handled below are ignored.
                    when (it) {
                        // If pagRef or its view is null, the safe calls skip the animation but the
                        // load still runs.
                        RefreshViewState.REFRESHING -> {
                            (pager.pagRef?.view as PAGView?)?.play()
                            pager.loadData(loadMore = false)
                        }

                        RefreshViewState.PULLING -> {
                            (pager.pagRef?.view as PAGView?)?.stop()
                        }

                        RefreshViewState.IDLE -> {
                            (pager.pagRef?.view as PAGView?)?.stop()
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
