package dalsanex.ixrovik.listen.book.server

/** How long, in hours, the device keeps each kind of server answer. */
object CacheConfig {
    const val SUB_CHANNEL = 1.0f
}
