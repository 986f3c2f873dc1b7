package dalsanex.ixrovik.baseutil.utils

/**
 * The value as JSON for a log line. A throwable is given as its class and message, and anything
 * Gson cannot write as its toString.
 */
fun Any?.gsonString(): String = when (this) {
    is Throwable -> "${javaClass.name}: $message"
    else -> try {
        GsonUtils.toJson(this)
    } catch (e: Exception) {
        toString()
    }
}
