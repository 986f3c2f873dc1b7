package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/**
 * One ranking a resource stands in, as its detail sends it: the ranking's id, its text (e.g. the
 * list's name and place) and the link a tap on it opens.
 */
class DetailRankInfo : Serializable {
    var rankId: Long = 0
    var rankingInfo: String? = null
    var rankingTarget: String? = null
}
