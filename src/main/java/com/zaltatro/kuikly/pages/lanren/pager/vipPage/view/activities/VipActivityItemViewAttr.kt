/*
 * Observable attributes for one activity item view: the activity shown, its image height and its
 * position, plus a gradient color string derived from the activity's color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.tencent.kuikly.core.base.ComposeAttr
import models.ActivityInfo2

class VipActivityItemViewAttr : ComposeAttr() {

    /**
     * When this is null, gradientColor falls back to "#000000", giving "0xFF000000".
     */
    var activity: ActivityInfo2? by observableProperty(null)

    var imageHeight: Float by observableProperty(121f)

    var pos: Int by observableProperty(0)

    // Turns "#RRGGBB" into "0xFFRRGGBB"
    val gradientColor get() = (activity?.color ?: "#000000").replace("#", "0xFF")
}
