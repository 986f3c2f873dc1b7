/*
 * Holds a web pendant's URL and display size, built from a WebPendantInfo message through obtain.
 * Equality compares the URL, width and height.
 */
package com.lordaren.rif.business.module.pendant.model

import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import proto_pendant_webapp.WebPendantInfo

/**
 * 网页挂件模型
 */
class WebPendantModel {

    companion object {
        fun obtain(info: WebPendantInfo): WebPendantModel {
            return WebPendantModel().apply {
                url = info.strWebUrl
                // The pixel sizes are halved and then passed to DisplayUtils.toRoundedInt; for
                // example, iWidthPx 301 gives 150.5 before that call.
                width = DisplayUtils.toRoundedInt(info.iWidthPx / 2f)
                height = DisplayUtils.toRoundedInt(info.iHeightPx / 2f)
            }
        }
    }

    var url: String? = null

    var width: Int = 0

    var height: Int = 0

    override fun equals(other: Any?): Boolean =
        if (other is WebPendantModel) {
            other.url == url && other.width == width && other.height == height
        } else {
            false
        }

    override fun toString(): String =
        "WebPendantModel(" +
                "url=$url," +
                "width=$width," +
                "height=$height)"
}
