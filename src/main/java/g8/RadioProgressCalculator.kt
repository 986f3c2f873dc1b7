package g8

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import java.util.Calendar

/**
 * The part played of a children's radio: how far the day is through the period the radio plays
 * now (its start and end are seconds of the day), 0 to 1; 0 when the item has no period.
 */
object RadioProgressCalculator {

    @JvmStatic
    fun calculate(item: MusicItem<*>): Float {
        val info = (item.data as? ResourceChapterItem)?.childrenRadioExoInfo ?: return 0f
        val length = info.periodEnd - info.periodStart
        if (length <= 0) {
            return 0f
        }
        val now = Calendar.getInstance()
        val secondOfDay = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND)
        return ((secondOfDay - info.periodStart).toFloat() / length).coerceIn(0f, 1f)
    }
}
