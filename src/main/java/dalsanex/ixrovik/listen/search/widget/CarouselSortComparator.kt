/*
 * Sorts carousel entries by their sort field in ascending order using compareValues, which places
 * null values first.
 */
package dalsanex.ixrovik.listen.search.widget

import dalsanex.ixrovik.listen.search.data.SearchExclusiveCarouselView

class CarouselSortComparator : Comparator<SearchExclusiveCarouselView> {
    override fun compare(
        o1: SearchExclusiveCarouselView,
        o2: SearchExclusiveCarouselView
    ): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
