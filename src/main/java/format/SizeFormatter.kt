package format

import java.util.Locale

/** Sizes as the sound panel shows them. */
object SizeFormatter {
    /** A size in megabytes with one decimal: 12.34 gives "12.3M". */
    @JvmStatic
    fun formatSize(megabytes: Double): String = String.format(Locale.US, "%.1fM", megabytes)
}
