/*
 * Acts as the dialog's custom content builder and wraps everything in a single HonorBodyView;
 * anchorInfo may be null and is passed on to the children unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal class HonorContentView(val anchorInfo: AnchorInfoModel?, val view: UserHeaderView): Function1<ViewContainer<*,*>, Unit> {
    override fun invoke(container: ViewContainer<*,*>) {
        container.View(HonorBodyView(anchorInfo, view))
    }

}
