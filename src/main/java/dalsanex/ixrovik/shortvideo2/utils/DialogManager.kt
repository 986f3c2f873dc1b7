package dalsanex.ixrovik.shortvideo2.utils

/**
 * How many of the player screen's dialogs are showing; while any is, the screen does not rotate.
 */
object DialogManager {
    private var shown = 0

    fun count(): Int = shown

    fun markShown() {
        shown++
    }

    fun onDialogShown() = markShown()

    fun onDialogDismissed() {
        if (shown > 0) shown--
    }

    fun reset() {
        shown = 0
    }
}
