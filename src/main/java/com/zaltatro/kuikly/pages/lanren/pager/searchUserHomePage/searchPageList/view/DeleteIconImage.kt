/*
 * Configures the delete icon image with the static DeleteIconAttr styling, plus DeleteIconEvent,
 * which binds clicks to the history view passed in.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.ImageView

internal class DeleteIconImage(private val ctx: SearchUserHistoryView) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(DeleteIconAttr)
        image.event(DeleteIconEvent(ctx))
    }
}
