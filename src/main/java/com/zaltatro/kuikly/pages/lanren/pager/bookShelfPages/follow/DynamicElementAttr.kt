/*
 * Lays out a dynamic row as a centred horizontal flex container with a bottom margin of 10. It
 * attaches the row's report element through AudioResourceElementHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class DynamicElementAttr(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.marginBottom(10f)
        attr.allCenter()
        // The same dynamic, entity type and type feed the report extras.
        attr.dtElement(AudioResourceElementHandler(dynamic, entityType, type))
    }
}
