/*
 * Holds the level definition, the page index and the opacity for one background image. The scroll
 * method turns a horizontal scroll offset into this page's opacity.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ScrollParams
import vipmodels.VipLevelDefinition

class VipLevelBackgroundImageViewAttr :ComposeAttr() {
  var item:VipLevelDefinition? by observable(null)

  var opacity:Float by observable(1f)

  var page:Int by observable(0)

  fun scroll(params: ScrollParams?) {
    if (params == null) {
      return
    }
    if (params.viewWidth <= 0) {
      return
    }
    // Example: offsetX 540 and viewWidth 360 give 1.5, so page 1 gets opacity 0.5, page 2 gets 0.5
    // and every other page gets 0. Ratios within 0.001 of a whole page snap to it.
    val floatValue = params.offsetX / params.viewWidth
    val intValue = floatValue.toInt()
    var ratio = floatValue - intValue
    if (ratio > 0.999f) {
      ratio = 1.0f
    }
    if (ratio < 0.001f) {
      ratio = 0.0f
    }
    opacity = when (page) {
      intValue -> 1 - ratio
      intValue + 1 -> ratio
      else -> 0F
    }
  }

  val lessThanV1:Boolean get() {
    return item?.vipLevel()?.rawValue ?: 0 <= VipLevel.trial.rawValue
  }

}
