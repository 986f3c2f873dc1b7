package com.zaltatro.kuikly.pages.lanren.data.user

import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.module.parsePayResult
import com.zaltatro.kuikly.pages.lanren.module.toJson
import com.zaltatro.kuikly.pages.lanren.module.toPayResult
import com.zaltatro.kuikly.utils.TimeUtils
import com.tencent.kuikly.core.manager.PagerManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

/**
 * Wraps LRBridgeModule and reads every value through it. An instance made with the no-arg
 * constructor has no bridge, so its first bridge call throws UninitializedPropertyAccessException.
 */
class UserManager() {

    private lateinit var bridge: LRBridgeModule

    constructor(bridge: LRBridgeModule) : this() {
        this.bridge = bridge
    }

    /** A manager over the bridge of [page] (the page context some pages hand over). */
    constructor(page: com.zaltatro.kuikly.pages.lanren.base.BasePage) : this(page.lrBridgeModule)

    // 当前登录的用户 ID
    internal val userId: Long
        get() {
            // Returns 0 when no user info can be read, so 0 stands for "no user".
            val userInfo = syncGetUserInfo() ?: return 0
            return userInfo.userId
        }

    // 获取用户信息
    suspend fun getUserInfoAsync(): UserInfo? {
        // Suspends until the bridge callback runs. A parse or decode failure comes back to the
        // caller as an exception, not as null.
        return suspendCoroutine { continuation ->
            bridge.getUserInfo { payResult ->
                try {
                    val jsonObj = payResult?.toPayResult()?.toJson()
                    val userInfo = UserInfo.decode(jsonObj)
                    continuation.resume(userInfo)
                } catch (e: Exception) {
                    continuation.resumeWithException(Exception("获取用户信息异常，e：$e"))
                }

            }
        }
    }

    // 是否已经登录
    internal val isLogin: Boolean
        get() {
            val userInfo = syncGetUserInfo() ?: return false
            return isLogin(userInfo)
        }

    // 是否是 SVip
    val isSVip: Boolean
        get() {
            return isSVip(getVipInfo())
        }

    // 是否是普通 Vip
    val isVip: Boolean
        get() {
            return isVip(getVipInfo())
        }

    // 获取 SVip 最低价格
    val sVipMiniPrice: Int
        get() {
            return bridge.getSVipDiscountPrice()
        }

    // 获取 SVip 最小价格的产品类型
    fun getMinSVIPProductType(): Int {
        return bridge.getSVipProductType()
    }

    // 获取普通 Vip 最低价格
    val vipMiniPrice: Int
        get() {
            return bridge.getMiniPriceSuitPrice()
        }


    /** The app's current user's id; 0 when the app answers none. */
    fun getUserId(): Long = syncGetUserInfo()?.userId ?: 0L

    /** Whether the app's current user (asked of the app) is logged in. */
    fun isLogin(): Boolean = syncGetUserInfo()?.let { isLogin(it) } ?: false

    fun isLogin(userInfo: UserInfo): Boolean {
        // Both account and token must be non-empty. Either one alone does not count as logged in.
        return userInfo.account.isNotEmpty() && userInfo.token.isNotEmpty()
    }

    fun isSVip(vipInfo: VipModel?): Boolean {
        vipInfo ?: return false
        val svipExpireTime = vipInfo.svipExpireTime // SVip 过期时间
        // Uses the later of the server time and the device time, so setting the device clock back
        // cannot extend membership. At exactly the expiry time, the membership counts as expired.
        val currentTime = max(vipInfo.systemTime, TimeUtils.currentTime()) // 获取当前时间
        return currentTime < svipExpireTime
    }

    /** Whether the signed-in user is VIP (the property isVip, under its call form). */
    @JvmName("isVipNow")
    fun isVip(): Boolean = isVip

    fun isVip(vipInfo: VipModel?): Boolean {
        vipInfo ?: return false
        val expireTime = vipInfo.expireTime
        // Same time rule as isSVip, checked against the normal VIP expireTime.
        val currentTime = max(vipInfo.systemTime, TimeUtils.currentTime()) // 获取当前时间
        return currentTime < expireTime
    }

    // 同步获取用户信息
    fun syncGetUserInfo(): UserInfo? {
        val payResult = bridge.invokeNativeSync("getUserInfo", null, null)
            .parsePayResult()
        val jsonObj = payResult.toJson() // 转换为 JSONObject
        return UserInfo.decode(jsonObj)
    }

    // 获取 VIP 信息

    fun getVipInfo(): VipModel? {
        return bridge.getVipInfo()
    }

    @get:JvmName("vipInfoValue")
    val vipInfo: VipModel? get() = getVipInfo()


    companion object {
        /** getInstance under its property name. */
        @get:JvmName("instanceNow")
        val instance: UserManager? get() = getInstance()

        /**
         * Returns null when the current pager has no LRBridgeModule. Each call builds a new
         * instance; nothing is cached.
         */
        fun getInstance(): UserManager? {
            val bridge =
                PagerManager.getCurrentPager().getModule("LRBridgeModule") as LRBridgeModule?
                    ?: return null
            return UserManager(bridge)
        }
    }
}
