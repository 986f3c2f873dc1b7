package dalsanex.ixrovik.baseutil.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {

    /** Today's date on the device, "yyyy-MM-dd". */
    @JvmStatic
    fun getTodayString(): String? = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
