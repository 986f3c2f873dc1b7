/*
 * Styles the close icon: aligned to the flex end, 16 in from the right, 30 by 30, loaded from
 * common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal val CloseIconImageAttr: ImageAttr.() -> Unit = {
    alignSelfFlexEnd()
    marginRight(16f)
    src(ImageUri.commonAssets("icon_close_dialog.webp"))
    size(30f, 30f)
}
