package dalsanex.ixrovik.shortvideo2.utils

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * The card the player screen was opened from (its place on screen and its picture), for the
 * screen's enter and exit transitions. Empty unless an opener recorded one; the screen then opens
 * and closes without them.
 */
object ExitTransitionManager {
    class Snapshot(val sourceRect: Rect, val bitmap: Bitmap?)

    @Volatile
    private var snapshot: Snapshot? = null

    fun getSnapshot(): Snapshot? = snapshot

    fun getSourceRect(): Rect? = snapshot?.sourceRect

    fun getSourceBitmap(): Bitmap? = snapshot?.bitmap

    fun clearSnapshot() {
        snapshot = null
    }

    fun clearSnapshotAndState() = clearSnapshot()
}
