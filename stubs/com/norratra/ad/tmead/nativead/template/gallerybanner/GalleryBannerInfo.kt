// Stand-in for the ad SDK's gallery-banner template info (not served): a banner's title, ad mark, close
// button and scrolling, and its cards, each valid when it has an image or a video.
package com.norratra.ad.tmead.nativead.template.gallerybanner

open class GalleryBannerInfo(
    open var title: String,
    open val childInfo: List<GalleryBannerChildInfo>,
    open val showAdMark: Boolean? = true,
    open var adMark: String? = null,
    open val showClose: Boolean? = true,
    open val autoScrollMills: Int = 0,
    open val autoPlay: Boolean? = true,
) {
    /** A banner is valid when it has at least one valid card. */
    open fun isValid(): Boolean = childInfo.any { it.isValid() }

    open class GalleryBannerChildInfo(
        open var imageUrl: String,
        open var videoUrl: String? = null,
        open var subTitle: String?,
        open val interactiveUrl: String? = null,
    ) {
        open fun isValid(): Boolean = imageUrl.isNotEmpty() || !videoUrl.isNullOrEmpty()
    }
}
