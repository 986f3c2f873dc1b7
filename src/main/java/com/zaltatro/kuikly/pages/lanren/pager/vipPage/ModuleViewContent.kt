/*
 * Builds the VIP page's module area: it styles the container, then, if the page's view model
 * exists, renders one child per key in the view model's section list. Coupon, hot-activity,
 * ranking and carousel keys each map to their own view. Coupon and activity views take their
 * attributes from action objects bound to the page. Ranking and carousel views read their lists
 * from the page model on each attribute pass and diff them into place. When the page's reset flag
 * is positive, they also call their reset handlers to restore scroll positions.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipPageSection
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities.VipActivities
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons.VipCoupons
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings.VipRankings
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources.VipResources
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.DivView

internal class ModuleViewContent(
    private val page: VipPage
): Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr {
            ModuleViewStyle()
        }
        // With no view model, nothing is added under the styled container. The ranking and
        // carousel blocks below re-read the model through page rather than using this local value.
        val viewModel = page.viewModelOf()
        if (viewModel != null) {
            with(view) {
                // Keys come from the view model's section list; a key not matched below produces
                // no child, so unknown sections are skipped.
                vforIndex(
                    { viewModel.ModuleViewSections() },
                ) { sectionKey, _, _ ->
                    when (sectionKey) {
                        VipPageSection.VIP_COUPON -> {
                            // 优惠券
                            VipCoupons {
                                attr {
                                    VipCouponsAction(page)
                                }
                            }
                        }

                        VipPageSection.HOT_ACTIVITIES -> {
                            // 热门活动
                            VipActivities {
                                attr {
                                    VipActivitiesAction(page)
                                }
                            }
                        }

                        VipPageSection.RANKINGS -> {
                            // 排行榜
                            VipRankings {
                                attr {
                                    // A missing model, rankings info or list becomes an empty
                                    // list, so diffUpdate always receives a list.
                                    val rankings =  page.viewModelOf()?.vipPageModel2?.rankingsInfo?.rankingList ?: listOf()
                                    this.rankings.diffUpdate(rankings)
                                    if (page.resetAllPositionFlag() > 0) {
                                        // 需要复位时，重置滚动位置
                                        resetPositionHandler?.invoke()
                                    }
                                }
                            }
                        }

                        VipPageSection.EXECUTIVE_ACTIVITIES -> {
                            // 活动轮播
                            VipResources {
                                attr {
                                    val activities =  page.viewModelOf()?.vipPageModel2?.resourcesInfo?.activityList ?: listOf()
                                    this.activities.diffUpdate(activities)
                                    // Incremented on every attribute pass, so the carousel sees a
                                    // changed value even when the diffed list is identical.
                                    this.forceUpdateItems++
                                    this.loopTime = if (page.loopTimeOf() > 0) {
                                        page.loopTimeOf()
                                    } else {
                                        10
                                    }
                                    if (page.resetAllPositionFlag() > 0) {
                                        // 需要复位时，重置滚动位置
                                        resetPositionHandler?.invoke()
                                        // Unlike rankings, the carousel also resets its bottom
                                        // position on the same flag.
                                        resetBottomPositionHandler?.invoke()
                                    }
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }
}
