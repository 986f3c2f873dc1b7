package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyViewAttr

/** The empty view's text, set as the book list sets it. */
internal fun EmptyViewAttr.text(value: String) = setText(value)
