/*
 * Builds the VIP privilege section: a full-width column container, a 218 by 44 title image inset
 * 15 from the left, then a banner 10 below it. Its container, title and banner styling matches
 * MoreVipRightsAttr, MoreVipRightsTitleImage and MoreVipRightsBannerBlock, and only the image
 * assets differ. Keeping the two sections alike therefore means editing both.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.fromHex
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal class VipPrivilegeBlock(private val page: PendingPaymentPage) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr {
            width(page.pageData.pageViewWidth)
            flexDirectionColumn()
            paddingTop(35f)
            // As in the other sections, other page states get no background colour here.
            if (PendingPaymentPage.pageState(page) == PageState.SUCCESS.value) {
                backgroundColor(Color.fromHex("#ffffff"))
            }
        }
        divView.Image {
            attr {
                marginLeft(15.0f)
                width(218.0f)
                height(44.0f)
                src(ImageUri.pageAssets("vip_privilege_title.webp"))
            }
        }
        divView.Image {
            attr {
                // On a 375-wide page this is 345 wide and, by the next line, 150 high.
                width(page.pageData.pageViewWidth - 30.0f)
                // banner keeps a 345:150 aspect ratio
                height((page.pageData.pageViewWidth - 30.0f) * 150 / 345)
                alignSelfCenter()
                marginTop(10.0f)
                src(ImageUri.pageAssets("vip_privilege_banner.webp"))
            }
        }
    }
}
