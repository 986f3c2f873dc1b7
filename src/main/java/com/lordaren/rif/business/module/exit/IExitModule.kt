/*
 * Exit contract: exitRoom returns true when the exit was passed on to the context and false when a
 * listener vetoed it.
 */
package com.lordaren.rif.business.module.exit

import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

interface IExitModule : ListenableModule<ExitListener> {
    fun exitRoom(args: FinishArgs?): Boolean
    override fun addListener(listener: ExitListener)
    override fun removeListener(listener: ExitListener)
}
