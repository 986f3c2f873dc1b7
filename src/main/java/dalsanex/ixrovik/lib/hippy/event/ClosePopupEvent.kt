/*
 * Event naming the uuid of a popup to close, plus its key name.
 */
package dalsanex.ixrovik.lib.hippy.event

data class ClosePopupEvent(val popupUuid: String) {

    val popupUuidName: String = "popup_uuid"
}
