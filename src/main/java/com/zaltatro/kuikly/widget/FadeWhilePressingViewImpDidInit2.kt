package com.zaltatro.kuikly.widget

import com.tencent.kuikly.core.base.event.TouchParams

internal class FadeWhilePressingViewImpDidInit2(
    private val `this$0`: FadeWhilePressingViewImp
) : Function1<TouchParams, Unit> {
    /**
     * Refreshes the press state before the opacity, passing the owning view to both.
     */
    public override fun invoke(it: TouchParams) {
        FadeWhilePressingViewImp.refreshPressState(`this$0`)
        FadeWhilePressingViewImp.refreshOpacity(`this$0`)
    }
}
