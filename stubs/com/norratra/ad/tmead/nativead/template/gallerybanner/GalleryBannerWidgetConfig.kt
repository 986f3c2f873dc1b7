// Stand-in for the ad SDK's gallery-banner template settings: the banner's info and the template
// values; build() gives the widget, or null for a banner with no valid card.
package com.norratra.ad.tmead.nativead.template.gallerybanner

import android.content.Context
import com.norratra.ad.integration.nativead.TMETemplateParams

open class GalleryBannerWidgetConfig(
    val context: Context,
    bannerInfo: GalleryBannerInfo,
    val tmeTemplateParams: TMETemplateParams,
) {
    open val bannerInfo: GalleryBannerInfo = bannerInfo

    open fun build(): GalleryBannerWidget? = if (bannerInfo.isValid()) GalleryBannerWidget(this) else null
}
