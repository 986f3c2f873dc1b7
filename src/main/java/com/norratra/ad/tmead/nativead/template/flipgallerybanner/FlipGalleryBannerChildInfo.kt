/*
 * Describes one flip-banner item, passing its front image, video, subtitle and link to
 * GalleryBannerChildInfo and keeping back-side image and video URLs of its own. isValid accepts
 * the item when any one of the four media URLs is non-empty. It logs a warning and rejects the
 * item only when all four are empty or null.
 */
package com.norratra.ad.tmead.nativead.template.flipgallerybanner

import com.norratra.ad.annotation.Keep
import com.norratra.ad.log.AdLogger
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerInfo

/**
 * 翻转轮播图子项信息
 *
 * 包含正面和背面两套素材
 *
 * @property imageUrl 正面图片URL
 * @property videoUrl 正面视频URL
 * @property subTitle 副标题文案
 * @property interactiveUrl 点击交互链接
 * @property backImageUrl 背面图片URL
 * @property backVideoUrl 背面视频URL
 */
@Keep
class FlipGalleryBannerChildInfo(
    override var imageUrl: String,
    override var videoUrl: String? = null,
    override var subTitle: String?,
    override val interactiveUrl: String? = null,
    /** 背面图片URL */
    var backImageUrl: String? = null,
    /** 背面视频URL */
    var backVideoUrl: String? = null,
) : GalleryBannerInfo.GalleryBannerChildInfo(
    imageUrl,
    videoUrl,
    subTitle,
    interactiveUrl
) {

    /**
     * Front and back are not required together. imageUrl "" with only backVideoUrl set is valid,
     * and only the all-empty case returns false.
     */
    override fun isValid(): Boolean {
        // 至少需要正面或背面有一套有效的素材
        val hasFrontContent = !imageUrl.isNullOrEmpty() || !videoUrl.isNullOrEmpty()
        val hasBackContent = !backImageUrl.isNullOrEmpty() || !backVideoUrl.isNullOrEmpty()

        if (!hasFrontContent && !hasBackContent) {
            AdLogger.warn(
                TAG,
                "child info invalid, imageUrl and videoUrl and backImageUrl and backVideoUrl all are empty"
            )
            return false
        }
        return true
    }

    companion object {
        /**
         * Log tag used by isValid; its text is FlipGalleryBannerInfo, not this class's name.
         */
        const val TAG = "FlipGalleryBannerInfo"
    }
}
