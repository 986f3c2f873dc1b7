/*
 * Builds the VIP badge area of the page header as a builder block for a DivView. It shows one of
 * three cases based on ctx state: a plain spacer for users with no VIP level, a static level
 * image, or a PAG animation. The image and PAG cases can add a white fade when the page is wider
 * than ctx.maxWidth. A click target then goes on top of all three cases. It carries the exposure
 * tag and opens VipLevelPage when tapped.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGScaleMode
import com.tencent.kuikly.core.views.View
import kotlin.math.max

/**
 * ctx supplies the model, page data and size values that every branch reads. traceId is reused in
 * both the tracking params and the navigation arguments, so both carry the same id.
 */
class UserInfoRightsView(private val ctx: VipPage, private val traceId: String) {
    /**
     * Returns the layout as a lambda instead of building views directly, so the caller decides
     * which DivView to apply it to.
     */
    fun body(): DivView.() -> Unit {
        // Inside the returned receiver lambda, this refers to the DivView, so the outer instance
        // is captured here to reach ctx and traceId.
        val context = this

        return {
            val ctx = context.ctx
            attr { }
            // Conditions are passed as lambdas, so the directive evaluates them rather than this
            // method evaluating them once.
            vif({
                ctx.vipModel.vipLevel <= 0
            }) {
                // With no VIP level, only the container's own attributes are set and no badge
                // content is added.
                attr {
                    height(DF_VALUE)
                    marginTop(20f)
                    marginLeft(ctx.pageData.currentRuntime.pagerData.statusBarHeight)
                    marginRight(5f)
                }
            }
            velseif({
                ctx.pagerData.highQualityDynamicColor()
            }) {
                Image {
                    attr {
                        size(132f, 132f)
                        // The asset is chosen by the current vipLevel, so each level maps to its
                        // own image file.
                        src(ImageUri.pageAssets(ctx.vipLevelAsset(ctx.vipModel.vipLevel)).toUrl(ctx.javaClass.simpleName))
                        positionAbsolute()
                        right(5f)
                    }
                }
                vif({
                    // This branch, like the PAG branch, adds the fade only when the width is
                    // wider than maxWidth.
                    ctx.pagerData.pageViewWidth > ctx.maxWidth
                }) {
                    LogUtils.log(
                        "VipPage",
                        "2 pageViewWidth=${ctx.pagerData.pageViewWidth} MAX_WIDTH=${ctx.maxWidth}"
                    )
                    View {
                        attr {
                            positionAbsolute()
                            // The width is never less than 60, even when pageViewWidth is smaller.
                            width(max(ctx.pagerData.pageViewWidth, 60f))
                            height(ctx.maxWidth * ctx.heightRatio)
                            // The right edge sits maxWidth from the container's right edge. For
                            // example, with pageViewWidth 400 and maxWidth 375, a 400-wide fade
                            // starts 375 in from the right.
                            right(ctx.maxWidth)
                            // The fade is fully opaque for the first 20% from the left and becomes
                            // transparent by 90%.
                            backgroundLinearGradient(
                                Direction.TO_RIGHT,
                                ColorStop(Color(0xFFFFFDFA), 0f),
                                ColorStop(Color(0xFFFFFDFA), 0.2f),
                                ColorStop(Color(0x00FFFDFAL), 0.9f),
                                ColorStop(Color(0x00FFFDFAL), 1f)
                            )
                        }
                    }
                }
            }
            velse {
                PAG {
                    // Stores the PAG view on ctx so that code holding ctx can reach this instance
                    // later.
                    ref {
                        ctx.pagRef = it
                    }
                    attr {
                        positionAbsolute()
                        right(0f)
                        // The width is widthRatio and the height scales from it by heightRatio.
                        size(
                            ctx.widthRatio,
                            ctx.widthRatio * ctx.heightRatio
                        )
                        src(ImageUri.pageAssets(ctx.vipLevelAsset(ctx.vipModel.vipLevel)).toUrl("VipPage"))
                        repeatCount(0)
                        scaleMode(PAGScaleMode.ZOOM)
                    }
                }
                vif({
                    ctx.pagerData.pageViewWidth > ctx.maxWidth
                }) {
                    LogUtils.log(
                        "VipPage",
                        "3 pageViewWidth=${ctx.pagerData.pageViewWidth} MAX_WIDTH=${ctx.maxWidth}"
                    )
                    View {
                        attr {
                            positionAbsolute()
                            width(max(ctx.pagerData.pageViewWidth, 60f))
                            height(ctx.maxWidth * ctx.heightRatio)
                            right(ctx.maxWidth)
                            backgroundLinearGradient(
                                Direction.TO_RIGHT,
                                ColorStop(Color(0xFFFFFDFA), 0f),
                                ColorStop(Color(0xFFFFFDFA), 0.2f),
                                ColorStop(Color(0x00FFFDFAL), 0.9f),
                                ColorStop(Color(0x00FFFDFAL), 1f)
                            )
                        }
                    }
                }
            }
            // Declared after every branch, this view has no background or children. It carries the
            // exposure tag and the click handler over the badge area.
            View {
                attr {
                    positionAbsolute()
                    size(184f, 170f)
                    right(5f)
                    dtElement {
                        eventId("vip_entrance")
                        // The level text comes from the current vipModel each time the attributes
                        // are applied.
                        params(
                            mapOf(
                                "lr_trace_id" to traceId,
                                "lr_vip_resource_intercept" to 0,
                                "lr_vip_scene_id" to "B85",
                                "lr_kuikly_pgin" to 1,
                                "lr_vip_level" to VipUtils.vipLevelText(ctx.vipModel)
                            )
                        )
                    }
                }
                event {
                    click {
                        // The page opens only when vipDaysLeft is at most zero and either
                        // svipDaysLeft is positive or svipExpireTime is at most zero. For example,
                        // vipDaysLeft 0 with svipDaysLeft 3 opens it, and vipDaysLeft 5 never
                        // does.
                        if (VipUtils.vipDaysLeft(ctx.vipModel) <= 0 &&
                            (VipUtils.vipDaysLeft(ctx.vipModel) > 0 ||
                                VipUtils.svipDaysLeft(ctx.vipModel) > 0 ||
                                ctx.vipModel.svipExpireTime <= 0)
                        ) {
                            PageNavigator.open(
                                ctx.pageContext, "VipLevelPage", mapOf(
                                    "traceId" to traceId
                                )
                            )
                        }
                    }
                }

            }
        }
    }
}
