/*
 * Styles a padded, rounded column card that takes its width from a shared FloatRef and is tagged
 * through CommunityUpElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import kotlin.jvm.internal.Ref.FloatRef
import sn.themeColor

/**
 * Card attributes of the club enter block, tagged with the "community_up" element.
 */
internal class FolderTagAttr(
    private val itemWith: FloatRef,
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        // Reads the ref when the attributes are applied, so the card takes whatever width the
        // caller has stored there.
        attr.width(itemWith.element)
        attr.padding(8f, 12f, 8f, 12f)
        attr.flexDirectionColumn()
        attr.backgroundColor(Color.themeColor("", ""))
        attr.borderRadius(4f)
        attr.dtElement(CommunityUpElement)
    }
}
