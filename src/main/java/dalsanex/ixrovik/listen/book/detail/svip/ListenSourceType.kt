package dalsanex.ixrovik.listen.book.detail.svip

/** The kind of resource a detail page shows by its publish type: 2 an album (program), else a book. */
object ListenSourceType {
    @JvmStatic
    fun isAlbum(publishType: Int): Boolean = publishType == 2
}
