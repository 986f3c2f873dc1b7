/*
 * Sets the tag collection_folder on whatever element it is given.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement

object FolderTagAttr: (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.setTag("collection_folder")
    }

}
