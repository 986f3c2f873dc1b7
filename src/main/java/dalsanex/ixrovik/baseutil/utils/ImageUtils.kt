package dalsanex.ixrovik.baseutil.utils

import com.facebook.drawee.view.SimpleDraweeView

/** Shows images through the image pipeline. */
object ImageUtils {
    /** Loads [url] into [view]; an empty url clears it. */
    @JvmStatic
    fun loadImage(view: SimpleDraweeView, url: String?) {
        view.setImageURI(if (url.isNullOrEmpty()) null else ImageLoader.convertUrl(url))
    }
}
