/*
 * Copies the view's ref into the holder that the event and completion handlers share.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref

internal class BtnAnimateRefSetter(
    private val btnAnimate: Ref.ObjectRef<ViewRef<ImageView>?>
) : (ViewRef<ImageView>) -> Unit {
    override operator fun invoke(it: ViewRef<ImageView>) {
        // A later call overwrites the earlier ref.
        btnAnimate.element = it
    }
}
