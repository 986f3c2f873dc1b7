/*
 * Logs errors from the background cache trim run by CommentModule.trimCachedComments.
 */
package com.lordaren.rif.business.module.comment

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal object TrimCacheErrorHandler: Consumer<Throwable> {
    override fun accept(err: Throwable) {
        Logger.error("CommentModule", "[trimCachedComments] $err")
    }
}
