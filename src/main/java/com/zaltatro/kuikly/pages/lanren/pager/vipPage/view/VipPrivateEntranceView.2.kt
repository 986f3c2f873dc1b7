/*
 * Builds a tappable vertical entrance that shows the user's VIP points, reports itself for
 * tracking, and routes taps by membership state. VipPrivateLevelAttr attaches the same element id
 * and parameter keys, so a change to one should be made in both.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.hexColor
import colors.themedColor
import com.zaltatro.kuikly.pages.lanren.base.findPager
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.adaptFontSize
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * Invoked with the root div. ctx supplies the trace id and view attributes, and these are used for
 * both rendering and reporting.
 */
internal class VipPrivateEntranceView(private val ctx: UserInfoVipPrivateView) : (DivView) -> Unit {
    override fun invoke(root: DivView) {
        root.attr {
            flexDirectionColumn()
            // Reports under element id vip_entrance with the trace id and the level derived from
            // vipModel.
            dtElement {
                setElementId("vip_entrance")
                setElementParams(mapOf(
                    "lr_trace_id" to ctx.traceId,
                    "lr_vip_resource_intercept" to 0,
                    "lr_vip_scene_id" to "",
                    "" to 1,
                    "lr_vip_level" to VipUtils.getVipLevel(ctx.getViewAttr().vipModel),
                ))
            }
        }
        root.Text {
            attr {
                // Missing level info or points render as 0; for example, a null vipInfoVipLevel
                // shows "0".
                text("${ctx.getViewAttr().vipInfoVipLevel?.points ?: 0}")
                fontSize(15f)
                marginBottom(2f)
                color(Color.themedColor("", ""))
                adaptFontSize(15f)
                fontWeight600()
                useDpFontSizeDim(true)
            }
        }
        root.Text {
            attr {
                text("")
                fontSize(10f)
                color(Color.hexColor(""))
                useDpFontSizeDim(true)
            }
        }

        // The handler reads vipModel through ctx at click time, so it sees the model as it is when
        // tapped, not when built.
        root.event {
            click {
               // Member or VIP status opens the level page; only users with neither go to the
               // membership route.
               if (VipUtils.isVipMember(ctx.getViewAttr().vipModel) || VipUtils.isVip(ctx.getViewAttr().vipModel)){
                   findPager(ctx).openPage(
                       "VipLevelPage",
                       mapOf("traceId" to ctx.traceId),
                   )
               }else{
                   LRRouter.navigate(
                       findPager(ctx),
                       PT.VIP_MEMBER,
                       mapOf("traceId" to ctx.traceId)
                   )
               }
            }
        }
    }
}
