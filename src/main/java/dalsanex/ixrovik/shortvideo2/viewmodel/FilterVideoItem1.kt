/*
 * Predicate that is true only for VideoItem values and false for null.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.VideoItem

private val FilterVideoItem1 = object : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is VideoItem
    }
}
