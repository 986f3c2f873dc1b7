/*
 * Renders the VIP level badge as an image inside a condition branch, using an expired-style level
 * mark asset chosen from the anchor's VIP level. One trace id is fetched when the branch is built.
 * That id is shared by the tracking element and the click handler, so the reported element and the
 * opened VIP member page carry the same id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

/**
 * VIP等级图标 else-if 分支
 */
class VipLevelImageCondition(private val ctx: UserHeaderView) : (ConditionView) -> Unit {
    
    override fun invoke(cv: ConditionView) {
        val vipLevelTraceId = TraceIdManager.get()
        cv.Image {
            attr {
                // A missing anchor info or level falls back to 0. For example, level 3 gives
                // vip_level_mark_expire_3.webp.
                val vipLevelName = ctx.attr.anchorInfo?.vipLevel ?: 0
                val iconName = "vip_level_mark_expire_$vipLevelName.webp"
                src(ImageUri.pageAssets(iconName).toUrl("VipLevelPage"))
                size(64f, 21f)
                // 埋点信息
                dtElement(VipLevelTraceElement(vipLevelTraceId))
            }
            
            event {
                // 点击事件
                click {
                    // 通过 LRRouter 跳转到 VIP 会员页面
                    val activityId = PageContextHelper.pageOf(ctx)
                    LRRouter.open(activityId, PT.VIP_MEMBER, params = mapOf("traceId" to vipLevelTraceId))
                }
            }
        }
    }
}
