/*
 * Holds a callback that accepts any value and does nothing with it.
 */
package dalsanex.ixrovik.live.server

internal object DataUtilsOnNext : (Any?) -> Unit {
    override fun invoke(value: Any?) {}
}
