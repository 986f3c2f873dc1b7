/*
 * Serializable dialog payload for delivered content that bundles an optional landing target and
 * popup settings with integer user flags, whose helpers treat only 1 as true.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.model

import java.io.Serializable

/**
 * 投放的书籍、专辑和音乐
 */
data class TrafficDeliveryDialogInfo(
    val landingPageInfo: LandingPageInfo? = null,
    var popupInfo: PopupInfo? = null,
    var schema: String? = null,
    val isNew: Int = 0,
    val activeUserType: Int = 0,
    val materialType: String? = null,
    val passthroughData: String? = null,
    val expireTime: Long = 0,
    val serverTime: Long = 0,
): Serializable {
    var url: String? = null
    companion object {
        private const val serialVersionUID = -1026935L

        const val MATERIAL_TYPE_BOOK = "book"
        const val MATERIAL_TYPE_MUSIC = "music"
        fun isNewUser(activeUserType: Int) = activeUserType == 1
    }

    fun isNewActive() = isNew == 1

    fun isNewUser() = activeUserType == 1

    /**
     * A missing popupInfo or delay counts as 0 and returns true; only a negative delay, such as
     * -1, gives false.
     */
    fun needShowPopup() = (popupInfo?.popupDelay ?: 0) >= 0
}
