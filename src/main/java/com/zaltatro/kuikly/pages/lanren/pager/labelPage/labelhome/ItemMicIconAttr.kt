/*
 * Sizes the microphone icon to 10 by 13 and loads icon_microphone.webp from the page assets
 * resolved under the name LabelHomePage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object ItemMicIconAttr : (ImageAttr) -> Unit {

    override fun invoke(it: ImageAttr) {
        it.width(10f)
        it.height(13f)
        it.src(ImageUri.pageAssets("icon_microphone.webp").toUrl("LabelHomePage"))
    }
}
