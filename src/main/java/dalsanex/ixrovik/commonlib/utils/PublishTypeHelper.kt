package dalsanex.ixrovik.commonlib.utils

/**
 * Maps a feed entity's type to the publish type that its pages and the player take: an album
 * (entity type 2) is publish type 2, anything else a book, publish type 0.
 */
object PublishTypeHelper {

    @JvmStatic
    fun toPublishType(entityType: Int): Int = if (entityType == 2) 2 else 0

    @JvmStatic
    fun isBookType(publishType: Int): Boolean = publishType == 0
}

/** The same mapping under the name some screens use. */
object PublishTypeUtils {

    @JvmStatic
    fun getPublishType(entityType: Int): Int = PublishTypeHelper.toPublishType(entityType)
}

/** Where a feed entity leads: the page of its publish type. */
object EntityTypeMapper {

    @JvmStatic
    fun toPageType(entityType: Int): Int = PublishTypeHelper.toPublishType(entityType)
}
