/*
 * Runs a log upload only after the SDK version and permission checks pass, returning the check's
 * nonzero code on failure and 0 once Logger.upload is started.
 */
package com.lordaren.rif.client.api.log

import android.content.Context
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.service.log.Logger

class LogImpl : ILog {

    override fun upload(context: Context, duration: Long, onResult: (Boolean) -> Unit): Int {
        val errorCode = LiveClientInternal.checkSdkVersionAvailable()
        if (errorCode != 0) {
            return errorCode
        }

        if (!LiveClientInternal.checkPermissionsAvailable(context)) {
            return 3
        }

        Logger.upload(duration, onResult)

        return 0
    }
}
