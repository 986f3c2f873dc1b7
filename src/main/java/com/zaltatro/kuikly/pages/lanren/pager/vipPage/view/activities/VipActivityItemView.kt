/*
 * Renders one VIP highlight activity card: a cover image, a tinted gradient mask along the bottom,
 * and a title and subtitle laid over the mask. All content comes from attr. The activity supplies
 * the text, cover, tracking values and route target, pos gives the module order and gradientColor
 * tints the mask. The cover's layout callback writes imageHeight back into attr, and the cover's
 * height reads it. A tap hands off to gotoDetail.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.base.pagerContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.colorOf

/**
 * Vip highlight活动 item view
 */
class VipActivityItemView : ComposeView<VipActivityItemViewAttr, VipActivityItemViewEvent>() {

    override fun createAttr(): VipActivityItemViewAttr {
        return VipActivityItemViewAttr()
    }

    override fun createEvent(): VipActivityItemViewEvent {
        return VipActivityItemViewEvent()
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                dtElement {
                    elementName("advert")
                    // With no activity, the safe call yields null and toString turns it into the
                    // text "null". The same happens for title and url below, while id and pt fall
                    // back to 0.
                    elementId(ctx.attr.activity?.hashCode().toString())
                    params(
                        mapOf(
                            "lr_ad_title" to ctx.attr.activity?.title.toString(),
                            "lr_ad_id" to (ctx.attr.activity?.id ?: 0L).toString(),
                            "lr_url" to ctx.attr.activity?.url.toString(),
                            "lr_ad_type" to 32,
                            "lr_pt" to (ctx.attr.activity?.pt ?: 0).toString(),
                            "lr_module_name" to "热门活动",
                            "lr_module_id" to 6,
                            "lr_module_order" to ctx.attr.pos.toString(),
                            "lr_source_type" to 6,
                            "lr_kuikly_pgin" to 1,
                        )
                    )
                }
            }
            event {
                // The tap always fires, but gotoDetail does nothing when no activity is set.
                click {
                    ctx.gotoDetail()
                }
            }
            Image {
                attr {
                    positionAbsolute()
                    top(0f)
                    left(0f)
                    right(0f)
                    // Reads the value that the layoutFrameDidChange handler below writes, so the
                    // height follows the measured width.
                    height(ctx.attr.imageHeight)
                    src(ctx.attr.activity?.cover ?: "")
                    placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                    resizeStretch()
                }
                event {
                    layoutFrameDidChange {
                        // Pinned left and right at 0, the cover takes the card's width, and its
                        // height is derived from it. For example, a width of 300 gives a height of
                        // about 138.5.
                        ctx.attr.imageHeight = it.width * 0.46183205f
                    }
                }
            }
            Image {
                attr {
                    positionAbsolute()
                    left(0f)
                    right(0f)
                    bottom(0f)
                    height(112f)
                    src(ImageUri.pageAssets("gradient_mask_vip_activity.webp").toUrl("VipPage"))
                    // gradientColor is parsed as a hex string, and the resulting colour tints the
                    // mask image.
                    tintColor(Color(Color.parseString16ToLong(ctx.attr.gradientColor)))
                }
            }
            // This 90-tall column sits inside the 112-tall mask. Because content is justified to
            // the flex end, the title and subtitle stack upward from the bottom edge.
            View {
                attr {
                    positionAbsolute()
                    left(0f)
                    right(0f)
                    bottom(0f)
                    height(90f)
                    justifyContentFlexEnd()
                    flexDirectionColumn()
                }
                Text {
                    attr {
                        marginLeft(12f)
                        marginRight(12f)
                        fontWeight500()
                        fontSize(15f)
                        color(Color.WHITE)
                        text(ctx.attr.activity?.title ?: "")
                        lineHeight(21f)
                        // Title and subtitle are each clipped to one line, so long text cannot
                        // push out of the overlay.
                        lines(1)
                        useDpFontSizeDim(true)
                    }
                }
                Text {
                    attr {
                        marginTop(2f)
                        marginLeft(12f)
                        marginRight(12f)
                        marginBottom(8f)
                        fontWeight400()
                        fontSize(12f)
                        color(Color.colorOf("#99FFFFFF"))
                        text(ctx.attr.activity?.subtitle ?: "")
                        lineHeight(17f)
                        lines(1)
                        useDpFontSizeDim(true)
                    }
                }
            }
        }
    }

    /**
     * Returns at once when no activity is set. When PT.fromCode cannot map the activity's pt code,
     * it returns null and the route falls back to PT.NONE, still passing the activity's url.
     */
    internal fun gotoDetail() {
        val activity = attr.activity ?: return
        LRRouter.navigate(
            context = pagerContext,
            pt = PT.fromCode(activity.pt) ?: PT.NONE,
            url = activity.url
        )
    }

}
