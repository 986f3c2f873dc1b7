/*
 * Serializable holder for a room's title, cover, show id and room id, all nullable. @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.lordaren.rif.framework.core.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RoomInfo : Serializable {
    var roomTitle: String? = null
    var roomCover: String? = null
    var showId: String? = null
    var roomId: String? = null

    /**
     * The no-argument constructor leaves every field null.
     */
    constructor()

    constructor(roomTitle: String?, roomCover: String?, showId: String?, roomId: String?) {
        this.roomTitle = roomTitle
        this.roomCover = roomCover
        this.showId = showId
        this.roomId = roomId
    }

    /**
     * Prints the fields in the order title, cover, showId, roomId, for example
     * RoomInfo(roomTitle=A,roomCover=null,showId=1,roomId=2); null fields print as null.
     */
    override fun toString(): String {
        val DOC_START = "("
        val KEY_SHOW_ID = "showId="
        val KEY_ROOM_ID = "roomId="
        val KEY_ROOM_TITLE = "roomTitle="
        val KEY_ROOM_COVER = "roomCover="
        val DOC_END = ")"
        val SEPARATOR = ","
        return "RoomInfo$DOC_START$KEY_ROOM_TITLE$roomTitle$SEPARATOR$KEY_ROOM_COVER$roomCover$SEPARATOR$KEY_SHOW_ID$showId$SEPARATOR$KEY_ROOM_ID$roomId$DOC_END"

    }
}
