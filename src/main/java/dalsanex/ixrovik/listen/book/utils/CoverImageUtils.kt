package dalsanex.ixrovik.listen.book.utils

import com.facebook.drawee.view.SimpleDraweeView
import dalsanex.ixrovik.baseutil.utils.ImageLoader

/** Loads resource covers at the size the cover server serves for each kind. */
object CoverImageUtils {
    private const val BOOK_COVER_SUFFIX = "_180x254"
    private const val PROGRAM_COVER_SUFFIX = "_180x180"

    /** A book's cover is upright, a program's square: [isBook] picks the size asked for. */
    @JvmStatic
    fun loadCover(view: SimpleDraweeView?, cover: String?, isBook: Boolean) {
        view ?: return
        if (cover.isNullOrEmpty()) {
            view.setImageURI(null as String?)
            return
        }
        view.setImageURI(ImageLoader.getCoverUrl(cover, if (isBook) BOOK_COVER_SUFFIX else PROGRAM_COVER_SUFFIX, false))
    }
}
