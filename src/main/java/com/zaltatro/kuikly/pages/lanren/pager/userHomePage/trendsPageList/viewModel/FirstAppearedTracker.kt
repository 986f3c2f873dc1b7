package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType

/** Remembers which resources (id and type) the list has already shown once. */
class FirstAppearedTracker {
    private val appeared = HashSet<Pair<Long, BaseEntityType>>()

    fun hasAppeared(entityId: Long, entityType: BaseEntityType): Boolean = appeared.contains(entityId to entityType)

    fun markAppeared(entityId: Long, entityType: BaseEntityType) {
        appeared.add(entityId to entityType)
    }
}
