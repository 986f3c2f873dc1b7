package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 返回图标：24px，居中（10+10 绝对定位）
 */
internal val BackIconAttr: ImageAttr.() -> Unit = {
    size(24f, 24f)
    src(ImageUri.commonAssets("icon_back.webp"))
    absolutePosition(10f, 10f)
}
