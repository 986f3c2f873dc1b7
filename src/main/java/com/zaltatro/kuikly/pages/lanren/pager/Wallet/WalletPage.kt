/*
 * Renders a wallet screen whose card shows a balance in yuan and buttons for recharge, consumption
 * records, recharge records, purchases and statistics, and keeps that balance and a purchase count
 * in reactive properties. created() builds the UserManager, registers user-change and VIP-update
 * notifications, saves the fcoin page parameter into balanceFromNative and calls loadWalletData(),
 * which reads user info and page parameters synchronously. pageDidAppear() either reruns
 * loadWalletData() or, when it runs within two seconds of the last full load with a positive
 * balance, starts refreshUserInfoAsync(). That method fetches user info on GlobalScope and decides
 * between the server coin value and balanceFromNative. Raw amounts are ten times the yuan figure,
 * so wherever balance and coinBalance are written together, balance is coinBalance / 10. The
 * purchase count comes from page parameters or from paged PurchaseListRequest calls, and
 * pageWillDestroy() removes the listeners that registration stored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.CommonCallback
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.annotations.Page
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.delay
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

import pageparams.DarkModeChecker
import request.PurchaseListRequest

/**
 * 钱包页面
 */
@Page("WalletPage")
internal class WalletPage : BasePage() {
    /**
     * Created in initData(). Until then, loadWalletData() falls back to an empty UserInfo, and
     * refreshUserInfoAsync() gets a null result that it treats as a failed fetch.
     */
    private var userManager: UserManager? = null
    /**
     * Replaced by every loadWalletData() and by each successful async refresh; isPhoneBinded is
     * recomputed from its phone at those same moments.
     */
    var userInfo by observable(ObservableThreadSafetyMode.NONE, UserInfo())
    /**
     * Holds the page id parameter when it parses to a positive Long, otherwise the user info's
     * userId; within this class it is read only in log messages.
     */
    var userId by observable(ObservableThreadSafetyMode.NONE, 0L)
    /**
     * Displayed amount in yuan, written together with coinBalance as coinBalance / 10: 125 raw
     * units show as 12.5. The Text in body() re-renders when it changes.
     */
    var balance by observable(ObservableThreadSafetyMode.NONE, 0.0)
    /**
     * Keeps the undivided raw amount, so the value is not rounded by the division by 10 used for
     * display.
     */
    var coinBalance by observable(ObservableThreadSafetyMode.NONE, 0.0) // 迷你金额（fcoin）
    private var couponBalance by observable(ObservableThreadSafetyMode.NONE, 0.0)
    private var rewardBalance by observable(ObservableThreadSafetyMode.NONE, 0.0)
    /**
     * Only pageDidAppear() writes it, so the load started by created() leaves it at 0 and the
     * first appearance always runs a full load.
     */
    private var lastWalletLoadTime: Long = 0 // 记录上次调用 loadWalletData() 的时间（毫秒）
    /**
     * A positive balance that came from this value is replaced only by a larger server value. An
     * accepted server balance resets it to 0, and a later loadWalletData() can set it again from
     * the fcoin parameter.
     */
    private var balanceFromNative: Double = 0.0 // 记录从鸿蒙端传递过来的原始迷你金额（fcoin），避免被异步数据覆盖
    /**
     * Derived as userInfo.phone.isNotEmpty() each time userInfo is replaced, so it follows the
     * latest fetched user.
     */
    var isPhoneBinded by observable(ObservableThreadSafetyMode.NONE, false) // 用户是否已绑定手机
    /**
     * buyReadBookCount plus either the buyIxrovikCount parameter or the count of unique ids
     * collected across PurchaseListRequest pages; it is 0 when the first page fails.
     */
    private var purchaseCount by observable(ObservableThreadSafetyMode.NONE, 0) // 已购总数量
    private var buyReadBookCount by observable(ObservableThreadSafetyMode.NONE, 0) // 已购阅读书籍数量（从参数中获取）
    /**
     * Cleared in the refresh coroutine's finally block and before each retry; a retry passes
     * retryCount above 0 and skips the check anyway.
     */
    private var isRefreshingBalance by observable(ObservableThreadSafetyMode.NONE, false) // 是否正在刷新余额（防重复请求）
    /**
     * Ids returned by NotifyModule.addNotify, kept so unregisterEventListeners() removes exactly
     * these callbacks; null means there is nothing to remove.
     */
    private var userChangeNotifyId: String? = null
    private var vipInfoNotifyId: String? = null

    override fun body(): ViewBuilder {
        // Captures the page, so attr and click lambdas, whose receiver is a view, can read page
        // state and call page methods through ctx.
        val ctx = this
        return {
            attr {
            }

            View {
                View {
                    attr {
                        allCenter()
                        backgroundColor(0xFF0A0A0A)
                    }

                    // 返回按钮
                    View {
                        attr {
                            absolutePositionAllZero()
                        }


                        if (!isHarmony()){
                            Image {
                                attr {
                                    absolutePositionAllZero()
                                    resUri("common/icon_back_circle.png".drawableResName)
                                }
                            }
                        }

                        // Uses the harmony-specific back icon when isHarmony() is true and the
                        // common icon otherwise, with each image filling the button area.
                        if (isHarmony()){
                            Image {
                                attr {
                                    absolutePositionAllZero()
                                    resUri("common/icon_back_circle_harmony.png".drawableResName)
                                }
                            }
                        }else{
                            Image {
                                attr {
                                    absolutePositionAllZero()
                                    resUri("common/icon_back_circle.png".drawableResName)
                                }
                            }
                        }

                        // A tap anywhere in the back area leaves this page through navigateBack().
                        event {
                            click {
                                navigateBack()
                            }
                        }
                    }
                }
                View {
                    attr {
                        allCenter()
                    }
                    Text {
                        attr {
                            fontWeight600()
                            fontSize(14f)
                            color(0xFFF9F9F9)
                        }
                        // Title chosen by locale: isPt() is checked before isEn(), and any other
                        // locale gets the last text.
                        if (isPt()) {
                            attr {
                                text("我的")
                            }
                        } else if (isEn()) {
                            attr {
                                text("My Account")
                            }
                        } else {
                            attr {
                                text("MH用户名")
                            }
                        }
                    }
                }
                // 钱包内容区域（包含余额和充值按钮）
                View {
                    attr {
                        flexDirectionColumn()
                        alignItemsFlexStart() // 内容靠左对齐
                        padding(right = 16f, left = 16f)
                    }

                    // 钱包卡片（包含余额和充值按钮）
                    View {
                        attr {
                            height(366f)
                            backgroundImage("common/bg_wallet_wrapper.png".drawableResName)
                            flexDirectionColumn()
                            padding(left = 20f, right = 20f, top = 20f, bottom = 20f)
                        }

                        // 标题（剩余余额）
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                absolutePositionAllZero()
                            }

                            Text {
                                attr {
                                    fontSize(14f)
                                    color(0xFFF9F9F9)
                                    marginBottom(16f)
                                    // Portuguese and English share the English label and every
                                    // other locale gets the Chinese one; the same pattern repeats
                                    // for each label below.
                                    text(if (isPt() || isEn()) "Remaining balance" else "剩余余额")
                                }
                            }

                            Image {
                                attr {
                                    width(14f)
                                    height(14f)
                                    resizeContain()
                                    marginLeft(12f)
                                    marginBottom(12f)
                                    resUri("wallet/arrow.png".drawableResName)
                                }
                            }
                        }

                        // 余额显示
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                marginLeft(4f)
                            }
                            Text {
                                attr {
                                    fontSize(28f)
                                    fontWeight700()
                                    color(0xFFFFC747)
                                    // Reads the reactive balance, so the text updates whenever
                                    // loadWalletData() or the async refresh assigns it;
                                    // Double.toString turns 12.5 into "12.5" and 0.0 into "0.0".
                                    text(ctx.balance.toString())
                                }
                            }
                            Text {
                                attr {
                                    fontSize(12f)
                                    color(0xFF7A7A7A)
                                    marginLeft(8f)
                                    text(if (isPt() || isEn()) "RMB" else "元")
                                }
                            }
                        }
                        // 功能按钮（充值、明细、统计）
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                justifyContentCenter()
                            }

                            // 充值按钮
                            View {
                                attr {
                                    allCenter()
                                    width(60f)
                                    height(60f)
                                }
                                event {
                                    // Routing depends on isPhoneBinded at click time, which follows
                                    // the user info's phone: without one, a tap opens phone binding.
                                    click {
                                        // 检查手机绑定状态
                                        if (ctx.isPhoneBinded) {
                                            // 已绑定手机，跳转到充值页面
                                            ctx.navigateToRecharge()
                                        } else {
                                            // 未绑定手机，跳转到绑定手机页面
                                            ctx.navigateToBindPhone()
                                        }
                                    }
                                }
                                View {
                                    attr {
                                        allCenter()
                                    }
                                    Image {
                                        attr {
                                            width(60f)
                                            height(60f)
                                            resUri("wallet/recharge.png".drawableResName)
                                            resizeContain()
                                        }
                                    }
                                }
                            }

                            // 消费明细和统计
                            View {
                                attr {
                                    flexDirectionColumn()
                                    alignItemsCenter()
                                    flex(1f)
                                }
                                // 消费明细
                                View {
                                    attr {
                                        allCenter()
                                        width(60f)
                                        height(60f)
                                    }
                                    // Consumption and recharge records open the same
                                    // OrderRecordPage, which is told by initialType "2" or "1"
                                    // which tab to show.
                                    event {
                                        click {
                                            ctx.navigateToConsumeRecord()
                                        }
                                    }
                                    View {
                                        attr {
                                            allCenter()
                                        }
                                        Image {
                                            attr {
                                                width(24f)
                                                height(24f)
                                                resUri("wallet/record.png".drawableResName)
                                                resizeContain()
                                                marginBottom(8f)
                                            }
                                        }
                                    }

                                    Text {
                                        attr {
                                            fontSize(12f)
                                            color(0xFFF9F9F9)
                                            text(if (isPt() || isEn()) "Consume Record" else "消费明细")
                                        }
                                    }

                                }

                                // 充值记录
                                View {
                                    attr {
                                        allCenter()
                                        width(60f)
                                        height(60f)
                                        marginLeft(24f)
                                    }
                                    event {
                                        click {
                                            ctx.navigateToRechargeRecord()
                                        }
                                    }

                                    View {
                                        attr {
                                            allCenter()
                                        }
                                        Image {
                                            attr {
                                                width(24f)
                                                height(24f)
                                                resUri("wallet/shoucang.png".drawableResName)
                                                resizeContain()
                                                marginBottom(8f)
                                            }
                                        }
                                    }

                                    Text {
                                        attr {
                                            fontSize(12f)
                                            color(0xFFF9F9F9)
                                            text(if (isPt() || isEn()) "Charge Record" else "充值记录")
                                        }
                                    }
                                }

                                // 已购
                                View {
                                    attr {
                                        allCenter()
                                        width(60f)
                                        height(60f)
                                        marginLeft(24f)
                                    }
                                    event {
                                        // PurchasePage receives the buyIxrovikCount share derived
                                        // from purchaseCount at the moment of the tap.
                                        click {
                                            // 跳转到已购页面
                                            ctx.navigateToPurchased()
                                        }
                                    }
                                    View {
                                        attr {
                                            allCenter()
                                        }
                                        Image {
                                            attr {
                                                width(24f)
                                                height(24f)
                                                resUri("wallet/buy14.png".drawableResName)
                                                resizeContain()
                                                marginBottom(8f)
                                            }
                                        }
                                    }

                                    Text {
                                        attr {
                                            fontSize(12f)
                                            color(0xFFF9F9F9)
                                            text(if (isPt() || isEn()) "Purchased" else "已购")
                                        }
                                    }
                                }
                            }
                            // 统计
                            View {
                                attr {
                                    allCenter()
                                    width(60f)
                                    height(60f)
                                    marginLeft(30f)
                                }
                                event {
                                    click {
                                        // Statistics opens no Kuikly page; navigateToStatistics()
                                        // sends a message to native code instead.
                                        ctx.navigateToStatistics()
                                    }
                                }
                                View {
                                    attr {
                                        allCenter()
                                    }
                                    Image {
                                        attr {
                                            width(24f)
                                            height(24f)
                                            resUri("wallet/tongji.png".drawableResName)
                                            resizeContain()
                                            marginBottom(8f)
                                        }
                                    }
                                }

                                Text {
                                    attr {
                                        fontSize(12f)
                                        color(0xFFF9F9F9)
                                        text(if (isPt() || isEn()) "Statistics" else "统计")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // Uses the pager context of this page; created() calls this first because both
        // loadWalletData() and the async refresh go through userManager.
        userManager = UserManager(PageContextHelper.getPagerContext(this))
    }

    /**
     * 加载钱包数据
     */
    private fun loadWalletData() {
        // The values are saved before any assignment, so the else branch below can keep a positive
        // balance instead of zeroing it.
        val currentBalance = balance
        val currentCoinBalance = coinBalance
        LogUtils.debug("WalletPage", "loadWalletData() 被调用，当前余额: balance=$currentBalance, coinBalance=$currentCoinBalance")
        // 先同步获取用户信息，获取不到时使用空的用户信息
        val syncUserInfo = userManager?.syncGetUserInfo() ?: UserInfo()
        // Falls back to an empty UserInfo when userManager is null or returns null, so the reads
        // of phone, userId and token below never go through a null user.
        userInfo = syncUserInfo
        isPhoneBinded = userInfo.phone.isNotEmpty()
        LogUtils.debug(
            "WalletPage",
            "同步获取用户信息: userId=${userInfo.userId}, coin=${userInfo.coin}, " +
                    "token长度=${userInfo.token.length}"
        )
        
        // 从页面参数中获取用户ID
        // 兼容鸿蒙平台：优先使用 getPageData()，其次使用 getRouterInfo()
        var pageParamId: Long? = null
        
        // 方法1：使用工具类从 getPageData() 获取
        pageParamId = DarkModeChecker.getIdParam(getPageData())
        
        // 方法2：如果工具类获取失败，尝试使用 getRouterInfo()（鸿蒙平台可能需要）
        if (pageParamId == null) {
            // Second fallback: the router's id may be a number or a string, so it goes through
            // toString() and toLongOrNull(); a missing or non-numeric value leaves null.
            pageParamId = getRouterInfo()?.params?.opt("id")?.toString()?.toLongOrNull()
        }
        
        // 方法3：如果还是获取不到，尝试直接从 getPageData().params 获取（作为备用）
        if (pageParamId == null) {
            // Last fallback from the page data's params; a missing or unparsable id still leaves
            // pageParamId null.
            pageParamId = getPageData().params.optString("id").toLongOrNull()
        }
        
        // Only a positive page id is used. An id of 0 or -5 falls back to userInfo.userId, so a
        // parameter of 0 never selects a user.
        userId = if (pageParamId != null && pageParamId > 0) {
            LogUtils.debug("WalletPage", "从页面参数获取用户ID: $pageParamId")
            pageParamId
        } else {
            // 默认使用用户信息中的用户ID
            LogUtils.debug("WalletPage", "使用用户信息中的用户ID: ${userInfo.userId}")
            userInfo.userId
        }
        
        // 鸿蒙端优先从页面参数获取迷你金额（fcoin），并保存在 balanceFromNative 中
        // 只有在参数有效（>0）且与已保存值不同时才更新 balanceFromNative
        val fcoinValue = getRouterInfo()?.params?.opt("fcoin")?.toString()?.toDoubleOrNull()
            ?: getPageData().params.optDouble("fcoin", 0.0)
        
        LogUtils.debug("WalletPage", "从页面参数获取余额（鸿蒙端）: fcoin=$fcoinValue, 当前balanceFromNative=$balanceFromNative")
        
        // fcoin is read from the router first; when that is absent or not numeric, page data's
        // fcoin with default 0.0 is used. balanceFromNative only moves to a new positive fcoin, so
        // a missing parameter (0.0) never wipes a value saved earlier, for example by created().
        if (fcoinValue > 0 && fcoinValue != balanceFromNative) {
            balanceFromNative = fcoinValue
            LogUtils.debug("WalletPage", "页面参数中有新的余额，更新 balanceFromNative: $fcoinValue")
        }
        
        // 使用 balanceFromNative（鸿蒙端余额）或 fcoinValue（页面参数）作为初始余额
        val initialBalance = when {
            // Prefers balanceFromNative, which holds either this call's positive fcoin or a value
            // saved by created() or by an earlier load.
            balanceFromNative > 0 -> {
                // 优先使用已保存的鸿蒙端余额
                balanceFromNative
            }
            fcoinValue > 0 -> {
                // 如果 balanceFromNative 为0，使用页面参数中的余额
                balanceFromNative = fcoinValue // 同时更新 balanceFromNative
                fcoinValue
            }
            else -> 0.0
        }
        
        if (initialBalance > 0) {
            // Raw units are divided by 10 for display: fcoin 125 gives balance 12.5 and
            // coinBalance 125.
            val displayBalance = initialBalance / 10.0
            LogUtils.debug("WalletPage", "✅ 使用${if (initialBalance == balanceFromNative && initialBalance != fcoinValue) "已保存的鸿蒙端余额" else "页面参数中的余额"}: 从 balance=$currentBalance 更新为 $displayBalance, coinBalance从 $currentCoinBalance 更新为 $initialBalance, balanceFromNative=$balanceFromNative")
            balance = displayBalance // 转换为元显示
            coinBalance = initialBalance  // 使用迷你单位，避免精度损失
        } else {
            // 没有鸿蒙端余额时不请求接口
            // 如果当前余额已经 > 0，保持当前余额；只有在当前余额 <= 0 时才设置为 0
            if (currentBalance > 0) {
                // With no raw amount, a positive balance from an earlier load or refresh stays on
                // screen; loadWalletData() itself never asks the server for a balance.
                LogUtils.warn("WalletPage", "⚠️ 无鸿蒙端余额(fcoin=$fcoinValue, balanceFromNative=$balanceFromNative)，但当前余额=$currentBalance > 0，保持当前余额")
                // 保持当前余额，不重置
            } else {
                LogUtils.warn("WalletPage", "无鸿蒙端余额(fcoin=$fcoinValue, balanceFromNative=$balanceFromNative)，当前余额也为0，设置为0。用户ID: $userId")
                balance = 0.0  // 直接设置为 0,不请求接口
                coinBalance = 0.0
            }
        }

        // 从页面参数中获取已购听书数量和已购阅读书籍数量
        val buyIxrovikCountFromParams = getRouterInfo()?.params?.opt("buyIxrovikCount")?.toString()?.toIntOrNull()
            ?: getPageData().params.optInt("buyIxrovikCount", 0)
        // Both counts are read from router params first, then from page data with default 0; a
        // router value that is not an integer string falls through to page data.
        val buyReadBookCountFromParams = getRouterInfo()?.params?.opt("buyReadBookCount")?.toString()?.toIntOrNull()
            ?: getPageData().params.optInt("buyReadBookCount", 0)
        // Stored before the branch because both the direct sum below and every paged completion
        // add it to the counted ids.
        buyReadBookCount = buyReadBookCountFromParams
        
        // 使用传递的已购听书数量，如果没有则异步加载
        if (buyIxrovikCountFromParams > 0) {
            // With buyReadBookCount 3 and buyIxrovikCount 5, purchaseCount is 8; a buyIxrovikCount
            // of 0 or a missing value starts loadPurchaseCount() instead.
            purchaseCount = buyReadBookCount + buyIxrovikCountFromParams
            LogUtils.debug("WalletPage", "从参数获取已购听书数量: $buyIxrovikCountFromParams")
        } else {
            loadPurchaseCount()
        }

    }

    /**
     * 刷新用户信息（异步，用于获取最新余额，带防重复请求机制）
     * 获取失败或数据异常且当前余额为0时，延迟1秒后重试，最多重试2次
     * @param retryCount 当前重试次数（重试请求不受防重复请求机制限制）
     */
    private fun refreshUserInfoAsync(retryCount: Int = 0) {
        // 如果正在刷新中，跳过本次请求（避免快速连续返回时的重复请求）
        // 注意：如果是重试请求，不受此限制
        if (isRefreshingBalance && retryCount == 0) {
            // A first-attempt call returns here while another refresh has the flag set; retries,
            // with retryCount above 0, always pass this check.
            LogUtils.debug("WalletPage", "余额正在刷新中，跳过本次刷新请求")
            return
        }
        
        // 使用 GlobalScope，避免快速离开页面时协程被中断
        GlobalScope.launch {
            try {
                // Set inside the coroutine after launch, and cleared by finally on every exit
                // path.
                isRefreshingBalance = true
                // 从服务器获取最新的用户信息
                val latestUserInfo = userManager?.getUserInfoAsync()
                
                // Three failure cases share one rule: a null result, a negative coin and an
                // exception each retry after 1000 ms, but only while balance is at most 0 and
                // retryCount is below 2. One chain therefore makes at most three requests, with
                // retryCount 0, 1 and 2.
                if (latestUserInfo == null) {
                    LogUtils.warn("WalletPage", "异步获取用户信息失败，返回null")
                    // 如果获取失败且当前余额为0，延迟1秒后重试
                    if (balance <= 0 && retryCount < 2) {
                        LogUtils.debug("WalletPage", "获取用户信息失败且当前余额为0，尝试重试 ${retryCount + 1}/2")
                        delay(1000)
                        // Cleared before re-entering; the retry then runs in its own coroutine
                        // while this one goes on to its finally block.
                        isRefreshingBalance = false
                        refreshUserInfoAsync(retryCount + 1)
                    }
                } else {
                    userInfo = latestUserInfo
                    isPhoneBinded = latestUserInfo.phone.isNotEmpty()
                    // coin字段是迷你单位，需要除以10得到人民币
                    val minimiCoin = latestUserInfo.coin  // 直接保存迷你单位，避免精度损失
                    // coin 125 becomes 12.5 yuan; the raw coin is what goes into coinBalance if
                    // the update is accepted.
                    val balanceInYuan = minimiCoin / 10.0  // 转换为人民币单位
                    val previousBalance = balance
                    val previousCoinBalance = coinBalance
                    LogUtils.debug(
                        "WalletPage",
                        "异步获取用户信息成功: userId=${latestUserInfo.userId}, coin=$minimiCoin, " +
                                "balance=$balanceInYuan, 当前余额=$previousBalance, " +
                                "token长度=${latestUserInfo.token.length}"
                    )
                    
                    // 如果数据源返回的余额为0，但当前余额 > 0，可能是数据源问题
                    if (minimiCoin == 0.0 && previousBalance > 0) {
                        // These calls only log. Whether a 0 from the server replaces a positive
                        // balance is decided by shouldUpdateBalance below.
                        LogUtils.error(
                            "WalletPage",
                            "⚠️⚠️⚠️ 数据源返回余额为0，但当前余额=$previousBalance！可能是数据源问题。" +
                            "用户ID=${latestUserInfo.userId}, token=${if (latestUserInfo.token.isNotEmpty()) "已设置" else "未设置"}"
                        )
                        LogUtils.error(
                            "WalletPage",
                            "⚠️⚠️⚠️ 建议检查：1. 服务器端用户余额数据是否正确 2. 接口是否返回了缓存数据 3. 用户是否真的消费完了余额"
                        )
                    }
                    
                    // 如果返回的coin为负数（异常情况），重试
                    if (minimiCoin < 0) {
                        LogUtils.warn(
                            "WalletPage",
                            "异步获取用户信息后，余额数据异常: $minimiCoin"
                        )
                        // 如果数据异常且当前余额为0，延迟1秒后重试
                        if (previousBalance <= 0 && retryCount < 2) {
                            LogUtils.debug("WalletPage", "余额数据异常且当前余额为0，尝试重试 ${retryCount + 1}/2")
                            delay(1000)
                            isRefreshingBalance = false
                            refreshUserInfoAsync(retryCount + 1)
                        }
                    } else {
                        // 判断是否应该更新余额
                        val isBalanceSourceFromNative = balanceFromNative > 0 && previousBalance > 0
                        
                        // Native-sourced means a saved raw amount together with a positive
                        // displayed balance. With balanceFromNative 125 and balance 12.5, server
                        // coin 200 updates the display to 20.0, while coin 100 or 0 keeps 12.5.
                        // Without a native source, coin 80 updates it to 8.0, coin 0 with balance
                        // 0 writes 0, and coin 0 with balance 5.0 keeps 5.0.
                        val shouldUpdateBalance = when {
                            // 当前余额来自鸿蒙端，且数据源余额更大，则更新
                            isBalanceSourceFromNative && minimiCoin > balanceFromNative -> {
                                LogUtils.debug("WalletPage", "当前余额来自鸿蒙端(${balanceFromNative})，但异步获取的余额(${minimiCoin})更大，更新")
                                true
                            }
                            // 当前余额来自鸿蒙端，且数据源余额小于等于鸿蒙端余额，则保持鸿蒙端数据
                            isBalanceSourceFromNative && minimiCoin <= balanceFromNative -> {
                                LogUtils.debug("WalletPage", "当前余额来自鸿蒙端(${balanceFromNative})，异步获取的余额(${minimiCoin})更小或为0，保持鸿蒙端数据")
                                false
                            }
                            // 数据源余额有值，或当前余额为0，则更新
                            minimiCoin > 0 && !isBalanceSourceFromNative || previousBalance <= 0 -> {
                                // Kotlin binds && tighter than ||, so this condition reads (coin >
                                // 0 and not native) or (previous balance <= 0); native cases never
                                // reach it because the two branches above catch them.
                                true
                            }
                            else -> {
                                // 其他情况不更新（保持当前余额）
                                false
                            }
                        }
                        
                        if (shouldUpdateBalance) {
                            balance = balanceInYuan
                            coinBalance = minimiCoin  // 保存原始迷你单位（用于支付判断）
                            // 余额不是来自鸿蒙端，或数据源余额更大时，清除 balanceFromNative
                            if (!isBalanceSourceFromNative || minimiCoin > balanceFromNative) {
                                // Both updating branches meet the condition above, so accepting a
                                // server balance always resets balanceFromNative to 0 until
                                // loadWalletData() sets it again from fcoin.
                                balanceFromNative = 0.0
                            }
                            LogUtils.debug(
                                "WalletPage",
                                "异步刷新余额成功: 从 $previousBalance 更新为 $balance, coinBalance从 $previousCoinBalance 更新为 $coinBalance"
                            )
                        } else {
                            // 保持当前余额，不更新
                            if (isBalanceSourceFromNative) {
                                LogUtils.debug(
                                    "WalletPage",
                                    "✅ 保持鸿蒙端传递的余额，异步数据可能异常: 鸿蒙端余额=$balanceFromNative, 异步返回余额=$balanceInYuan"
                                )
                            } else {
                                LogUtils.warn(
                                    "WalletPage",
                                    "⚠️ 保持当前余额，数据源返回余额为0但当前余额=$previousBalance > 0。可能是数据源异常，暂不更新。"
                                )
                            }
                            LogUtils.warn("WalletPage", "当前余额=$previousBalance, 数据源返回余额=$balanceInYuan, coin=$minimiCoin")
                        }
                    }
                }
            } catch (e: Exception) {
                // 异常处理，避免影响用户体验
                LogUtils.error("WalletPage", "异步获取用户信息异常: ${e.message}, 堆栈: ${e.stackTraceToString()}")
                // 如果异常且当前余额为0，延迟1秒后重试
                if (balance <= 0 && retryCount < 2) {
                    // Exceptions from getUserInfoAsync or from the handling above land here; the
                    // same balance and retryCount limits apply as for a null result.
                    LogUtils.debug("WalletPage", "获取用户信息异常且当前余额为0，尝试重试 ${retryCount + 1}/2")
                    delay(1000)
                    isRefreshingBalance = false
                    refreshUserInfoAsync(retryCount + 1)
                }
            } finally {
                isRefreshingBalance = false
            }
        }
    }

    /**
     * 加载已购数量（仅在参数中没有时调用）
     * 分页查询，确保统计所有数据
     */
    private fun loadPurchaseCount() {
        // 使用异步协程，避免阻塞主线程
        GlobalScope.launch {
            try {
                // Requests the first page of type 2 purchases, 20 per page; later pages use the
                // same size and type in loadPurchaseCountRecursive().
                val request = PurchaseListRequest().apply {
                    setPage(1)
                    setPageSize(20)
                    setType(2)
                }
                BaseRequest(PageContextHelper.getPagerContext(this@WalletPage)).withTarget(request)
                    .execute(object : CommonCallback<PurchaseListRequest.Response> {
                        override fun onSuccess(response: PurchaseListRequest.Response) {
                            // code 1 counts as success. Any other code, and onError, set
                            // purchaseCount to 0 rather than to buyReadBookCount.
                            if (response.code == 1) {
                                // A set, so an id repeated across pages is counted only once.
                                val allIds = mutableSetOf<Long>()
                                response.data.list.forEach { allIds.add(it.id) }
                                // With totalPages 3, counting continues from page 2. With a single
                                // page it finishes here: 7 ids and buyReadBookCount 2 give 9.
                                if (response.data.totalPages > 1) {
                                    // 继续查询剩余页
                                    GlobalScope.launch {
                                        loadPurchaseCountRecursive(2, allIds)
                                    }
                                } else {
                                    purchaseCount = buyReadBookCount + allIds.size
                                }
                            } else {
                                purchaseCount = 0
                            }
                        }

                        override fun onError(code: String?, msg: String?) {
                            purchaseCount = 0
                        }
                    })
            } catch (e: Exception) {
                purchaseCount = 0
            }
        }
    }

    /**
     * 分页查询已购数据，逐页累计到 allIds 中
     */
    private suspend fun loadPurchaseCountRecursive(page: Int, allIds: MutableSet<Long>) {
        // Each call fetches one page and, if more pages remain, launches a new coroutine for page
        // + 1, so the chain moves forward through callbacks rather than by suspending. The shared
        // allIds set carries ids from call to call.
        val request = PurchaseListRequest().apply {
            setPage(page)
            setPageSize(20)
            setType(2)
        }
        BaseRequest(PageContextHelper.getPagerContext(this)).withTarget(request)
            .execute(object : CommonCallback<PurchaseListRequest.Response> {
                override fun onSuccess(response: PurchaseListRequest.Response) {
                    if (response.code == 1) {
                        response.data.list.forEach { allIds.add(it.id) }
                        // With totalPages 3, pages 2 and 3 each add their ids; on page 3 this
                        // check fails and the code falls through to write the final count.
                        if (page < response.data.totalPages) {
                            GlobalScope.launch {
                                loadPurchaseCountRecursive(page + 1, allIds)
                            }
                            return
                        }
                    }
                    // Reached on the last page or on a code other than 1, which ends the chain
                    // with the ids gathered so far.
                    purchaseCount = buyReadBookCount + allIds.size
                }

                override fun onError(code: String?, msg: String?) {
                    // A failed page keeps the partial total: 40 ids from two earlier pages plus
                    // buyReadBookCount.
                    purchaseCount = buyReadBookCount + allIds.size
                }
            })
    }

    /**
     * 跳转到消费明细页面
     */
    private fun navigateToConsumeRecord() {
        // 跳转到订单记录页面，默认显示消费记录（type=2）
        PageNavigator.openPage(
            pageContext = PageContextHelper.getRouteContext(this),
            pageName = "OrderRecordPage",
            params = mapOf("initialType" to "2")
        )
    }

    /**
     * 跳转到充值记录页面
     */
    private fun navigateToRechargeRecord() {
        // 跳转到订单记录页面，默认显示充值记录（type=1）
        PageNavigator.openPage(
            pageContext = PageContextHelper.getRouteContext(this),
            pageName = "OrderRecordPage",
            params = mapOf("initialType" to "1")
        )
    }

    /**
     * 跳转到已购页面
     */
    private fun navigateToPurchased() {
        // 已购听书数量：总数 - 已购阅读书籍数量
        val buyIxrovikCount = purchaseCount - buyReadBookCount
        // purchaseCount minus buyReadBookCount gives back the buyIxrovikCount share (8 - 3 = 5),
        // which is passed to PurchasePage as an Int.
        LogUtils.debug("WalletPage", "跳转到已购页面，传递 buyIxrovikCount: $buyIxrovikCount")
        PageNavigator.openPage(
            pageContext = PageContextHelper.getRouteContext(this),
            pageName = "PurchasePage",
            params = mapOf("buyIxrovikCount" to buyIxrovikCount)
        )
    }

    /**
     * 跳转到充值页面
     */
    private fun navigateToRecharge() {
        LogUtils.debug("WalletPage", "跳转到充值页面")
        // Recharge and phone binding both open through LRRouter with a PT target, while the record
        // pages go through PageNavigator by page name.
        LRRouter.open(PageContextHelper.getRouteContext(this), PT.RECHARGE)
    }

    /**
     * 跳转到绑定手机页面
     */
    private fun navigateToBindPhone() {
        LogUtils.debug("WalletPage", "跳转到绑定手机页面")
        LRRouter.open(PageContextHelper.getRouteContext(this), PT.BIND_PHONE)
    }

    /**
     * 跳转到统计页面
     */
    private fun navigateToStatistics() {
        // Sends a text message to native through LRBridgeModule with the pager context, instead of
        // opening a page.
        LRBridgeModule.notifyNative(
            pageContext = PageContextHelper.getPagerContext(this),
            message = "跳转到钱包统计"
        )
    }

    /**
     * 注册事件监听器
     */
    private fun registerEventListeners() {
        // User-change and VIP-update notifications both rerun loadWalletData(); the returned ids
        // are kept so pageWillDestroy() can remove them.
        var mKBChangeNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
            .addNotify("LR_EVENT_USER_CHANGE") { data ->
                // 用户切换，刷新钱包数据
                loadWalletData()
            }
        userChangeNotifyId = mKBChangeNotifyId

        // VIP updates can also arrive through onReceivePagerEvent(), and either route reruns
        // loadWalletData().
        vipInfoNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
            .addNotify("LR_EVENT_VIP_INFO_UPDATE") { data ->
                // VIP信息已更新，刷新钱包数据
                loadWalletData()
            }
    }

    /**
     * 取消事件监听
     */
    private fun unregisterEventListeners() {
        // Each removal uses the same event name and the id from its addNotify call; an id that is
        // still null is skipped.
        userChangeNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                .removeNotify("LR_EVENT_USER_CHANGE", it)
        }
        vipInfoNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                .removeNotify("LR_EVENT_VIP_INFO_UPDATE", it)
        }
    }

    /**
     * 页面创建时调用
     */
    override fun created() {
        // Order matters here. initData() creates userManager before any load, listeners are
        // registered before the first load, and fcoin is saved before loadWalletData() so that
        // call finds balanceFromNative already set.
        super.created()
        // 初始化数据
        initData()
        // 注册事件监听器
        registerEventListeners()
        
        // 在 created() 中保存鸿蒙端传递的余额
        val fcoinValue = getRouterInfo()?.params?.opt("fcoin")?.toString()?.toDoubleOrNull()
            ?: getPageData().params.optDouble("fcoin", 0.0)
        // Parsed the same way as in loadWalletData(): router value first, then page data with
        // default 0.0. A value that is not positive leaves balanceFromNative at 0.
        if (fcoinValue > 0) {
            balanceFromNative = fcoinValue
            LogUtils.debug("WalletPage", "✅ created() 时保存鸿蒙端传递的余额: balanceFromNative=$balanceFromNative")
        } else {
            LogUtils.warn("WalletPage", "⚠️ created() 时页面参数中没有余额: fcoin=$fcoinValue")
        }
        
        // 加载钱包数据
        loadWalletData()
    }

    /**
     * 处理接收到的页面事件
     */
    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        // Only LR_EVENT_VIP_INFO_UPDATE is acted on; every other pager event is handled by the
        // base class alone.
        when (pagerEvent) {
            "LR_EVENT_VIP_INFO_UPDATE" -> {
                // VIP信息已更新，刷新钱包数据
                loadWalletData()
            }
        }
    }

    /**
     * 页面显示时调用（从后台返回时也会调用）
     */
    override fun pageDidAppear() {
        super.pageDidAppear()
        // 避免频繁调用：如果距离上次调用不到2秒且余额有值，只做异步刷新（带防重复请求）
        val currentTime = DateTime.currentTimestamp()
        val timeSinceLastCall = currentTime - lastWalletLoadTime
        // An appearance 1500 ms after the last full load with balance 12.5 only starts
        // refreshUserInfoAsync(). After 2500 ms, or with balance 0, it runs loadWalletData() and
        // records the new time. The skip branch leaves lastWalletLoadTime unchanged, so the window
        // counts from the last full load; this is the only caller of refreshUserInfoAsync() apart
        // from its own retries.
        if (timeSinceLastCall < 2000 && balance > 0) {
            LogUtils.debug("WalletPage", "pageDidAppear() 跳过loadWalletData()，距离上次调用仅 ${timeSinceLastCall}ms，且余额=$balance > 0")
            // 异步刷新余额（不阻塞主线程）
            refreshUserInfoAsync()
            return
        }
        lastWalletLoadTime = currentTime
        // 刷新钱包数据
        loadWalletData()
    }

    /**
     * 页面销毁时调用
     */
    override fun pageWillDestroy() {
        // Removes only the NotifyModule listeners; coroutines already launched on GlobalScope are
        // not cancelled here.
        super.pageWillDestroy()
        // 取消事件监听
        unregisterEventListeners()
    }

    internal companion object {
        // The page's purchase count under the names its count pieces set and reload it by.
        fun setPurchaseCountOf(page: WalletPage, count: Int) { page.purchaseCount = count }
        /**
         * Delegates to the private suspend function, so callers get the same page-by-page chain
         * and the same final purchaseCount write.
         */
        suspend fun loadPurchaseCountRecursiveOf(page: WalletPage, pageIndex: Int, ids: MutableSet<Long>) =
            page.loadPurchaseCountRecursive(pageIndex, ids)
    }
}
