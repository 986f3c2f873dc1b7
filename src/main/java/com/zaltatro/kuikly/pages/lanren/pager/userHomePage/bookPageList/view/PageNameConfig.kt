/*
 * Assigns the fixed page name "k1" through DtPage's pageName.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.DtPage

internal object PageNameConfig: (DtPage) -> Unit {
    override fun invoke(it: DtPage) {
        it.pageName("k1")
    }
}
