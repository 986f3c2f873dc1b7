/*
 * Configures the honor avatar image by applying HonorAvatarImageAttr built from the anchor info,
 * which may be null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.views.ImageView

internal class HonorAvatarImage(private val anchorInfo: AnchorInfoModel?) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(HonorAvatarImageAttr(anchorInfo))
    }
}
