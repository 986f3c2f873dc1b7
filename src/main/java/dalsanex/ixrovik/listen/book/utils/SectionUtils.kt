package dalsanex.ixrovik.listen.book.utils

/**
 * Chapter pages of 50: which page holds a section, in a resource's sort order (0 ascending,
 * anything else counted back from the last of [sections]).
 */
object SectionUtils {
    private const val PAGE_SIZE = 50

    @JvmStatic
    fun isAscSort(sort: Int): Boolean = sort == 0

    @JvmStatic
    fun getPage(section: Int, sort: Int, sections: Int): Int {
        val position = if (isAscSort(sort)) section else sections - section + 1
        return if (position <= 0) 1 else (position - 1) / PAGE_SIZE + 1
    }
}
