/*
 * Builds the scrollable feed of VIP growth records shown inside a conditional view: a
 * pull-to-refresh list whose rows are cards with a title and a date, each followed by a thin
 * divider, and a load-more footer at the end. The pager passed in supplies everything: its
 * pagerData gives widths, and its view model gives the feed items. The footer is handed back to
 * the pager through setFooterRef. Scrolling to the bottom calls the pager's loadMoreFor, so
 * fetching and appending items is left to the pager and view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import colorutils.colorOf
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.BoxShadow
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Implemented as a Function1 so that an instance can stand in for a ConditionView body lambda.
 */
internal class VipGrowthFeedPagerBody : Function1<ConditionView, Unit> {
    private val ctx: VipGrowthFeedPager
    /**
     * Keeps the owning pager, whose pagerData and viewModel are read every time invoke builds the
     * list.
     */
    constructor(ctx: VipGrowthFeedPager) {
        this.ctx = ctx
    }
    override fun invoke(conditionView: ConditionView) {
        with (conditionView) {
            // The list fills the remaining height through flex 1 and is inset 12 on each side.
            // With a page width of 375 it is 351 wide and starts 12 from the left.
            List {
                attr {
                    this.flex(1F)
                    this.marginTop(20F)
                    this.marginLeft(12F)
                    this.width(pagerData.pageViewWidth - 24F)
                }
                // The pull-down refresh header is placed first in the list and sized to the full
                // page width.
                Refresh {
                    attr {
                        this.flex(1f)
                        this.width(ctx.pagerData.pageViewWidth)
                    }
                }
                // One card plus one divider is emitted for each element that getFeedItems()
                // returns. An empty result leaves only the refresh header and a hidden footer.
                vfor({ ctx.viewModel.getFeedItems() }) { item ->
                    View {
                        View {
                            attr {
                                // 圆角矩形立体阴影
                                this.boxShadow(BoxShadow(0F, 2F, 8F, Color.colorOf("#1A000000")))
                                this.borderRadius(16F)
                                // Stops at 0 and 1 make the blend span the card's full height,
                                // padding included.
                                this.backgroundLinearGradient(
                                    Direction.TO_BOTTOM,
                                    ColorStop(Color.colorOf("#FFC682"), 0f), // 橙色（顶部）
                                    ColorStop(Color.colorOf("#FFFFFF"), 1f) // 白色（底部）
                                )
                                this.padding(top = 10F, left = 16F, bottom = 10F, right = 16F)
                            }

                            // 头部：标题
                            View {
                                attr {
                                    // The top margin is chosen by item.type. "leveluplucky" gives
                                    // 5, and "leveluphalfway", "newuser" or "outdated" also give
                                    // 5. Any other string, such as "normal", falls to else and
                                    // gives 10. Matching is exact and case-sensitive, so
                                    // "LevelUpLucky" gets 10.
                                    this.marginTop(
                                        when (item.type) {
                                            // 顶部节点 (leveluplucky)
                                            "leveluplucky" -> {
                                                5F
                                            }

                                            // 底部节点 (leveluphalfway, newuser, outdated)
                                            "leveluphalfway", "newuser", "outdated" -> {
                                                5F
                                            }

                                            // 中间节点 (normal)
                                            else -> {
                                                10F
                                            }
                                        }
                                    )
                                    // The row is centred on both axes, and the title's flex 1
                                    // makes it take the row's free width.
                                    this.flexDirectionRow()
                                    this.alignItemsCenter()
                                    this.justifyContentCenter()
                                }

                                Text {
                                    attr {
                                        this.lineHeight(20F)
                                        // Every type branch yields 0, so the title sits at the top
                                        // of its row whatever the type.
                                        this.marginTop(
                                            when (item.type) {
                                                "leveluplucky" -> {
                                                    0F
                                                }

                                                "leveluphalfway", "newuser", "outdated" -> {
                                                    0F
                                                }

                                                else -> {
                                                    0F
                                                }
                                            }
                                        )
                                        this.flex(1f)
                                        this.text(item.title)
                                        this.fontSize(16F)
                                        this.fontWeightMedium()
                                        this.color(Color.colorOf("#e84a08")) // 标题颜色
                                    }

                                }
                            }

                            // 日期
                            View {
                                // Date row: the date text comes first with a right margin of 5,
                                // followed by a container offset a further 30 to the right.
                                attr {
                                    this.flexDirectionRow()
                                    this.alignItemsCenter()
                                }
                                Text {
                                    attr {
                                        this.marginRight(5F)
                                        this.fontWeightBold()
                                        this.text(item.date)
                                        this.fontSize(10F)
                                        this.color(Color.colorOf("#e84a08"))
                                    }
                                }
                                View {
                                    attr {
                                        this.marginLeft(
                                            30F
                                        )
                                    }
                                    Text {
                                        attr {
                                            this.fontSize(10F)
                                            this.color(Color.colorOf("#e84a08"))
                                        }
                                    }
                                }
                            }
                        }

                        // The divider is drawn outside the card, 15 below it and 0.5 high,
                        // indented 12 and using the same colour as the card shadow.
                        View {
                            attr {
                                this.marginTop(15F)
                                this.height(0.5F)
                                this.marginLeft(12F)
                                this.backgroundColor(Color.colorOf("#1A000000"))
                                this.width(ctx.pagerData.pageViewWidth - 12F)
                            }
                        }
                    }
                }
                LRFooterRefresh {
                    // The ref passes the created footer to the pager through setFooterRef, so the
                    // pager can reach it later.
                    ref {
                        this@VipGrowthFeedPagerBody.ctx.setFooterRef(it)
                    }
                    attr {
                        this.footerHeight(50F)
                        // The footer is visible only when getFeedItems() returns at least one
                        // entry; with zero items it is hidden.
                        this.visibility(
                            !ctx.viewModel.getFeedItems().isEmpty());
                    }
                    event {
                        // Load-more only calls loadMoreFor on the pager. This body never changes
                        // the items itself; new rows appear when vfor reads getFeedItems() again.
                        onLoadMore {
                            this@VipGrowthFeedPagerBody.ctx.loadMoreFor()
                        }
                    }
                }

            }
        }
    }
}
