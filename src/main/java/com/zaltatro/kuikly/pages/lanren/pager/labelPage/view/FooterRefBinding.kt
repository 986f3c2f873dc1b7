/*
 * Returns a ref callback that stores the footer refresh view's reference on the given
 * LabelListView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.FooterRefreshView

internal fun FooterRefBinding(ctx: LabelListView): (ViewRef<FooterRefreshView>) -> Unit = { it ->
    ctx.footerRefreshRef = it
}
