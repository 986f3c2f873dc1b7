/*
 * Renders one VIP ranking card: a texture image pinned to the top-right corner, a tappable header
 * row with the ranking title and an arrow icon, then a column with one resource row per entry in
 * rankingItems. All content is read from attr. Tapping the header resolves the ranking's pt code
 * to a route target and navigates with the ranking's url. The header also attaches a tracking
 * element that carries the ranking's fields and moduleIndex. A null ranking leaves the title empty
 * and makes taps do nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.zaltatro.kuikly.pages.lanren.base.pageContextOf
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipRankingItemView : ComposeView<VipRankingItemViewAttr, VipRankingItemViewEvent>() {
    private fun gotoRank() {
        // Without a ranking there is nothing to open, so the tap is ignored.
        val ranking = attr.ranking ?: return
        // An unrecognised pt code falls back to PT.NONE, so the router is still called with the
        // url.
        val target = PT.fromCode(ranking.pt) ?: PT.NONE
        LRRouter.navigate(pageContextOf(), target, ranking.url)
    }

    override fun createAttr(): VipRankingItemViewAttr {
        return VipRankingItemViewAttr()
    }

    override fun createEvent(): VipRankingItemViewEvent {
        return VipRankingItemViewEvent()
    }

    override fun body(): ViewBuilder {
        // Keeps a handle on the component, because inside the nested builder lambdas attr and this
        // refer to the child views.
        val ctx = this
        return {
            Image {
                attr {
                    // Absolute positioning takes the texture out of the flex flow, so it does not
                    // push the header and list down.
                    positionAbsolute()
                    top(0f)
                    right(0f)
                    width(137f)
                    height(45f)

                    // An empty texture name leaves src unset rather than building an asset url
                    // from an empty name.
                    if (ctx.attr.texture.length > 0) {
                        src(ImageUri.pageAssets(ctx.attr.texture).toUrl("VipPage"))
                    }
                }
            }

            View {
                attr {
                    marginTop(15f)
                    marginLeft(12f)
                    flexDirectionRow()
                    justifyContentFlexStart()
                    alignItemsCenter()
                  dtElement {
                        type = "list_entrance"
                        // With a null ranking, the safe call yields null and toString() gives the
                        // text "null"; the pt, url, title and id params below behave the same way.
                        id = ctx.attr.ranking?.hashCode().toString()
                        params = mapOf(
                            "lr_pt" to ctx.attr.ranking?.pt.toString(),
                            "lr_url" to ctx.attr.ranking?.url.toString(),
                            "lr_module_id" to 5,
                            "lr_module_name" to "会员专属榜单",
                            "lr_module_order" to ctx.attr.moduleIndex,
                            "lr_src_title" to ctx.attr.ranking?.title.toString(),
                            "lr_src_id" to ctx.attr.ranking?.id.toString(),
                            "lr_kuikly_pgin" to 1
                        )
                    }
                }
                event {
                    click {
                         ctx.gotoRank()
                    }
                }
                Text {
                    attr {
                        text(ctx.attr.ranking?.title ?: "")
                        fontWeight500()
                        fontSize(16f)
                        color(Color.BLACK)
                        useDpFontSizeDim(true)
                    }

                }

                Image {
                    attr {
                        marginLeft(4f)
                        size(6f, 10f)
                        src(ImageUri.pageAssets("icon_vip_ranking_into_more_svip.webp").toUrl("VipPage"))

                    }
                }
            }

            View {
                attr {
                    marginTop(11f)
                    flexDirectionColumn()
                }

                vforIndex({ ctx.attr.rankingItems }) { item, i, _ ->
                    VipRankingResource {
                        attr {
                            marginBottom(10f)
                            height(54f)
                            this.item = item
                            // The loop index is zero-based, so the first resource is shown as rank
                            // 1.
                            this.index = i + 1
                            this.moduleIndex = ctx.attr.moduleIndex
                            this.rankName = ctx.attr.ranking?.title ?: ""
                            // Each row receives the ranking's title and id, falling back to "" and
                            // 0L when there is no ranking.
                            this.rankId = ctx.attr.ranking?.id ?: 0L
                        }

                    }

                }
            }
        }
    }
}
