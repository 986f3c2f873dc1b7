package dalsanex.ixrovik.baseutil.utils

import android.widget.ImageView

/** Loads [url] into the view ([ImageLoader.loadImage]). */
fun ImageView.loadImage(url: String?) = ImageLoader.loadImage(this, url)
