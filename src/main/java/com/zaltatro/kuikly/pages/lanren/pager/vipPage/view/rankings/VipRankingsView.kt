/*
 * Builds a VIP page section with a header row and a horizontal list of ranking cards. The header
 * holds a title, a flexible spacer, a clickable "more" text and an arrow image, and tapping the
 * text opens the ranking page. The list makes one VipRankingItem card per entry in attr.rankings,
 * and each card shows at most five items. Once the list's ref is bound, the attr receives a reset
 * handler that lets the owner scroll the list back to its start.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.adaptiveFontSize
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import kotlin.math.min
import sn.colorOf
import sn.fromHex

/**
 * 会员页会员专属排行榜视图
 *
 * 包含标题栏、查看更多按钮以及横向排行榜列表。
 */
class VipRankingsView : ComposeView<VipRankingsViewAttr, VipRankingsViewEvent>() {
    
    override fun createAttr(): VipRankingsViewAttr = VipRankingsViewAttr()

    override fun createEvent(): VipRankingsViewEvent = VipRankingsViewEvent()

    /**
     * 跳转到排行榜页
     */
    private fun gotoMoreRankings() {
        // Navigates to PT.RANKING from the page that PageContextHelper resolves for this view;
        // only the "more" text's click handler calls this.
        LRRouter.navigate(PageContextHelper.pageOf(this), PT.RANKING)
    }

    
    override fun body(): ViewBuilder {
        // Inside the builder lambdas, `this` refers to the nested DSL receivers, so ctx is kept to
        // reach this view's attr and gotoMoreRankings.
        val ctx = this
        return {
            //标题栏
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
                        text("会员专属榜单")
                        color(Color.BLACK)
                        fontWeight600()
                        adaptiveFontSize(16f)
                        useDpFontSizeDim(true)
                    }
                }
                
                // This flex 1 spacer takes up the free width, which keeps the title on the left
                // and pushes the "more" text and arrow to the right edge.
                View {
                    attr {
                        flex(1f)
                    }
                }
                
                Text {
                    attr {
                        fontSize(12f)
                        fontWeight400()
                        color(Color.fromHex(""))
                        text("")
                            // Tags this text through dtElement with moduleId "more_list" and
                            // params that carry module id 5 and this section's title.
                            dtElement {
                            moduleId = "more_list"
                            params = mapOf(
                                "lr_module_id" to 5,
                                "lr_module_name" to "会员专属榜单",
                                "" to 1
                            )
                        }
                        useDpFontSizeDim(true)
                    }
                    event {
                        click {
                            ctx.gotoMoreRankings()
                        }
                    }
                }
                Image {
                    attr {
                        marginLeft(4f)
                        marginRight(12f)
                        src(ImageUri.pageAssets("icon_vip_page_into_svip.webp").toUrl("VipPage"))
                        // The arrow is 5 wide and 8 tall, and its right margin of 12 matches the
                        // title's left margin of 12, so the row's insets are symmetric.
                        size(5f, 8f)
                    }
                }
            }

            // 排行榜列表
            List {
                ref {
                    // The handler is registered when the list's ref is bound. Calling it sets the
                    // content offset to (0, 0), and the safe call skips this while the view is
                    // null.
                    ctx.attr.setResetPositionHandler {
                        it.view?.setContentOffset(0f, 0f)
                    }
                }
                attr {
                    marginTop(12f)
                    marginBottom(8f)
                    showScrollerIndicator(false)
                    flexDirectionRow()
                    // This height matches each card's height of 373, so the horizontal row fits
                    // its cards exactly.
                    height(373f)
                    paddingLeft(12f)
                    bouncesEnable(false) // 禁掉边界回弹
                }
                // Cards are rebuilt from ctx.attr.rankings. pos is zero based, so the first card
                // gets module index 1 and the third gets 3.
                vforIndex({ ctx.attr.rankings }) { rankingItem, pos, _ ->
                    VipRankingItem {
                        attr {
                            width(262f)
                            height(373f)
                            marginRight(10f)
                            setModuleIndex(pos + 1)
                            borderRadius(4f)
                            border(
                                Border(
                                    0.5f,
                                    BorderStyle.SOLID,
                                    Color(0x66FFBE73L)
                                )
                            )
                            setRanking(rankingItem)
                            // The items are capped at five. With 8 items it passes subList(0, 5),
                            // with 3 items subList(0, 3), and with no items an empty list.
                            rankingItems.diffUpdate(rankingItem.items.subList(0, min(5, rankingItem.items.size)))
                            // The gradient runs from the top right to the bottom left, and its
                            // second stop sits at 0.7, so the last color fills the final 30
                            // percent.
                            backgroundLinearGradient(
                                Direction.TO_BOTTOM_LEFT,
                                ColorStop(
                                    Color.colorOf("", ""),
                                    0f
                                ),
                                ColorStop(
                                    Color.colorOf("", ""),
                                    0.7f
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
