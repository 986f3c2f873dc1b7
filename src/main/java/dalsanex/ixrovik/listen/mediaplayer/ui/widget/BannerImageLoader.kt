/*
 * Adapts the banner view's image-setting callback by passing each URL and target ImageView to
 * ImageLoader.loadImage.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.widget.ImageView
import dalsanex.ixrovik.baseutil.utils.ImageLoader

class BannerImageLoader : PlayerSvipBannerView.BannerImageSetter {
    override fun setBannerImage(url: String, imageView: ImageView) {
        ImageLoader.loadImage(imageView, url)
    }
}
