/*
 * Returns UserHeaderView's own honor ObservableList rather than a copy, so changes made to it
 * later reach whatever renders from it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class HonorListProvider(private val ctx: UserHeaderView) : () -> ObservableList<HonorTitle> {
    override fun invoke(): ObservableList<HonorTitle> {
        return ctx.honorList
    }
}
