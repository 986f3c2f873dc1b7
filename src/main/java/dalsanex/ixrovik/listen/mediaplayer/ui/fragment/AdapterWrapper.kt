package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Which nameplate numbers had their enter animation today: each is shown at most once a day. */
object AdapterWrapper {
    private fun key(no: String) = "svip_nameplate_shown_$no"

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    @JvmStatic
    fun hasShownToday(no: String): Boolean = KeyValueStore.getString(key(no), "") == today()

    @JvmStatic
    fun markShownToday(no: String) = KeyValueStore.putString(key(no), today())
}
