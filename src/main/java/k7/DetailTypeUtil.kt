package k7

/** A detail page's publish type (0 a book, 2 a program) as the detail request's entity type (1 a book, 2 a program). */
object DetailTypeUtil {

    @JvmStatic
    fun toResourceType(publishType: Int): Int = if (publishType == 2) 2 else 1

    @JvmStatic
    fun isEbook(publishType: Int): Boolean = dalsanex.ixrovik.listen.book.detail.svip.PublishTypeUtil.isEpub(publishType)
}
