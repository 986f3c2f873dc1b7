package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/**
 * The nameplate an SVIP resource gives its listeners: its name, icon and texts, the listener's
 * number ([no]) once claimed ([isAcquired]), and the PAG animations of claiming, entering and
 * the daily show.
 */
data class NameplateView(
    val id: Long = 0,
    val name: String? = null,
    val npIcon: String? = null,
    val npText: String? = null,
    val npShareBg: String? = null,
    val npClaimPag: String? = null,
    val npClaimMedalPag: String? = null,
    val npEnterPag: String? = null,
    val npDailyPag: String? = null,
    var no: String? = null,
    var isAcquired: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9008L
    }
}
