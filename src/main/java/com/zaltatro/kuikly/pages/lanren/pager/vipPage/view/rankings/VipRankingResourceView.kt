/*
 * Renders one entry of a VIP ranking list: a cover image pinned at the left, a row with the rank
 * number and title, and under it either a subtitle tag or a one-line description. Layout and data
 * come from the attr object (item, index, indexColor, rankName, rankId, moduleIndex). The same
 * item data feeds an exposure report on the root view. A click on the entry calls gotoDetail,
 * which routes by the item's type and route.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.zaltatro.kuikly.pages.lanren.base.pageOf
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.ImageUrlUtils
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ColorUtils2

/**
 * Stateless item view: everything it shows is read from attr when the body is built, and it fires
 * no custom events of its own.
 */
class VipRankingResourceView : ComposeView<VipRankingResourceViewAttr, VipRankingResourceViewEvent>() {

    override fun createAttr(): VipRankingResourceViewAttr = VipRankingResourceViewAttr()

    override fun createEvent(): VipRankingResourceViewEvent = VipRankingResourceViewEvent()

    override fun body(): ViewBuilder {
        return {
            attr {
                flexDirectionColumn()
                justifyContentFlexStart()

                // exposure report of this resource item
                dtElement {
                    setName("audio_resource")
                    // With no item, the safe call yields null and toString gives the string
                    // "null", so every itemless entry shares that id.
                    setId(attr.item?.hashCode().toString())
                    setExposure(true)
                    // Missing fields fall back differently: media id becomes "0", media name and
                    // lr_pt become "null", and media type is 1 only when the item type is 2,
                    // otherwise 0.
                    setParams(mapOf(
                        "lr_module_id" to 5,
                        "lr_module_name" to "会员专属榜单",
                        "lr_module_order" to attr.moduleIndex,
                        "lr_media_id" to (attr.item?.mediaId?:0).toString(),
                        "lr_media_type" to (if (attr.item?.type==2) 1 else 0),
                        "lr_media_name" to (attr.item?.mediaName).toString(),
                        "lr_trace_id" to TraceIdManager.get(),
                        "lr_kuikly_pgin" to 1,
                        "lr_pos" to attr.index,
                        "lr_pt" to attr.item?.type.toString(),
                        "lr_src_title" to attr.rankName,
                        "lr_src_id" to attr.rankId,
                    ))
                }
            }
            event {
                click {
                    gotoDetail()
                }
            }


            // Absolutely positioned, so it takes no space in the column; the rows below clear it
            // with left margins of 80 and 86, past its right edge at 12 + 54 = 66.
            Image {
                attr {
                    positionAbsolute()
                    borderRadius(4f)
                    border(Border(0.5f, BorderStyle.SOLID, Color(0x1AFFFFFF.toLong())))
                    top(0f)
                    left(12f)
                    size(54f, 54f)
                    // The cover is requested at 326 by 326; a missing cover becomes an empty URL
                    // and the placeholder is shown instead.
                    src(ImageUrlUtils.resizeUrl(attr.item?.cover ?: "",
                        326, 326))
                    placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                }
            }

            View {
                attr {
                    marginTop(4f)
                    marginLeft(80f)
                    marginRight(10f)
                    height(22f)

                    flexDirectionRow()
                    justifyContentFlexStart()
                    alignItemsCenter()
                }

                Text {
                    attr {
                        // The rank number shown is attr.index as given, with no offset, in the
                        // colour the parent passes as indexColor.
                        text(attr.index.toString())
                        color(attr.indexColor)
                        TextStyles.applyFontSize(this,16f)
                        fontWeightBold()
                        useDpFontSizeDim(true)

                    }
                }

                Text {
                    attr {
                        marginLeft(10f)
                        // flex(1f) with lines(1) lets the title take the rest of the row and cut
                        // off on one line instead of pushing the row wider.
                        flex(1f)
                        marginRight(5f)

                        text(attr.item?.title ?:"")
                        fontSize(15f)
                        fontWeight400()
                        color(Color.BLACK)
                        useDpFontSizeDim(true)
                        lines(1)

                    }
                }
            }

            // The subtitle tag is shown when the item has a non-empty subtitle; otherwise the
            // velse branch shows the description line, so the two never appear together.
            vif({attr.item?.subtitle?.isNotEmpty()}) {
                View {
                    attr {
                        marginTop(6f)
                        marginLeft(86f)
                        marginRight(10f)
                        height(15f)
                        flexDirectionRow()
                        justifyContentFlexStart()
                    }

                    View {
                        attr {
                            height(15f)
                            flexDirectionRow()
                            alignItemsCenter()
                            borderRadius(2f)
                            backgroundColor(ColorUtils2.parseColor(Color.Companion, "#0F000000"))
                        }

                        Text {
                            attr {
                                marginLeft(4f)
                                marginRight(4f)
                                // The width cap keeps a long subtitle to one cut-off line inside
                                // the tag.
                                maxWidth(163f)
                                text(attr.item?.subtitle ?:"")
                                fontSize(9f)
                                fontWeight400()
                                color(ColorUtils2.parseColor(Color.Companion, "#80000000"))
                                useDpFontSizeDim(true)
                                lines(1)
                            }
                        }
                    }

                    // This flexible spacer takes the space left in the row, so the tag stays as
                    // wide as its text at the left edge.
                    View {
                        attr {
                            flex(1f)
                        }
                    }
                }
            }
            velse {
                Text {
                    attr {
                        marginTop(3f)
                        marginLeft(86f)
                        marginRight(5f)

                        text(attr.item?.desc ?:"")
                        fontSize(12f)
                        fontWeight400()
                        color(ColorUtils2.parseColor(Color.Companion, "#80000000"))
                        lineHeight(17f)
                        useDpFontSizeDim(true)
                        lines(1)
                    }
                }
            }

        }
    }

    /**
     * Does nothing when there is no item. An item type that PT.fromValue does not recognise is
     * routed as PT.NONE, still with the item's route.
     */
    fun gotoDetail() {
        val item = attr.item ?: return
        LRRouter.navigate(
            this.pageOf(),
            PT.fromValue(item.type) ?: PT.NONE,
            item.route
        )
    }
}
