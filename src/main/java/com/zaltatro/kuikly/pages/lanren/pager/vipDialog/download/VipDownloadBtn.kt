/*
 * Builds the purchase button from its attribute block, a gradient sweep image, the price text and
 * a click handler, all reading from the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageView
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.compose.ButtonView
import kotlin.jvm.internal.Ref.ObjectRef
import com.tencent.kuikly.core.base.ViewRef

/**
 * 底部开通会员按钮（渐变CTA）
 */
internal class VipDownloadBtn(
    private val ctx: VipDownloadPopupView
) : Function1<ButtonView, Unit> {
    override fun invoke(button: ButtonView) {
        button.attr(VipDownloadBtnAttr(ctx))
        // The image's ref callback fills this holder and its animation-end handler reads it; each
        // invoke makes a new holder.
        val btnAnimate = ObjectRef<ViewRef<ImageView>>()
        button.Image(VipDownloadBtnImage(btnAnimate, ctx))
        button.RichText(VipDownloadBtnRichText(ctx))
        button.event(VipDownloadBtnEvent(ctx))
    }
}
