package com.norratra.ad.tmead.nativead.template.flipgallerybanner

import com.norratra.ad.annotation.Keep
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerInfo

/**
 * 翻转轮播图信息
 *
 * @property childInfo 轮播项列表（特化为 FlipGalleryBannerChildInfo）
 */
@Keep
class FlipGalleryBannerInfo(
    override var title: String,
    override val childInfo: List<FlipGalleryBannerChildInfo>,
    override val showAdMark: Boolean? = true,
    override var adMark: String? = "广告",
    override val showClose: Boolean? = true,
    /** 自动滚动间隔（毫秒） */
    override val autoScrollMills: Int = 0,
    override val autoPlay: Boolean? = true,
) : GalleryBannerInfo(
    title,
    childInfo,
    showAdMark,
    adMark,
    showClose,
    autoScrollMills,
    autoPlay
)
