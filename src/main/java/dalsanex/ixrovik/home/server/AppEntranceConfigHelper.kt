/*
 * Fetches two server configurations, entrance cards and the online-earning switch, stores each as
 * JSON in KeyValueStore, and later parses those stored strings to steer route interception and the
 * automatic earning dialog. requestEntranceConfig and requestOnlineEarningSwitch must complete
 * first, because their callbacks write the keys that getEntranceConfigList and getEntranceSwitch
 * read on every call. showTrafficDeliveryDialog registers a callback with
 * TrafficDeliveryDialogHelper. The earning dialog is considered only when the traffic-delivery
 * dialog did not show; the hot-start or auto path then checks the task id, the user switch, the
 * drawer rules and the daily count and interval before showEarningDialog. The daily count and the
 * last-show time are shared KeyValueStore state: showEarningDialog writes them and
 * canAutoShowEarnDialog resets them on a new day, while pendingIntegral holds the last auto-shown
 * task.
 */
package dalsanex.ixrovik.home.server

import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import action.ActionRouter
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DateUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.model.AppEntranceConfigInfo
import dalsanex.ixrovik.home.model.EntranceInfo
import dalsanex.ixrovik.lib.hippy.server.http.processor.JsonCacheProcessor
import dalsanex.ixrovik.listen.book.server.ApiUrls
import dalsanex.ixrovik.listen.book.server.ServerInterfaces
import dalsanex.ixrovik.listen.common.ui.dialog.util.TrafficDeliveryDialogHelper
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.fragment.OnlineEarningDialogFragment
import dalsanex.ixrovik.listen.earning.model.OnlineEarningEntranceSwitch
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayerUtils
import cache.CacheInterceptor
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import config.RemoteConfigUtils
import http.JsonCallback
import json.JsonParser
import logger.LogConfig
import logger.LogFactory
import okhttp3.Call
import router.RouterFacade
import util.NumberParser
import java.util.Random
import java.util.TreeMap

/**
 * @description 入口配置请求助手
 */
object AppEntranceConfigHelper {

    /**
     * Returns nothing. EntranceConfigCallback stores the result, so interceptEntranceRoute sees
     * new entrances only after the response has arrived and been written.
     */
    fun requestEntranceConfig() {
        val params = TreeMap<String, String>()
        // Both entrance types come back in one list; getEntranceConfigList later splits them by
        // entranceType.
        params["entranceTypes"] = "1,2"
        val builder = OkHttpUtils.get()
            .params(params)
            .url(ApiUrls.APP_ENTRANCE_CONFIG)
        val call = builder.build()

        // The anonymous TypeToken subclass keeps the generic DataResult<AppEntranceConfigInfo>
        // type at runtime, so the callback can parse the body into it.
        call.execute(
            EntranceConfigCallback(
                object : TypeToken<DataResult<AppEntranceConfigInfo>>() {}
            )
        )
    }

    /**
     * 根据缓存的入口配置处理路由拦截，命中配置时跳转对应页面并中断原路由，否则继续原路由
     */
    fun interceptEntranceRoute(
        entranceType: Int,
        entrance: Int,
        postcard: Postcard,
        callback: InterceptorCallback
    ) {
        // Already limited to the given entranceType and to entries whose endTime has not passed.
        // It is null when nothing is cached.
        val entranceConfigInfoList = getEntranceConfigList(entranceType)
        if (!entranceConfigInfoList.isNullOrEmpty()) {
            // The outer check makes the list non-null here, so the filtered list is always
            // created. For example, cached entrances 3, 5, 3 with entrance=3 leave two cards.
            var filterEntranceInfoList: MutableList<EntranceInfo>? = null
            if (entranceConfigInfoList != null) {
                filterEntranceInfoList = mutableListOf()
                for (info in entranceConfigInfoList) {
                    if (info != null && info.entrance == entrance) {
                        filterEntranceInfoList.add(info)
                    }
                }
            }

            if (!filterEntranceInfoList.isNullOrEmpty()) {
                // 随机挑选一个入口卡片展示
                val info = filterEntranceInfoList[Random().nextInt(filterEntranceInfoList.size)]
                // pt selects how the card's url is opened. Each handled case navigates first and
                // then calls onInterrupt to stop the original route; the message only records, by
                // entranceType, which page replaced it. An unhandled pt continues the original
                // route unchanged.
                when (info.pt) {
                    1 -> {
                        // 跳转内置H5页面
                        RouterFacade.getInstance().build("/common/webview")
                            .withString("key_url", info.url)
                            .withBoolean("need_share", false)
                            .navigation()
                        callback.onInterrupt(
                            Throwable(
                                if (entranceType == 1) "PublishType:27,跳转到会员开通h5页面,内部打开" else "PublishType:42,跳转到充值页面,内部打开"
                            )
                        )
                    }

                    60 -> {
                        // 跳转外部H5页面
                        ActionRouter.getInstance().build(60)
                            .withString("url", info.url).navigation()
                        callback.onInterrupt(
                            Throwable(
                                if (entranceType == 1) "PublishType:27,跳转到会员开通h5页面,外部打开" else "PublishType:42,跳转到充值页面,外部打开"
                            )
                        )
                    }

                    153 -> {
                        // 跳转到微信小程序的会员开通页面
                        ActionRouter.getInstance().build(153).withString("url", info.url).navigation()
                        callback.onInterrupt(
                            Throwable(
                                if (entranceType == 1) "PublishType:27,跳转到会员开通微信小程序" else "PublishType:42,跳转到会员开通微信小程序"
                            )
                        )
                    }

                    else -> {
                        // 不认识的类型，不处理
                        callback.onContinue(postcard)
                    }
                }
            } else {
                // 无可用入口，不处理
                callback.onContinue(postcard)
            }
        } else {
            // 缓存中没有入口，不处理
            callback.onContinue(postcard)
        }
    }

    /**
     * 从缓存中获取可用入口列表(根据入口类型进行过滤)
     */
    private fun getEntranceConfigList(entranceType: Int): MutableList<EntranceInfo>? {
        // Holds the JSON list written by EntranceConfigCallback. An empty string means no request
        // has succeeded yet, or the last response had no entries.
        val dataJson = KeyValueStore.getInstance()
            .getString("app_entrance_config_info", "")
        Log.d("AppEntranceConfigHelper", "getEntranceConfigInfo：configInfo=$dataJson")
        var result: MutableList<EntranceInfo>? = null
        if (StringUtil.isNotEmpty(dataJson)) {
            // Items are parsed as nullable, so null elements in the stored array are skipped in
            // the loop below.
            val configInfoList: MutableList<EntranceInfo?>? =
                JsonParser().fromJsonByType(dataJson, object : TypeToken<MutableList<EntranceInfo?>>() {}.type)
            if (!configInfoList.isNullOrEmpty()) {
                result = mutableListOf()
                for (info in configInfoList) {
                    // endTime is compared directly with System.currentTimeMillis. An entry whose
                    // endTime equals the current millisecond still passes, and one a millisecond
                    // earlier is dropped.
                    if (info != null && info.entranceType == entranceType && System.currentTimeMillis() <= info.endTime) {
                        result.add(info)
                    }
                }
            }
        }
        // Null when nothing is stored or the parsed list is empty. An empty list when entries
        // exist but none match. The caller treats both as having no entrance.
        return result
    }

    /**
     * 全员免费时预加载任务列表数据
     */
    fun getGlobalFreeTaskList() {
        // Only global-free users trigger the preload; for anyone else the call does nothing.
        if (!FreeGlobalManager.isGlobalFreeUser()) {
            return
        }
        // The request runs in a coroutine launched on globalScope, so this function returns before
        // the request finishes.
        globalScope().launchSafely {
            /**
             * 任务列表数据的缓存key
             */
            val cacheKey = "globalfree_task_list_multi_look_template_task_group"

            /**
             * 任务分组
             */
            val groupTag = "multi_look_template_task_group"

            val params = TreeMap<String, String>()
            params["groupTag"] = groupTag
            val call = OkHttpUtils.get()
                .url(ServerInterfaces.GLOBAL_FREE_TASK_LIST)
                .params(params)
                .build()
            // No callback reads the response here. CacheInterceptor with
            // JsonCacheProcessor(cacheKey) is what keeps it, so any reader must use the same
            // cacheKey string.
            call.addInterceptor(
                CacheInterceptor(
                    256,
                    JsonCacheProcessor(cacheKey)
                )
            ).execute()
        }
    }

    // <editor-fold defaultstate="collapsed" desc="金币拆弹（网赚弹窗）相关代码">

    /**
     * 请求金币拆弹（网赚弹窗）入口开关配置并缓存
     */
    fun requestOnlineEarningSwitch() {
        // Sends no parameters. EarningSwitchCallback stores the switch under
        // app_earn_online_entrance_switch_v2, the key getEntranceSwitch reads.
        val builder = OkHttpUtils.get()
            .url(ServerInterfaces.ONLINE_EARNING_ENTRANCE_SWITCH)
        val call = builder.build()

        call.execute(
            EarningSwitchCallback(
                object : TypeToken<DataResult<OnlineEarningEntranceSwitch?>>() {}
            )
        )
    }

    /**
     * 获取金币拆弹（网赚弹窗）入口开关
     */
    private fun getEntranceSwitch(): OnlineEarningEntranceSwitch? {
        // Parsed again on every call, so isEarningSwitchOpen, getAutoDrawer and
        // getAutoDrawerTaskIdList each reflect the latest stored response. Nothing stored gives
        // null.
        val dataJson = KeyValueStore.getInstance()
            .getString("app_earn_online_entrance_switch_v2", "")
        if (StringUtil.isNotEmpty(dataJson)) {
            return JsonParser().fromJson(dataJson, OnlineEarningEntranceSwitch::class.java)
        }
        return null
    }

    /**
     * 金币拆弹（网赚弹窗）是否打开
     * @return true 表示打开
     */
    fun isEarningSwitchOpen(): Boolean {
        // With no stored switch the result defaults to true, so this check alone does not block
        // the dialog before the first successful response.
        return getEntranceSwitch()?.isOpen() ?: true
    }

    /**
     * 获取自动弹窗的相关配置
     */
    fun getAutoDrawer(): OnlineEarningEntranceSwitch.Drawer? {
        return getEntranceSwitch()?.getDrawer()
    }

    /**
     * 获取自动弹窗的任务id列表
     */
    fun getAutoDrawerTaskIdList(): List<Long> {
        // A missing switch, drawer or id list gives an empty list, which isTaskInAutoDrawerList
        // treats as no automatic display.
        return getAutoDrawer()?.autoDrawerTaskIds?.toList() ?: emptyList()
    }

    /**
     * 金币拆弹（网赚弹窗）是否可以自动展示
     */
    private fun canAutoShowEarnDialog(
        isFromPlayer: Boolean,
        drawer: OnlineEarningEntranceSwitch.Drawer?
    ): Boolean {
        // An autoDrawer of 1 allows only shows that come from the player; 3 allows both sources.
        // Any other value, or a null drawer, blocks. For example, isFromPlayer=false with
        // autoDrawer=1 returns false.
        val isSatisfyIsFromPlayer = if (isFromPlayer) {
            (drawer?.autoDrawer == 1 || drawer?.autoDrawer == 3)
        } else {
            drawer?.autoDrawer == 3
        }
        if (!isSatisfyIsFromPlayer) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "canAutoShowEarnDialog:ab参数autoDrawer不符合条件，不自动展示，isFromPlayer=$isFromPlayer,autoDrawer=${drawer?.autoDrawer}"
            )
            return false
        }
        if (DeviceUtil.isTeenagerMode()) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "canAutoShowEarnDialog:不符合条件，用户开启了未成年模式"
            )
            return false
        }
        if (!isEarningSwitchOpen()) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "canAutoShowEarnDialog:不符合条件，网赚窗口未打开"
            )
            return false
        }
        // showEarningDialog writes this time; 0 means never shown, or reset on a new day.
        val preShowTime = KeyValueStore.getInstance().getLong(
            "app_earn_online_dialog_pre_show_time",
            0L
        )
        val currentTime = System.currentTimeMillis()
        // The limit and interval checks apply only when the last show was today. On another day
        // both stored values go back to 0, so the new day counts from zero.
        if (DateUtil.isSameDay(currentTime, preShowTime)) {
            // With a null drawer the limit becomes 0, so any count blocks. With limit=3, a count
            // of 3 blocks and a count of 2 passes.
            val limitTime = KeyValueStore.getInstance().getInt(
                "app_earn_online_dialog_show_limit",
                0
            )
            // 当当天弹窗超过次数限制时，不再弹窗
            if (limitTime >= (drawer?.limit ?: 0)
            ) {
                LogFactory.getLogger(LogConfig).d(
                    "AppEntranceConfigHelper",
                    "canAutoShowEarnDialog：limit限制，抽屉不弹出"
                )
                return false
            }

            // 获取间隔时间
            val intervalTime = RemoteConfigUtils.getConfigValue(
                AppContextHolder.getContext(),
                "earning_dialog_interval_time"
            )
            // 两次抽屉弹出的时间间隔不超过配置的分钟数（默认2分钟）时，不再弹窗
            if (currentTime - preShowTime <= NumberParser.parseInt(intervalTime, 2) * 60 * 1000L) {
                // Reached when the time since the last show is no more than the configured
                // minutes. The parse falls back to 2 when the value is not a number. For example,
                // a value of 5 gives 300000 ms, so a show 4 minutes after the last one is blocked.
                LogFactory.getLogger(LogConfig).d(
                    "AppEntranceConfigHelper",
                    "canAutoShowEarnDialog：两次抽屉弹出的时间间隔限制，抽屉不弹出"
                )
                return false
            }
        } else {
            // 不在同一天时，重新计数
            KeyValueStore.getInstance().putLong(
                "app_earn_online_dialog_pre_show_time",
                0L
            )
            KeyValueStore.getInstance().putInt(
                "app_earn_online_dialog_show_limit",
                0
            )
        }

        // Passing every check records nothing here; only showEarningDialog updates the count and
        // the time.
        return true
    }

    /**
     * 已自动展示过弹窗的任务
     */
    @JvmField
    var pendingIntegral: Integral? = null

    /**
     * 任务完成时，尝试自动展示金币抽屉
     * @param isFromPlayer 是否来自播放器
     * @param manager FragmentManager
     */
    private fun showDialogInAuto(
        isFromPlayer: Boolean,
        srcId: Int,
        mode: Int,
        manager: FragmentManager
    ) {
        // 获取待展示的任务
        val pendingIntegral = OnlineEarningHelper.nextIntegral
        // nextIntegral is read from OnlineEarningHelper on each call. A null task, or an id not in
        // the drawer list, returns before any stored state changes.
        if (!isTaskInAutoDrawerList(pendingIntegral?.id)) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInAuto:完成的任务id=${pendingIntegral?.id}不在自动弹窗任务列表中，不自动展示"
            )
            return
        }
        // 开关
        if (!KeyValueStore.getInstance()
                .getBoolean(KeyValueStore.SpKeys.EARNING_DIALOG_AUTO_SHOW, true)
        ) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInAuto:弹窗开关关闭，不自动展示"
            )
            return
        }
        // 判断弹窗条件是否满足
        val drawer = getAutoDrawer()
        // This path checks neither playerPoints nor the last shown task id. Repeat shows are
        // bounded only by the daily limit and interval in canAutoShowEarnDialog.
        if (!canAutoShowEarnDialog(isFromPlayer, drawer)) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInAuto:不符合展示条件，不自动展示"
            )
            return
        }
        // 尊享听且用户是VIP时不自动展示
        if (isVipPlayingInHotStart()) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:当前为尊享听且用户是 VIP/SVIP, 不自动展示"
            )
            return
        }

        // Stored so that showDialogInHotStart skips a later show for the same task id.
        this.pendingIntegral = pendingIntegral
        // A missing drawer falls back to newDrawer 1 and autoSignIn 0.
        showEarningDialog(srcId, mode, drawer?.newDrawer ?: 1, drawer?.autoSignIn ?: 0, manager)
    }

    /**
     * 任务完成时，尝试自动展示金币抽屉（热启动时）
     * @param isFromPlayer 是否来自播放器
     * @param manager FragmentManager
     */
    private fun showDialogInHotStart(
        isFromPlayer: Boolean,
        srcId: Int,
        mode: Int,
        manager: FragmentManager
    ) {
        // 获取待展示的任务
        val pendingIntegral = OnlineEarningHelper.nextIntegral
        if (!isTaskInAutoDrawerList(pendingIntegral?.id)) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:完成的任务id=${pendingIntegral?.id}不在自动弹窗任务列表中，不自动展示"
            )
            return
        }
        // 开关
        if (!KeyValueStore.getInstance()
                .getBoolean(KeyValueStore.SpKeys.EARNING_DIALOG_AUTO_SHOW, true)
        ) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:弹窗开关关闭，不自动展示"
            )
            return
        }
        // A playerPoints value of zero stops the hot-start path before the drawer rules are read.
        if (OnlineEarningHelper.playerPoints == 0) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:没有可领取金币，不自动展示"
            )
            return
        }
        // A null id has already returned earlier. When nothing has been shown yet, the stored id
        // is null and never equals this one, so the check passes.
        if (pendingIntegral?.id == this.pendingIntegral?.id) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:该任务完成已经展示过弹窗，不自动展示"
            )
            return
        }
        // 判断弹窗条件是否满足
        val drawer = getAutoDrawer()
        if (!canAutoShowEarnDialog(isFromPlayer, drawer)) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:不符合展示条件，不自动展示"
            )
            return
        }
        // 尊享听且用户是VIP时不自动展示
        if (isVipPlayingInHotStart()) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "showDialogInHotStart:当前为尊享听且用户是 VIP/SVIP, 不自动展示"
            )
            return
        }
        this.pendingIntegral = pendingIntegral
        showEarningDialog(srcId, mode, drawer?.newDrawer ?: 1, drawer?.autoSignIn ?: 0, manager)
    }

    /**
     * Clears the duplicate guard, so the same task can auto-show again on hot start.
     */
    fun clearPendingIntegral() {
        pendingIntegral = null
    }

    /**
     * 检查当前的播放是否是 尊享听书，且用户是否是VIP
     * @return true: 当前播放的是 尊享听书且用户当前为vip 或 svip
     */
    fun isVipPlayingInHotStart(): Boolean {
        // With no playing chapter the result is false, so the checks in both paths do not block.
        val resourceChapterItem = PlayingChapterHolder.getPlayingChapter() ?: return false
        val playResId = resourceChapterItem.parentId
        val subType: Int = resourceChapterItem.parentType
        // The pay type is looked up from the parent resource id and type of the playing chapter;
        // isVipExclusive decides on that value alone.
        val value = PlayerUtils.getPayType(playResId, subType)
        return PlayerUtils.isVipExclusive(value)
    }

    /**
     * Reached only after every check in either path has passed. It records the show first, then
     * builds and shows the fragment.
     */
    private fun showEarningDialog(
        srcId: Int,
        mode: Int,
        newDrawer: Int,
        autoSignIn: Int,
        manager: FragmentManager
    ) {
        LogFactory.getLogger(LogConfig).d(
            "AppEntranceConfigHelper",
            "showEarningDialog:符合条件，自动展示金币抽屉弹窗"
        )
        // 记录展示次数，每次展示抽屉记录次数，记录展示时间
        val limitTime = KeyValueStore.getInstance().getInt(
            "app_earn_online_dialog_show_limit",
            0
        )
        // The counter goes up by one per show: after two shows today it stores 3, which
        // canAutoShowEarnDialog compares with drawer.limit.
        KeyValueStore.getInstance()
            .putInt("app_earn_online_dialog_show_limit", limitTime + 1)
        KeyValueStore.getInstance().putLong(
            "app_earn_online_dialog_pre_show_time",
            System.currentTimeMillis()
        )
        // 自动展示抽屉弹窗
        OnlineEarningHelper.lrSrcId = srcId
        // lrSrcId is written to OnlineEarningHelper before the fragment is created and shown.
        val configPageName = OnlineEarningHelper.configPageName

        val fragment = OnlineEarningDialogFragment.newInstance(
            configPageName, mode, newDrawer, autoSignIn, 1
        )
        val dialogName = OnlineEarningDialogFragment::class.java.name
        // The fragment's class name is used as its tag.
        fragment.showDialog(manager, dialogName)
    }

    /**
     * 检测当前已完成任务是否是需要自动默认弹出（在列表中）
     */
    private fun isTaskInAutoDrawerList(taskId: Long?): Boolean {
        // A null id never auto-shows.
        if (taskId == null) return false
        val taskIdList = getAutoDrawerTaskIdList()
        if (taskIdList.isEmpty()) {
            LogFactory.getLogger(LogConfig).d(
                "AppEntranceConfigHelper",
                "isTaskInAutoDrawerList:自动弹窗任务id列表为空，不弹出"
            )
            return false
        }
        return taskIdList.contains(taskId)
    }


    /**
     * 任务完成时，尝试自动展示流量分发-强插弹窗
     * @param isHotStart 是否为热启动
     * @param isFromPlayer 是否来自播放器
     * @param fragmentManager FragmentManager
     */
    fun showTrafficDeliveryDialog(
        lifecycle: Lifecycle?,
        isHotStart: Boolean,
        isFromPlayer: Boolean,
        srcId: Int,
        mode: Int,
        fragmentManager: FragmentManager
    ) {
        // A fresh object's hash code supplies the second CallbackParam value on every call.
        val param = TrafficDeliveryDialogHelper.CallbackParam(lifecycle, Any().hashCode())
        val callback = TrafficDeliveryCallback(
            isHotStart, isFromPlayer,
            srcId, mode, fragmentManager
        )
        // Nothing is shown here. The earning dialog can follow only from
        // TrafficDeliveryCallback.onResult.
        TrafficDeliveryDialogHelper.registerCallback(param, callback)
    }

    /**
     * EarningSwitch-Callback
     */
    class EarningSwitchCallback(typeToken: TypeToken<DataResult<OnlineEarningEntranceSwitch?>>) :
        JsonCallback<DataResult<OnlineEarningEntranceSwitch?>>(typeToken) {

        /**
         * Errors are ignored, leaving any previously stored switch in place.
         */
        override fun onError(call: Call, response: Exception?, id: Int) {
        }

        override fun onResponse(response: DataResult<OnlineEarningEntranceSwitch?>?, id: Int) {
            // A non-zero status or null data also leaves the stored switch unchanged. By contrast,
            // EntranceConfigCallback clears its key on an unusable response.
            if (response == null || response.status != 0) return
            if (response.data == null) return

            // The data is serialized back to JSON so getEntranceSwitch can parse it into
            // OnlineEarningEntranceSwitch again.
            val dataJson = JsonParser().toJson(response.data)
            Log.d("AppEntranceConfigHelper", "getOnlineEarningEntranceSwitch:dataJson=${dataJson}")
            KeyValueStore.getInstance().putString(
                "app_earn_online_entrance_switch_v2",
                dataJson
            )
        }
    }

    /**
     * EntranceConfig-Callback
     */
    class EntranceConfigCallback(typeToken: TypeToken<DataResult<AppEntranceConfigInfo>>) :
        JsonCallback<DataResult<AppEntranceConfigInfo>>(typeToken) {

        /**
         * Errors keep the previously stored entrance list.
         */
        override fun onError(call: Call, response: Exception?, id: Int) {
        }

        override fun onResponse(response: DataResult<AppEntranceConfigInfo>?, id: Int) {
            // A missing response, missing data or empty list stores an empty string.
            // getEntranceConfigList reads that as no entrances, so later routes continue.
            if (response != null && response.data != null && !response.data.entranceList.isNullOrEmpty()
            ) {
                val dataJson = JsonParser().toJson(response.data.entranceList)
                Log.d("AppEntranceConfigHelper", "getAppEntranceConfigInfo = $dataJson")
                KeyValueStore.getInstance()
                    .putString("app_entrance_config_info", dataJson)
            } else {
                KeyValueStore.getInstance()
                    .putString("app_entrance_config_info", "")
            }
        }
    }

    /**
     * Holds the arguments of showTrafficDeliveryDialog until the traffic-delivery result arrives.
     */
    private class TrafficDeliveryCallback(
        private val isHotStart: Boolean,
        private val isFromPlayer: Boolean,
        private val srcId: Int,
        private val mode: Int,
        private val manager: FragmentManager
    ) : TrafficDeliveryDialogHelper.Callback {
        override fun onResult(callbackResult: TrafficDeliveryDialogHelper.CallbackResult) {
            // A successfully shown traffic-delivery dialog takes precedence, and the earning
            // dialog is skipped.
            if (callbackResult.dialogShowSuccess) {
                // 流量分发弹窗展示成功的话，金币拆弹弹窗不再处理了，反之，继续处理金币拆弹弹窗
                return
            }
            // isHotStart selects the path that adds the playerPoints and repeated-task checks.
            if (isHotStart) {
                showDialogInHotStart(isFromPlayer, srcId, mode, manager)
            } else {
                showDialogInAuto(isFromPlayer, srcId, mode, manager)
            }
        }

        /**
         * Always returns true.
         */
        override fun isActive(): Boolean {
            return true
        }

    }
// </editor-fold>

}
