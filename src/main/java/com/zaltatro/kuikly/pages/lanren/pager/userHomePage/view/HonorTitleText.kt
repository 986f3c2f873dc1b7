/*
 * Builds the honor title text inside HonorItemContent by applying HonorTitleTextAttr for the given
 * honor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.TextView

/**
 * Title text view inside HonorItemContent.
 */
internal class HonorTitleText(private val honor: HonorTitle) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(HonorTitleTextAttr(honor))
    }
}
