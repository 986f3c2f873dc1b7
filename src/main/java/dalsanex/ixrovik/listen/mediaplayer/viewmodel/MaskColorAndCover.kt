/*
 * Loads the cover bitmap, extracts a mask color pair from it on the IO dispatcher, and posts the
 * URL with the pair; a missing or recycled bitmap gets default colors.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerViewModel.loadMaskColorAndCover(coverUrl: String) {
    val bitmap = GlideUtils.loadBitmap(coverUrl)
    if (bitmap == null || bitmap.isRecycled) {
        messageLiveData.postValue(coverUrl)
        integerPairLiveData.postValue(ColorExtractor.defaultMaskColors())
        return
    }
    val pair = withContext(Dispatchers.IO) { ColorExtractor.extractMaskColors(bitmap) }
    messageLiveData.postValue(coverUrl)
    integerPairLiveData.postValue(pair)
    // Freed only after extraction has read it.
    bitmap.recycle()
}
