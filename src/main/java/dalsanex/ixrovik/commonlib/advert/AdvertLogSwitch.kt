package dalsanex.ixrovik.commonlib.advert

import java.util.Collections

/** Which ad helpers write their detailed log, by tag (switched from the debug pages). */
object AdvertLogSwitch {
    private val enabled = Collections.synchronizedSet(mutableSetOf<String>())

    @JvmStatic
    fun enable(tag: String) {
        enabled.add(tag)
    }

    @JvmStatic
    fun disable(tag: String) {
        enabled.remove(tag)
    }

    @JvmStatic
    fun isEnabled(tag: String): Boolean = tag in enabled
}
