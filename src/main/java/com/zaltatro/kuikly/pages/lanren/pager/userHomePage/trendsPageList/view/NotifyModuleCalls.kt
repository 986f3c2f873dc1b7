package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.module.CallbackFn
import com.tencent.kuikly.core.module.NotifyModule

/** addNotify with the sync flag the trends list passes; notifications are delivered the same way. */
internal fun NotifyModule.addNotify(eventName: String, sync: Boolean, cb: CallbackFn): String = addNotify(eventName, cb)
