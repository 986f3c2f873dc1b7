package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult

/**
 * Turns a failed reply into the error handed to subscribers: a CustomThrowable with the reply's
 * status and message, or a bare Throwable when there was no reply.
 */
object ServerErrors {
    fun toException(response: DataResult<*>?): Throwable =
        if (response == null) Throwable() else CustomThrowable(response.status, response.msg)
}
