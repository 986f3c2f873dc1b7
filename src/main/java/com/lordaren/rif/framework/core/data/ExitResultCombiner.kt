/*
 * Combines backend and remote exit outcomes, logging both under the LiveRoom tag, and reports
 * success only when both are true.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.BiFunction

object ExitResultCombiner : BiFunction<Boolean, Boolean, Boolean> {

    override fun apply(backEnd: Boolean, remote: Boolean): Boolean {
        Logger.i(LiveRoom::class.java.simpleName, "[onExitRoomCompletely] backEnd:$backEnd, remote:$remote")
        return backEnd && remote
    }
}
