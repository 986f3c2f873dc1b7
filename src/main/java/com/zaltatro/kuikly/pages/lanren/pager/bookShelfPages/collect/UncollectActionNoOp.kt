package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * 空实现。
 */
internal val UncollectActionNoOp: (Int) -> Unit = {}
