/*
 * Returns true only when the decoration URL is neither null nor empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class HasDecorationPicUrl(private val picUrl: String?): () -> Boolean {
    override fun invoke(): Boolean {
        return picUrl.isNullOrEmpty().not()
    }

}
