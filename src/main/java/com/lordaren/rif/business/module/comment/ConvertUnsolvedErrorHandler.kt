/*
 * Logs errors from the background comment-resolution job started by
 * CommentModule.convertUnsolvedComments.
 */
package com.lordaren.rif.business.module.comment

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal object ConvertUnsolvedErrorHandler : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        Logger.error("CommentModule", "[convertUnsolvedComments] $err")
    }
}
