/*
 * Stores the image's ViewRef in the shared holder when the ref callback fires; until then the
 * holder's element stays null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref.ObjectRef

internal class VipDownloadBtnImageRef(
    private val btnAnimate: ObjectRef<ViewRef<ImageView>>
) : Function1<ViewRef<ImageView>, Unit> {
    override fun invoke(ref: ViewRef<ImageView>) {
        btnAnimate.element = ref
    }
}
