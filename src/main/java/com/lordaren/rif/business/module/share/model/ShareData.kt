/*
 * Carries the fields of one share: show and room ids, title, text, picture URL and deep link. Each
 * starts as an empty string and can only be assigned from inside this module.
 */
package com.lordaren.rif.business.module.share.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 分享数据载体类
 */
@Keep
class ShareData : Serializable {
    var showId: String = ""
        internal set
    var roomId: String = ""
        internal set
    var title: String = ""
        internal set
    var content: String = ""
        internal set
    var picUrl: String = ""
        internal set
    var deepLink: String = ""
        internal set

    /**
     * Builds text such as ShareData(showId=...,roomId=...,...) with each value appended as it is,
     * so an unset field shows nothing after its '='.
     */
    override fun toString(): String {
        val sb = StringBuilder("ShareData")
        sb.append("(")
            .append("showId=").append(showId).append(",")
            .append("roomId=").append(roomId).append(",")
            .append("title=").append(title).append(",")
            .append("content=").append(content).append(",")
            .append("picUrl=").append(picUrl).append(",")
            .append("deepLink=").append(deepLink).append(")")
        return sb.toString()
    }
}
