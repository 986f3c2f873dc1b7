package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent

/** The follow page's attr: it takes nothing from the bookshelf beyond the common ones. */
class LRBookshelfFollowAttr : ComposeAttr()

/** The follow page's event: it sends the bookshelf nothing beyond the common ones. */
class LRBookshelfFollowEvent : ComposeEvent()
