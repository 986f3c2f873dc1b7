package dalsanex.ixrovik.commonlib.freeglobal.data

/** Where the held free-mode info came from: the device cache or the server. */
enum class InfoSourceType {
    CACHE,
    SERVICE,
}
