/*
 * Notifies observers that an unhandled room message arrived, without passing the message.
 */
package com.lordaren.rif.framework.module.im

import com.lordaren.rif.framework.module.ModuleListener

interface ImListener: ModuleListener{

    fun onUnhandledMsgReceived()
}
