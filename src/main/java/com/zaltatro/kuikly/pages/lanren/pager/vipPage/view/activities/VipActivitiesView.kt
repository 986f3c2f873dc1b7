/*
 * Renders the "hot member activities" section: a title row, then either one wide activity card or
 * a horizontally scrolling row of fixed-size cards. Which layout is shown depends only on how many
 * entries attr.activites holds. For the single card, the layout callback writes attr.height, which
 * the card's own height attribute then reads. For the scrolling row, a ref stores a reset function
 * on attr.resetPositionHandler so callers can scroll the list back to its start.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.zaltatro.kuikly.pages.lanren.common.scaledFontSize
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import kotlin.collections.d0_2

class VipActivitiesView : ComposeView<VipActivitiesViewAttr, VipActivitiesViewEvent>() {
    override fun createAttr(): VipActivitiesViewAttr {
        return VipActivitiesViewAttr()
    }

    override fun createEvent(): VipActivitiesViewEvent {
        return VipActivitiesViewEvent()
    }

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    marginTop(20f)
                    flexDirectionRow()
                    justifyContentFlexStart()
                    alignItemsCenter()
                }
                Text {
                    attr {
                        marginLeft(12f)
                        text("会员热门活动")
                        color(Color.BLACK)
                        fontWeight600()
                        scaledFontSize(16f)
                        useDpFontSizeDim(true)
                    }
                }

            }

            // Exactly one activity selects the single-card layout. Zero or several both go to the
            // velse list, so an empty collection still shows the title and an empty 170-high list.
            vif({ attr.activites.size == 1 }) {
                VipActivityItem {
                    attr {
                        marginTop(12f)
                        marginLeft(12f)
                        marginRight(12f)
                        marginBottom(8f)
                        borderRadius(4f)
                        border(
                            Border(
                                0.5f, BorderStyle.SOLID, color = Color(0x3CFFFFFF)
                            )
                        )
                        // The card's height comes from attr.height, which the layoutFrameDidChange
                        // handler below writes. The card's height therefore follows its laid-out
                        // width rather than a fixed size.
                        height(attr.height)
                        activity = d0_2.o0(attr.activites)
                    }
                    event {
                        // For example, a laid-out width of 325 gives 325 × 0.46153846 ≈ 150, plus
                        // 48, so 198.
                        layoutFrameDidChange {
                            // 高度随宽度按比例变化，再加上固定的 48
                            attr.height = it.width * 0.46153846f + 48
                        }
                    }
                }
            }
            velse {
                List {
                    ref {
                        // The handler is stored on attr so code outside this view can scroll the
                        // list back to offset zero. The safe call makes it do nothing while the
                        // ref has no view.
                        attr.resetPositionHandler = {
                            it.view?.setContentOffset(0f, 0f) // 重置
                        }
                    }
                    attr {
                        marginTop(12f)
                        marginBottom(8f)
                        height(170f)
                        paddingLeft(12f)
                        showScrollerIndicator(false)
                        flexDirectionRow()
                        bouncesEnable(false)
                    }
                    vforIndex({ attr.activites }) { activity, index, _ ->
                        VipActivityItem {
                            attr {
                                // Positions are 1-based: the first activity gets pos 1.
                                pos = index + 1
                                marginRight(8f)
                                borderRadius(4f)
                                border(
                                    Border(
                                        0.5f, BorderStyle.SOLID, color = Color(0x3CFFFFFF)
                                    )
                                )
                                // The card height matches the list's fixed 170 height, so cards
                                // fill the row vertically.
                                size(262f, 170f)
                                this.activity = activity
                            }
                        }
                    }
                }
            }
        }
    }
}
