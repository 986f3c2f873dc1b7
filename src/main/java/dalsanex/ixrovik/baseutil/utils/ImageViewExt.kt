package dalsanex.ixrovik.baseutil.utils

import android.widget.ImageView

/** Loads [url] into the view ([ImageLoader.loadImage]). */
fun ImageView.loadImage(url: String?) = ImageLoader.loadImage(this, url)

/** Loads [cover] into the view, cut to [suffix] when one is given ([ImageLoader.loadCover]). */
fun ImageView.loadCover(cover: String?, suffix: String? = null) = ImageLoader.loadCover(this, cover, suffix)
