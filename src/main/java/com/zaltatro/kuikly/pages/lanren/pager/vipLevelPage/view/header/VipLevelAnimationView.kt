/*
 * Builds the VIP level header, with VipLevelAnimationViewAttr supplying its size, offset, scale,
 * opacity and asset names. A container holds a cover-scaled level image. When showPAG is true and
 * the platform is not OhOS, the container also holds a looping PAG animation laid over that image.
 * A second image, named by the definition's fallbackImageName, sits outside the container and is
 * only added while opacity is at least 0.9. Because scroll() in the attr drives scale and opacity,
 * paging fades and shrinks the container and switches the PAG and fallback blocks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Scale
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.View

/**
 * VIP level animation component.
 *
 * Shows the image of the current VIP level, with the level's PAG animation on top of it.
 */
class VipLevelAnimationView : ComposeView<VipLevelAnimationViewAttr, VipLevelAnimationViewEvent>() {

    override fun createAttr(): VipLevelAnimationViewAttr = VipLevelAnimationViewAttr()

    override fun createEvent(): VipLevelAnimationViewEvent = VipLevelAnimationViewEvent()

    override fun body(): ViewBuilder {
        // The nested attr blocks have the child view as receiver, so ctx is how they reach this
        // component's attributes.
        val ctx = this
        return {
            View {
                attr {
                    width(ctx.attr.width)
                    height(ctx.attr.height)
                    marginTop(ctx.attr.topOffset)
                    alignSelfCenter()
                    // Opacity is applied to the container, so the image and the PAG fade together
                    // as scroll() updates it.
                    opacity(ctx.attr.opacity)
                }

                Image {
                    attr {
                        width(ctx.attr.width)
                        height(ctx.attr.height)
                        // One value scales both axes, so the image keeps its aspect; a scale of
                        // 0.5 draws it about 91 by 57.5 inside the unchanged 182 by 115 frame.
                        transform(Scale(ctx.attr.scale, ctx.attr.scale))
                        // With no definition the asset name is empty.
                        val pagName = ctx.attr.definition?.imageName() ?: ""
                        val imageUrl = ImageUri.pageAssets(pagName).toUrl("VipLevelPage")
                        src(imageUrl)
                        alignSelfCenter()
                        resizeCover()
                    }
                }
                // PAG animation laid over the image
                vif({ ctx.attr.showPAG && !ctx.pagerData.isOhOs() }) {
                    PAG {
                        attr {
                            // Absolute positioning takes the PAG out of the flex flow, so it
                            // overlaps the image instead of stacking below it.
                            positionAbsolute()
                            src(ImageUri.pageAssets(ctx.attr.pagName).toUrl("VipLevelPage"))
                            width(ctx.attr.width)
                            height(ctx.attr.height)
                            autoPlay(true)
                            // In PAG a repeat count of 0 loops without end, and autoPlay starts
                            // that loop as soon as the file loads.
                            repeatCount(0)
                            alignSelfCenter()
                        }
                    }
                }
            }
            // Fallback image, shown while the view is (almost) fully opaque
            vif({ ctx.attr.opacity >= 0.9f }) {
                // This image is a sibling of the container, so it gets neither the container's
                // opacity, its topOffset nor the scale transform.
                Image {
                    attr {
                        width(ctx.attr.width)
                        height(ctx.attr.height)
                        val pagName = ctx.attr.definition?.fallbackImageName() ?: ""
                        val imageUrl = ImageUri.pageAssets(pagName).toUrl("VipLevelPage")
                        src(imageUrl)
                        alignSelfCenter()
                    }
                }

            }
        }
    }
}
