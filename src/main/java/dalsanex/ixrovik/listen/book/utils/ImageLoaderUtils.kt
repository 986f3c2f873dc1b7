package dalsanex.ixrovik.listen.book.utils

import android.widget.ImageView
import dalsanex.ixrovik.baseutil.utils.ImageLoader

/** The book pages' image loads, through the app's [ImageLoader]. */
object ImageLoaderUtils {
    @JvmStatic
    fun loadImage(view: ImageView?, url: String?) = ImageLoader.loadImage(view, url)
}
