package k7

import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel

/**
 * The detail pages fetched ahead of opening their page, kept by the opener's token. Nothing in
 * the app fetches a detail ahead, so a page finds none and asks the server.
 */
object DetailPrefetcher {
    @JvmStatic
    fun getPrefetched(token: String?, id: Long, publishType: Int, scene: String): ResourceDetailPageModel? = null
}
