/*
 * Combines an Int with a Long by returning the Int and discarding the Long.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import io.reactivex.functions.BiFunction

internal object AdPositionZipper : BiFunction<Int, Long, Int> {
    override fun apply(t1: Int, t2: Long): Int = t1
}
