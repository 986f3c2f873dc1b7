/*
 * Sets the title on the DtPage it is given during page configuration.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.DtPage

object TrendsBodyPageConfig: (DtPage) -> Unit {
    override fun invoke(it: DtPage) {
        it.setTitle("")

    }

}
