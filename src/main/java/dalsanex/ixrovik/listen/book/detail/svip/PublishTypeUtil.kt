package dalsanex.ixrovik.listen.book.detail.svip

import dalsanex.ixrovik.commonlib.utils.PublishTypeHelper

/** The publish types the SVIP detail tells apart. */
object PublishTypeUtil {
    /** The publish type of an e-book (read, not listened to); its comments are of entity type 4. */
    const val PUBLISH_TYPE_EPUB = 5

    fun isEpub(publishType: Int): Boolean = publishType == PUBLISH_TYPE_EPUB

    /** A book's publish type ([PublishTypeHelper.isBookType]). */
    fun isBookType(publishType: Int): Boolean = PublishTypeHelper.isBookType(publishType)
}
