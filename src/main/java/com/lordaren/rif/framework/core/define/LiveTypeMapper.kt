package com.lordaren.rif.framework.core.define

/**
 * Maps between the room type a room is created as ([RoomType]) and the kind of live it is
 * ([LiveType]): every audio room type is an audio live; a type with no counterpart maps to INVALID.
 */
object LiveTypeMapper {

    @LiveType
    fun toLiveType(@RoomType roomType: Int): Int = when (roomType) {
        RoomType.AUDIO, RoomType.AUDIO_OFFICIAL, RoomType.AUDIO_CDN -> LiveType.AUDIO
        else -> LiveType.INVALID
    }

    @RoomType
    fun toRoomType(@LiveType liveType: Int): Int = when (liveType) {
        LiveType.AUDIO -> RoomType.AUDIO
        else -> RoomType.INVALID
    }
}
