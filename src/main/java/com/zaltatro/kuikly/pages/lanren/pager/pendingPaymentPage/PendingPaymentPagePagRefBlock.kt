/*
 * Ref callback that writes the created PAG view's ViewRef into the shared holder; until it runs,
 * element stays null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView
import kotlin.jvm.internal.Ref

internal class PendingPaymentPagePagRefBlock(private val pagViewRef: Ref.ObjectRef<ViewRef<PAGView>>) : (ViewRef<PAGView>) -> Unit {
    override fun invoke(it: ViewRef<PAGView>) {
        pagViewRef.element = it
    }
}
