package com.lordaren.rif.client.api.log

import android.content.Context

/**
 * The live client's log upload.
 */
interface ILog {
    /**
     * Uploads the last [duration] of logs; the outcome comes later through [onResult].
     */
    fun upload(context: Context, duration: Long, onResult: (Boolean) -> Unit): Int
}
