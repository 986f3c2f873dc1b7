package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref.ObjectRef

internal class VipDownloadBtnImage(
    private val btnAnimate: ObjectRef<ViewRef<ImageView>>,
    private val ctx: VipDownloadPopupView
) : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        // ref is a member extension, so the image is also the dispatch receiver
        with(image) {
            ref(VipDownloadBtnImageRef(btnAnimate))
        }
        // The ref is registered first, so the completion handler can find the image once the
        // animation ends.
        image.attr(VipDownloadBtnImageAttr(ctx))
        image.event(VipDownloadBtnImageEvent(btnAnimate, ctx))
    }
}
