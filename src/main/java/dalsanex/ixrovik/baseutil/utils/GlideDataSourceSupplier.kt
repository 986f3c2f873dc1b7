package dalsanex.ixrovik.baseutil.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image source (a URL string or a Uri) into a view through Glide, and clears it again. */
class GlideDataSourceSupplier {

    fun load(view: ImageView, source: Any?) {
        Glide.with(view).load(source).into(view)
    }

    fun clear(view: ImageView) {
        Glide.with(view).clear(view)
    }
}
