/*
 * Holds a user's profile, VIP and free-unlock state as an immutable data class, and converts it to
 * and from a Kuikly JSONObject. encode writes each field under a string key. It adds the two
 * optional decorations only when they are present, serializing them through the toJson extension.
 * decode reads the same keys back and rebuilds the object by position. Key names must match on
 * both sides for a round trip to keep values; coin travels under "fcoin". Callers reach decoding
 * through the companion decode, which reports failure as null instead of throwing.
 */
package com.zaltatro.kuikly.pages.lanren.data.user

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Every field has a default, so UserInfo() gives an empty instance; the companion decode relies on
 * this to reach the instance decode.
 */
data class UserInfo(
    /**
     * 手机号、临时账号 登录使用
     */
    val account: String = "",
    /**
     * 临时账号 游客模式用
     */
    val token: String = "",
    /**
     * 用户id
     */
    val userId: Long = 0L,

    /**
     * 用户头像
     */
    val cover: String = "",

    /**
     * 用户名
     */
    val nickname: String = "",

    /**
     * 手机号
     */
    val phone: String = "",

    /**
     * 用户注册时间
     */
    val registerTime: Double = 0.0,

    /**
     * 是vip：vip到期时间
     * 非vip：是否首充（！vipExpireTime = 未充值）
     */
    val vipExpireTime: Double = 0.0,

    /**
     * 用户状态，用于判断当前用户作者：4
     */
    val userState: Long = 0,

    /**
     * 金币
     */
    val coin: Double = 0.0,

    /**
     * 连续包月
     * feeType == 1 表示需要显示
     */
    val feeType: Int = 0,

    /**
     * 会员类型
     */
    val vipType: Int = 0,

    /**
     * 上次观看剧集时解锁的会员权益
     */
    val vipBenefits: Long = 0,

    /**
     * 可免费解锁集数
     */
    val canUnlockNum: Int = 0,

    /**
     * 距离下次赠送解锁次数剩余观看集数
     */
    val canUnlockSectionNum: Int = 0,

    /**
     * 距离下一集免费解锁需要看广告的次数
     */
    val needAdvertNum: Int = 0,

    /**
     * 广告次数总和
     */
    val needAdvertSum: Int = 0,

    /**
     * 下次自动解锁时间
     */
    val nextUnlockTime: Double = 0.0,

    /**
     * 下次自动解锁集数
     */
    val nextUnlockSectionNum: Int = 0,

    /**
     * 用户生日
     */
    val birthday: String = "",

    /**
     * 用户模式
     */
    val userMode: Long = 0,

    /**
     * 已装备的评论气泡装扮（可能为null）
     */
    val equippedCommentBg: EquippedDecoration? = null,

    /**
     * 已装备的头像框装扮（可能为null）
     */
    val equippedHeadPicDecoration: EquippedDecoration? = null,

    /**
     * 横屏播放控制器是否启动推荐区 0-全量 1-非全量
     */
    val recommendedSwitch: Int = 0
) : JsonSerializable<UserInfo> {
    override fun encode(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("userId", userId)
        jsonObject.put("cover", cover)
        jsonObject.put("nickname", nickname)
        jsonObject.put("phone", phone)
        jsonObject.put("registerTime", registerTime)
        jsonObject.put("vipExpireTime", vipExpireTime)
        jsonObject.put("userState", userState)
        // The coin field is written under "fcoin", not "coin", and decode reads the same key, so
        // renaming only one side would lose the balance on a round trip.
        jsonObject.put("fcoin", coin)
        jsonObject.put("feeType", feeType)
        jsonObject.put("vipType", vipType)
        jsonObject.put("vipBenefits", vipBenefits)
        jsonObject.put("canUnlockNum", canUnlockNum)
        jsonObject.put("canUnlockSectionNum", canUnlockSectionNum)
        jsonObject.put("needAdvertNum", needAdvertNum)
        jsonObject.put("needAdvertSum", needAdvertSum)
        jsonObject.put("nextUnlockTime", nextUnlockTime)
        jsonObject.put("nextUnlockSectionNum", nextUnlockSectionNum)
        jsonObject.put("birthday", birthday)
        jsonObject.put("userMode", userMode)
        jsonObject.put("account", account)
        jsonObject.put("token", token)
        jsonObject.put("recommendedSwitch", recommendedSwitch)
        // Null decorations are skipped, not written, so the key is absent from the output and
        // decode sees no object under it.
        equippedCommentBg?.let { jsonObject.put("equippedCommentBg", it.toJson()) }
        equippedHeadPicDecoration?.let { jsonObject.put("equippedHeadPicDecoration", it.toJson()) }
        return jsonObject
    }

    /**
     * Ignores the receiver's own fields and builds a new UserInfo from data. A null input returns
     * null, and any exception while reading is logged and also returns null, so callers cannot
     * tell the two apart.
     */
    override fun decode(data: JSONObject?): UserInfo? {
        if (data == null) {
            return null
        }
        try {
            // Only account and token check has() first, so a missing key gives an empty string
            // explicitly; every other field relies on the opt accessor's own fallback for absent
            // keys.
            val account = if (data.has("account")) data.optString("account") else ""
            val token = if (data.has("token")) data.optString("token") else ""
            val userId = data.optLong("userId")
            val cover = data.optString("cover")
            val nickname = data.optString("nickname")
            val phone = data.optString("phone")
            val registerTime = data.optDouble("registerTime")
            val vipExpireTime = data.optDouble("vipExpireTime")
            val userState = data.optLong("userState")
            val coin = data.optDouble("fcoin")
            val feeType = data.optInt("feeType")
            val vipType = data.optInt("vipType")
            val vipBenefits = data.optLong("vipBenefits")
            val canUnlockNum = data.optInt("canUnlockNum")
            val canUnlockSectionNum = data.optInt("canUnlockSectionNum")
            val needAdvertNum = data.optInt("needAdvertNum")
            val needAdvertSum = data.optInt("needAdvertSum")
            val nextUnlockTime = data.optDouble("nextUnlockTime")
            val nextUnlockSectionNum = data.optInt("nextUnlockSectionNum")
            val birthday = data.optString("birthday")
            val userMode = data.optLong("userMode")
            val equippedCommentBgJson = data.optJSONObject("equippedCommentBg")
            val equippedHeadPicDecorationJson = data.optJSONObject("equippedHeadPicDecoration")
            val recommendedSwitch = data.optInt("recommendedSwitch")

            // 先解析装扮 JSON
            val equippedCommentBg = if (equippedCommentBgJson != null) EquippedDecoration.decode(equippedCommentBgJson) else null
            // Each decoration is decoded only when its JSON object was found; otherwise the field
            // stays null, matching encode's omission.
            val equippedHeadPicDecoration = if (equippedHeadPicDecorationJson != null) EquippedDecoration.decode(equippedHeadPicDecorationJson) else null

            // 构建 UserInfo
            val userInfo = UserInfo(
                account,
                token,
                userId,
                cover,
                nickname,
                phone,
                registerTime,
                vipExpireTime,
                userState,
                coin,
                feeType,
                vipType,
                vipBenefits,
                canUnlockNum,
                canUnlockSectionNum,
                needAdvertNum,
                needAdvertSum,
                nextUnlockTime,
                nextUnlockSectionNum,
                birthday,
                userMode,
                equippedCommentBg,
                equippedHeadPicDecoration,
                recommendedSwitch
            )
            // The instance returned here was built by position in declaration order. Several
            // neighbouring fields share a type (canUnlockNum, canUnlockSectionNum and
            // needAdvertNum are all Int), so reordering the constructor parameters would still
            // compile but silently shift values.
            return userInfo
        } catch (e: Exception) {
            // Only the message is logged, so the stack trace is not kept.
            KLog.e("UserInfo", "decode error " + e.message)
            return null
        }
    }
    companion object {
        /**
         * Creates a default instance only to reach the instance decode, since that method reads
         * nothing from its receiver.
         */
        fun decode(data: JSONObject?): UserInfo? {
            return UserInfo().decode(data)
        }

        /**
         * 登录用户角色：作者
         */
        const val USER_TYPE_AUTHOR = 0b100 // 二进制 100 十进制4

        /**
         * 用户模式：在线赚钱
         */
        const val USER_MODE_ONLINE_EARNING = 0b1000 // 二进制 1000 十进制8

        /**
         * 用户模式能力值最小值
         * 该值模式能力为全局免费剧
         */
        const val MIN_USER_MODE_CAPABILITY: Int = 0

        /**
         * 用户模式能力值最大值
         *  该值模式能力为全局免费剧
         */
        const val MAX_USER_MODE_CAPABILITY: Int = 0

        /**
         * 模式能力值=0 全局免费剧
         */
        const val USER_MODE_GLOBAL_FREE_MODE: Int = 0

        /**
         * 用户模式：所有剧（音乐剧除外）显示模式
         */
        const val USER_MODE_MUSIC_ABT = 0b1000000000000000 // 二进制 1000000000000000 十进制32768

        /**
         * “关注” 标志
         */
        const val STATE_FOLLOW: Int = 0
        /**
         * “已关注” 标志
         */
        const val STATE_FOLLOWED: Int = 1

        /**
         * 普通VIP：0
         * 低价会员 ：1
         * 体验会员：2
         */
        const val VIP_TYPE_NOR: Int = 0 // 普通会员
        /**
         * VIP_TYPE_EXPERIENCE has no declared type but is inferred as Int from its literal, like
         * its neighbours.
         */
        const val VIP_TYPE_LOW_PRICE: Int = 1 // 低价会员
        const val VIP_TYPE_EXPERIENCE = 2 // 体验会员
    }
}
