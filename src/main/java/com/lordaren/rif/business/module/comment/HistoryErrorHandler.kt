/*
 * Logs errors from the history request made in CommentModule.requestHistoricalComments.
 */
package com.lordaren.rif.business.module.comment

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal object HistoryErrorHandler : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        Logger.error("CommentModule", "[requestHistoricalComments] err:$err")
    }
}
