package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * One button of the bookshelf's editing bottom bar (LRBookshelfEditingBottomBar): its title and
 * icon, whether it can be pressed ([enabled]) and, for a toggle such as the update reminder, the
 * value [checked] handed to [action] when it is pressed. The pages change these while the user
 * selects, and the bar follows.
 */
class LRBookshelfEditingBottomBarItem(
    title: String,
    icon: ImageUri,
    enabled: Boolean,
    private val action: (Boolean) -> Unit
) {
    var title by observable(title)
    var icon by observable(icon)
    var enabled by observable(enabled)
    var checked by observable(false)

    fun title(): String = title

    fun iconSrc(): ImageUri = icon

    fun isSelected(): Boolean = enabled

    fun clickParam(): Boolean = checked

    fun onClick(): (Boolean) -> Unit = action

    fun updateEnabled(value: Boolean) {
        enabled = value
    }

    fun updateIcon(value: ImageUri) {
        icon = value
    }
}
