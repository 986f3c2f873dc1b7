/*
 * Draws the centered mask label on a recommended item: a title flanked by two 14x14 wing icons,
 * with a smaller subtitle line below it. Both texts come from attr.label, and a null label or
 * missing field shows an empty string. The view has no event handling of its own, and the wing
 * images load from the page assets under "VipPage".
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import styles.fromHex

/*
 * @Description  蒙版标签
 */
class VipResourceLabelView : ComposeView<VipResourceLabelViewAttr, VipResourceLabelViewEvent>() {

    override fun createAttr(): VipResourceLabelViewAttr = VipResourceLabelViewAttr()

    override fun createEvent(): VipResourceLabelViewEvent = VipResourceLabelViewEvent()

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Captures the compose view itself, because inside the nested builder blocks this refers
        // to the child views and not to this view's attr.
        val ctx = this
        return {
            attr {
                // Centers the title row and the subtitle across the container.
                alignItemsCenter()
            }
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }
                Image {
                    attr {
                        src(ImageUri.pageAssets("icon_left_wing_vip_resource.webp").toUrl("VipPage"))
                        size(14f, 14f)
                    }
                }
                Text {
                    attr {
                        marginLeft(2f)
                        marginRight(2f)
                        // Each text is limited to one line, so a long title does not wrap and push
                        // the wing icons apart.
                        text(ctx.attr.label?.title ?: "")
                        fontSize(13f)
                        fontWeight400()
                        color(Color.WHITE)
                        lineHeight(18f)
                        lines(1)
                        useDpFontSizeDim(true)
                    }
                }
                Image {
                    attr {
                        src(ImageUri.pageAssets("icon_right_wing_vip_resource.webp").toUrl("VipPage"))
                        size(14f, 14f)
                    }
                }
            }
            Text {
                attr {
                    marginTop(4f)
                    marginLeft(0f)
                    marginRight(0f)
                    textAlignCenter()
                    fontSize(10f)
                    fontWeight400()
                    text(ctx.attr.label?.subtitle ?: "")
                    lineHeight(14f)
                    lines(1)
                    // The leading 99 is the alpha byte, so the subtitle is drawn as a
                    // semi-transparent near-white.
                    color(Color.fromHex("#99F5F5F7"))
                    alignSelfCenter()
                }
            }

        }
    }
}
