package dalsanex.ixrovik.listen.book.server

/** Addresses of the listen server's endpoints. */
object ServerApi {
    private const val HOST = "https://api.listen.example"

    /** The background resources of top IP pages; takes "ids". */
    const val TOP_IP_RES_BG = "$HOST/listen/topIpRes/bg"
}
