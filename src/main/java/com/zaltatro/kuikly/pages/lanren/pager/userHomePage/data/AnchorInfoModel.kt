/*
 * Holds the user detail that the home page shows, decoded from the request's JSON. It derives the
 * membership state from expiry times, comparing each expiry field with the later of the server
 * time and the device time. A clock that lags on one side alone therefore does not keep a
 * membership active.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.utils.TimeUtils
import kotlin.math.max

/** The user (announcer) shown on the user home page, as the user detail request returns it. */
data class AnchorInfoModel(
    val userId: Long = 0L,
    val nickname: String = "",
    val cover: String = "",
    val description: String = "",
    val userState: Long = 0L,
    val isFollow: Int = 0,
    val fansCount: Long = 0L,
    val attentionCount: Long = 0L,
    val booksPlayCount: Long = 0L,
    val rewardedMedalCount: Long = 0L,
    val publishCount: Int = 0,
    val commentCount: Int = 0,
    val postCount: Int = 0,
    val mainAnnouncerBooksCount: Long = 0L,
    val notMainAnnouncerBooksCount: Long = 0L,
    val authorBooksCount: Long = 0L,
    val vipLevel: Int = 0,
    val emptyWorkText: String = "",
    val incentTrafficAnnouncer: Int = 0,
    val vipExpireTime: Long = 0L,
    val svipExpireTime: Long = 0L,
    val experienceCardExpireTime: Long = 0L,
    val systemTime: Long = 0L,
    val equippedMedal: EquippedMedal? = null,
    val equippedHeadPicDecoration: EquippedDecoration? = null,
) {
    // The later of the server time and the device time, as UserManager.isVip does.
    private fun now(): Long = max(systemTime, TimeUtils.currentTime())

    /**
     * Gets a different JVM name because the property's getter would otherwise compile to the same
     * isVip signature as the function below and clash.
     */
    @get:JvmName("isVipFlag")
    val isVip: Boolean get() = isVip()

    /**
     * Same renaming as isVip, to avoid a clash with isSVip().
     */
    @get:JvmName("isSVipFlag")
    val isSVip: Boolean get() = isSVip()

    /**
     * Example: server time 1000, device time 1200 and expiry 1100 give a now of 1200, so the
     * result is false.
     */
    fun isVip(): Boolean = now() < vipExpireTime

    fun isSVip(): Boolean = now() < svipExpireTime

    fun isExperienceCard(): Boolean = now() < experienceCardExpireTime

    /**
     * True only when an expiry was set (above 0) and has passed, which tells a lapsed member from
     * one who never had a membership. The example above gives true.
     */
    fun isVipExpired(): Boolean = vipExpireTime > 0 && !isVip()

    fun isSvipExpired(): Boolean = svipExpireTime > 0 && !isSVip()

    /**
     * Returns the raw integer read from the JSON key isIncentTrafficAnnouncer, not a Boolean.
     */
    fun isIncentTrafficAnnouncer(): Int = incentTrafficAnnouncer

    companion object {
        /**
         * Null JSON gives null. A missing field falls back to opt's default of 0 or an empty
         * string, and a missing medal or decoration object stays null.
         */
        fun decode(json: JSONObject?): AnchorInfoModel? {
            json ?: return null
            return AnchorInfoModel(
                userId = json.optLong("userId"),
                nickname = json.optString("nickname"),
                cover = json.optString("cover"),
                description = json.optString("description"),
                userState = json.optLong("userState"),
                isFollow = json.optInt("isFollow"),
                fansCount = json.optLong("fansCount"),
                attentionCount = json.optLong("attentionCount"),
                booksPlayCount = json.optLong("booksPlayCount"),
                rewardedMedalCount = json.optLong("rewardedMedalCount"),
                publishCount = json.optInt("publishCount"),
                commentCount = json.optInt("commentCount"),
                postCount = json.optInt("postCount"),
                mainAnnouncerBooksCount = json.optLong("mainAnnouncerBooksCount"),
                notMainAnnouncerBooksCount = json.optLong("notMainAnnouncerBooksCount"),
                authorBooksCount = json.optLong("authorBooksCount"),
                vipLevel = json.optInt("vipLevel"),
                emptyWorkText = json.optString("emptyWorkText"),
                incentTrafficAnnouncer = json.optInt("isIncentTrafficAnnouncer"),
                vipExpireTime = json.optLong("vipExpireTime"),
                svipExpireTime = json.optLong("svipExpireTime"),
                experienceCardExpireTime = json.optLong("experienceCardExpireTime"),
                systemTime = json.optLong("systemTime"),
                equippedMedal = json.optJSONObject("equippedMedal")?.let { EquippedMedal.decode(it) },
                equippedHeadPicDecoration = json.optJSONObject("equippedHeadPicDecoration")
                    ?.let { EquippedDecoration.decode(it) },
            )
        }
    }
}
