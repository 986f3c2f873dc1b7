/*
 * Holds one callback per event of the bookshelf collect component, each defaulting to a no-op so
 * firing an event before anyone registers does nothing. Listeners register through the on-prefixed
 * methods, and the component side reads the properties and calls them, as the manage-dialog
 * handler does with dataUpdated.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.ComposeEvent

/**
 * 我的收藏组件的事件
 */
class LRBookshelfCollectBookPageEvent : ComposeEvent() {
    /**
     * 选择项变化事件
     * 参数：index(索引), selected(是否选中)
     */
    var selectedChangedHandler: (Int, Boolean) -> Unit = { _, _ -> }
        /**
         * The setter is private, so the on-prefixed methods are the only way to swap a handler.
         */
        private set
    /**
     * 结束编辑事件
     */
    var endEditingHandler: () -> Unit = {}
        private set
    /**
     * 开始编辑事件
     */
    var startEditingHandler: () -> Unit = {}
        private set
    /**
     * 数据更新事件
     */
    var dataUpdated: () -> Unit = {}
        private set
    /**
     * 可管理状态更新事件
     */
    var manageableUpdated: (Boolean) -> Unit = {}
        private set
    /**
     * 索引变化事件
     */
    var indexChangedHandler: (Int, Int) -> Unit = { _, _ -> }
        private set

    /**
     * Each registration replaces the previous handler, so only one listener per event is kept.
     */
    fun onDataUpdated(handler: () -> Unit) {
        dataUpdated = handler
    }

    fun onEndEditing(handler: () -> Unit) {
        endEditingHandler = handler
    }

    fun onIndexChanged(handler: (Int, Int) -> Unit) {
        indexChangedHandler = handler
    }

    fun onManageableUpdated(handler: (Boolean) -> Unit) {
        manageableUpdated = handler
    }

    fun onSelectedChanged(handler: (Int, Boolean) -> Unit) {
        selectedChangedHandler = handler
    }

    fun onStartEditing(handler: () -> Unit) {
        startEditingHandler = handler
    }
}
