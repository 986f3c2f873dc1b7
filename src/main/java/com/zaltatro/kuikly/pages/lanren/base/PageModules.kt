package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.module.SharedPreferencesModule
import com.tencent.kuikly.core.pager.Pager

/** The values the host keeps on the device for the user (Kuikly's shared preferences module). */
fun Pager.userModule(): SharedPreferencesModule = acquireModule(SharedPreferencesModule.MODULE_NAME)
