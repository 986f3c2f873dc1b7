/*
 * Writes the ImageView reference it is given into a shared ObjectRef, so code holding that same
 * ref can reach the view afterwards.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageView

import kotlin.jvm.internal.Ref

internal class BtnAnimateRefSetter(
    private val btnAnimate: Ref.ObjectRef<ViewRef<ImageView>?>
) : Function1<ViewRef<ImageView>, Unit> {
    override fun invoke(it: ViewRef<ImageView>) {
        btnAnimate.element = it
    }
}
