/*
 * Module interface for entry notices that restates the add and remove listener calls with the
 * entry notice listener type.
 */
package com.lordaren.rif.business.module.enterroomnotice

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

interface IEnterRoomNoticeModule : ListenableModule<EnterRoomNoticeListener> {
    override fun addListener(listener: EnterRoomNoticeListener)
    override fun removeListener(listener: EnterRoomNoticeListener)

}
