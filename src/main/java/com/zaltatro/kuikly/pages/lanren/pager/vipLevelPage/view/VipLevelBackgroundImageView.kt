/*
 * Draws a full-width background image for one VIP level, positioned absolutely. The image name and
 * the opacity both come from the attr. So when the attr's scroll method updates the opacity,
 * neighbouring pages' backgrounds cross-fade.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image

class VipLevelBackgroundImageView : ComposeView<VipLevelBackgroundImageViewAttr, VipLevelBackgroundImageViewEvent>() {
  override fun createAttr() :VipLevelBackgroundImageViewAttr{
    return VipLevelBackgroundImageViewAttr()
  }

  override fun createEvent(): VipLevelBackgroundImageViewEvent {
      return VipLevelBackgroundImageViewEvent()
  }

  override fun body(): ViewBuilder {
    return {
        // Renders nothing when there is no item or its background image name is null or empty.
        vif({ this@VipLevelBackgroundImageView.attr.item?.backgroundImage()?.let {  it.isNotEmpty() } }) {
            Image {
                attr {
                    positionAbsolute()
                    width(pagerData.pageViewWidth)
                    // Height keeps a 390:844 width-to-height proportion, so a width of 390 gives a
                    // height of 844.
                    height(pagerData.pageViewWidth * 844 / 390f)
                    src(
                        ImageUri.pageAssets(this@VipLevelBackgroundImageView.attr.item?.backgroundImage() ?: "").toUrl("VipLevelPage")
                    )
                    opacity(this@VipLevelBackgroundImageView.attr.opacity)
                    resizeCover()
                }
            }
        }
    }
  }
}
