package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image

/**
 * The VIP red bag on a page of its own: the red bag the VIP page's button carries. Tapping it
 * opens the membership purchase (PT.VIP_MEMBER) with the trace id it reports, as the red bag on
 * the VIP page does. The page's "sceneId" param names the VIP scene it reports (B46 by default).
 */
class RedBagPage : BasePage() {

    private val sceneId: String
        get() = pageData.params.optString("sceneId").ifEmpty { "B46" }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                allCenter()
            }
            Image {
                val traceId = TraceIdManager.get()
                attr {
                    size(width = 126f, height = 102f)
                    src(ImageUri.pageAssets("icon_red_bag.webp").toUrl("VipPage"))
                    dtElement {
                        elementId("vip_entrance")
                        params(
                            mapOf(
                                "lr_trace_id" to traceId,
                                "lr_vip_resource_intercept" to 0,
                                "lr_vip_scene_id" to ctx.sceneId,
                                "lr_kuikly_pgin" to 1,
                            )
                        )
                    }
                }
                event {
                    click {
                        LRRouter.navigate(ctx, PT.VIP_MEMBER, mapOf("traceId" to traceId))
                    }
                }
            }
        }
    }
}
