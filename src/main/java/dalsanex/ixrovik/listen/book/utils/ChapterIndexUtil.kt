package dalsanex.ixrovik.listen.book.utils

/** Where a chapter stands in a resource's chapter list. */
object ChapterIndexUtil {

    /** Whether the chapters run in ascending order ([SectionUtils.isAscSort]: sort 0). */
    @JvmStatic
    fun isAscending(sort: Int): Boolean = SectionUtils.isAscSort(sort)
}
