package dalsanex.ixrovik.listen.book.data

/**
 * Which audios of a program's album to fetch: page [pageNum] (-1: the page holding [audioId]) of
 * [pageSize], in the album's [sortType] order.
 */
class AlbumChapterRequestParam(
    val albumId: Long,
    val pageNum: Int,
    val pageSize: Int,
    val sortType: Int,
    val audioId: Long = 0,
)
