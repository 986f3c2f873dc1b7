package dalsanex.ixrovik.commonlib.utils

import dalsanex.ixrovik.listen.mediaplayer.utils.toPublishType as playerPublishType

/**
 * Maps a feed entity's type to the publish type that the player takes: an album (entity type 2)
 * is publish type 85, anything else a book, 84 (the player's own mapping, `toPublishType`).
 */
object PublishTypeHelper {

    @JvmStatic
    fun toPublishType(entityType: Int): Int = playerPublishType(entityType)

    @JvmStatic
    fun isBookType(publishType: Int): Boolean = publishType == 0
}

/** The publish type of a feed entity's page: an album (entity type 2) 2, anything else a book, 0. */
object PublishTypeUtils {

    @JvmStatic
    fun getPublishType(entityType: Int): Int = if (entityType == 2) 2 else 0
}

/** Where a feed entity leads: the page of its publish type. */
object EntityTypeMapper {

    @JvmStatic
    fun toPageType(entityType: Int): Int = PublishTypeUtils.getPublishType(entityType)
}
