/*
 * Lays out the bottom button area. It applies the container attributes, then adds content only
 * while VipDownloadVifCondition holds, then adds the purchase button whatever that condition is.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.compose.Button

/**
 * 底部按钮区域
 */
internal class VipDownloadContainer(
    private val ctx: VipDownloadPopupView
) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(VipDownloadContainerAttr)
        view.vif(VipDownloadVifCondition(ctx), VipDownloadVifContent(ctx))
        view.Button(VipDownloadBtn(ctx))
    }
}
