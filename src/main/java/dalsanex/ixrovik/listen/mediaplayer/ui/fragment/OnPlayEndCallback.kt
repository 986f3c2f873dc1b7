/*
 * A shared play-end callback that ignores both its arguments.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

internal object OnPlayEndCallback : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        // no-op
    }
}
