package dalsanex.ixrovik.commonlib.server

/**
 * A server reply whose status is not success, with the server's status and message.
 */
class CustomThrowable(val status: Int, val msg: String?) : Throwable(msg)
