package dalsanex.ixrovik.listen.book.utils

/**
 * The extra parameter a chapter's path request carries beside the free-listening cost info. The
 * app adds nothing to it, so there is none.
 */
object PlayUrlExtraProvider {
    fun getExtra(): String? = null
}
