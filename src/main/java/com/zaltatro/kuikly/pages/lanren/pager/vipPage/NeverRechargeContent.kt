/*
 * Fills the container shown to users without VIP: a full-width header image pinned to the top, a
 * rights view fed from the page model, then a recharge button. The button's label and price both
 * come from page.priceOf(). Each layout frame change reports the container's height back to the
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsView
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

/**
 * 未开通vip的内容
 */
internal class NeverRechargeContent(
    private val page: VipPage
): Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        with(view) {
            Image {
                attr {
                    positionAbsolute()
                    top(0f)
                    width(page.pageData.pageViewWidth)
                    // 图片比例为 375:328
                    height(page.pageData.pageViewWidth * 328f / 375f)
                    // 背景图
                    src(ImageUri.pageAssets("bg_head.webp").toUrl("VipPage"))
                }
            }

            VipRightsView {
                attr {
                    marginTop(11f)
                    // A missing model or vip info uses vip type 0 to pick the rights list.
                    updateDataList(page.vipRightList(page.viewModelOf()?.vipPageModel2?.vipInfo?.vipType ?: 0L))
                    updateVipRightInfo(page.viewModelOf()?.vipPageModel2)
                    resetPositionFlag = page.resetAllPositionFlag()
                    vipModel = page.vipModelOf()
                }
            }
            // buildRechargeButton returns a builder, applied here to this container, so the button
            // is added after the rights view.
            page.buildRechargeButton(
                "新会员${VipUtils.showMangeDialog(page.priceOf())}元开通",
                page.priceOf()
            )(view)
            event {
                this.layoutFrameDidChange {
                    // Keeps the page's header height in step with this container's laid-out
                    // height.
                    page.setHeaderHeight(it.height)
                }
            }
        }
    }
}
