/*
 * Builds the list body shown under a ConditionView: a header hover block, a content block, a
 * sticky tab strip, a thin divider, and a horizontally paged list with one RankingItem per ranking
 * entry. Most attributes, events and data sources are delegated to helper functions or
 * SubRankingPage members that receive ctx, so the state all parts read lives on ctx.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.RankingItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Hover
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.TabItem
import com.tencent.kuikly.core.views.View
import theme.ThemeColors

/**
 * Takes the owning SubRankingPage so every helper call can read and update that page's state.
 */
internal class SubRankingPageBody1_3(
    private val ctx: SubRankingPage
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.List {
            attr {
                listAttributes()
            }
            event {
                listEvent(ctx)
            }

            // 吸顶内容
            Hover {
                hoverBlock(ctx)
            }

            View {
                divBlock(ctx)
            }

            // tab
            Hover {
                attr {
                    hoverAttr(ctx)
                }

                Tabs {
                    attr {
                        tabsAttr(ctx)
                    }
                    // Tab titles come from tabsSource, and each tab's index i is passed to
                    // tabItemContent.
                    vforIndex({
                        tabsSource(ctx)
                    }) { item, i, _ ->
                        TabItem {
                            tabItemContent(ctx, i, item)
                        }
                    }
                }
            }

            // 间隔线
            View {
                attr {
                    height(0.5f)
                    backgroundColor(ThemeColors.dividerColor())
                }
            }

            // 榜单详情列表
            PageList {
                attr {
                    flexDirectionRow()
                    pageItemWidth(pagerData.pageViewWidth)
                    // Page height is the view height minus 44, 12 and the status bar height, for
                    // example 800 - 44 - 12 - 44 = 700.
                    pageItemHeight(pagerData.pageViewHeight - 44f - 12 - ctx.pagerData.statusBarHeight)
                    defaultPageIndex(SubRankingPage.defaultPageIndex(ctx))
                    keepItemAlive(false)
                    // With keepItemAlive off and an offscreen limit of 1, the pager is told not to
                    // keep items alive and to use one offscreen page.
                    offscreenPageLimit(1)
                }
                ref {
                    // Hands the created PageList to SubRankingPage so the page can reach it later.
                    SubRankingPage.setPageListRef(ctx, it)
                }
                event {
                    // Scroll offsets go to SubRankingPage.onScroll.
                    scroll {
                        SubRankingPage.onScroll(ctx, it)
                    }
                    pageIndexDidChanged {
                        (it as JSONObject?)?.optInt("index")
                    }
                }
                // Each ranking entry becomes one RankingItem page with the entry set as
                // rankingInfo.
                vforIndex({
                    SubRankingPage.rankingList(ctx)
                }) { item, _, _ ->
                    RankingItem {
                        attr {
                            rankingInfo = item
                        }
                    }
                }
            }
        }
    }
}
