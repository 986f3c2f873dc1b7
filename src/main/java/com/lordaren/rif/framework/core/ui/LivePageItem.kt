package com.lordaren.rif.framework.core.ui

/**
 * A page of the room pager; LivePageCallback tells it when it becomes visible, selected (with
 * the swipe direction), unselected and invisible.
 */
interface LivePageItem {
    fun onVisible()
    fun onSelected(direction: Int)
    fun onUnselected()
    fun onInvisible()
}
