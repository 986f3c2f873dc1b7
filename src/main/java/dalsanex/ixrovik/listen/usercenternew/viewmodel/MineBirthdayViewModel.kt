/*
 * Keeps the user's birthday privilege data in a LiveData and decides whether the birthday splash
 * animation should play. The data is read from BirthdayInfoLocalStorage in init, replaced by
 * requestBirthdayInfo after a logged-in server fetch, or edited locally by updateBirthday. Both
 * writers also save to storage, so the next instance starts from the same record.
 * shouldPlayBirthdayAnim combines the held data with a once-per-day cache flag. The animation
 * files are addressed through one cache key derived from openAnimation.vapUrl, which the preload
 * and both path getters share.
 */
package dalsanex.ixrovik.listen.usercenternew.viewmodel

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.model.BirthdayInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.commonlib.down.DownloadPathResolver
import dalsanex.ixrovik.lib.hippy.ui.widget.vap.VapDataDownload
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.book.utils.ThemeHelper
import dalsanex.ixrovik.listen.usercenternew.utils.BirthdayInfoLocalStorage
import logging.LogConfig
import logging.LogFactory

/**
 * 个人中心-生日特权状态管理
 *
 * 职责：
 * 1) 拉取最新生日权益数据（服务端）并本地持久化
 * 2) 维护生日权益 LiveData
 * 3) 判断是否需要播放生日开屏
 * 4) 触发开屏动画资源的预加载
 * 5) 提供生日本地更新与主题更新能力
 */
class MineBirthdayViewModel : BaseDisposableViewModel() {

    /**
     * The flag lives in the companion object, so every instance reads and writes one process-wide
     * value, and nothing here ever sets it back to false.
     */
    companion object {
        /**
         * 开屏生日动画预加载标识
         * 说明：
         * - 由 [resetBirthdayState] 置为 true
         */
        private var birthdayAnimPreloaded = false

        /** 获取开屏生日动画预加载标识（只读） */
        fun isPreloaded(): Boolean = birthdayAnimPreloaded
    }

    private val vapDataDownload =
        VapDataDownload()

    // 生日特权信息 LiveData
    val birthdayInfoLiveData = MutableLiveData<BirthdayInfo>()

    /**
     * loadLocalBirthdayInfo assigns LiveData.value, which LiveData only allows on the main thread,
     * so the view model must be created there; with no stored record the LiveData stays null.
     */
    init {
        loadLocalBirthdayInfo()
    }

    /**
     * 重置本地生日状态：
     * - 以默认参数更新内存缓存日期
     * - 预加载标识置为 true
     */
    fun resetBirthdayState() {
        BirthdayInfoLocalStorage.setMemoryCachedDate()
        birthdayAnimPreloaded = true
    }

    fun applyScreenSizeTheme() {
        // 以屏幕尺寸拼接的字符串请求主题
        ThemeHelper.fetchTheme("${DensityUtil.getScreenWidth(AppContextHolder.getContext())}x${DensityUtil.getScreenHeight(AppContextHolder.getContext())}")
    }

    /**
     * 本地更新生日：
     * - 复制当前生日信息，首个字段置为 true
     * - 更新 birthday 字段
     * - 写回 LiveData 与本地存储
     */
    fun updateBirthday(birthday: String) {
        // Nothing happens when no info is held yet or birthday is empty, so this can only edit an
        // existing record, never create one.
        birthdayInfoLiveData.value?.let {
            if (birthday.isNotEmpty()) {
                // The positional copy replaces the first two constructor parameters with true and
                // then birthday; every other field is kept from the current value.
                val newBirthdayInfo = it.copy(true, birthday)
                // postValue lands later on the main thread, so getBirthdayInfo called right after
                // still returns the old record, while storage already holds the new one.
                postBirthdayInfo(newBirthdayInfo)
                BirthdayInfoLocalStorage.saveBirthdayInfo(newBirthdayInfo)
            }
        }
    }

    /**
     * 获取生日特权信息（便捷方法，等价于读取 LiveData.value）
     */
    fun getBirthdayInfo(): BirthdayInfo? = birthdayInfoLiveData.value

    /**
     * 获取开屏动画背景图路径（数据源目录下的 bg.png）。
     */
    fun getBgImagePath(): String? {
        // Returns null when there is no info, no openAnimation or no vapUrl; otherwise it appends
        // bg.png to the data source directory for the cache key.
        val animation = getBirthdayInfo()?.openAnimation
        return animation?.vapUrl?.let {
            // If no file name can be resolved from the URL, the key falls back to a per-user
            // value: user id 42 gives default--vap--42.
            val cacheKey = getVapCacheKey(it)
            vapDataDownload.getDataSourceDir(cacheKey) + "/bg.png"
        }
    }

    /**
     * Same lookup as getBgImagePath, but returns the path VapDataDownload resolves for the key
     * that preloadOpenAnimation passes to getOrDownloadDataSource.
     */
    fun getDataSourcePath(): String? {
        val animation = getBirthdayInfo()?.openAnimation
        return animation?.vapUrl?.let {
            val cacheKey = getVapCacheKey(it)
            vapDataDownload.getDataSourcePath(cacheKey)
        }
    }

    // 获取缓存key
    private fun getVapCacheKey(vapUrl: String): String {
        /** 获取资源名称作为本地key，取不到时使用默认key */
        return DownloadPathResolver.getFileName(vapUrl) ?: "default--vap--${AccountManager.getUserId()}"
    }

    /**
     * 从本地持久化读取生日特权信息，并写回 LiveData。
     */
    private fun loadLocalBirthdayInfo() {
        // A missing local record leaves the LiveData untouched and logs nothing.
        BirthdayInfoLocalStorage.getBirthdayInfo()?.let {
            birthdayInfoLiveData.value = it
            LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "获取到本地生日特权数据:$it")
        }
    }

    /**
     * 判断是否需要播放生日开屏动画。
     * 条件：
     * - 拥有生日数据且是生日当天（服务端标识 + 本地时间再校验）
     * - 配置了 openAnimation 且本地未命中当日缓存
     */
    fun shouldPlayBirthdayAnim(): Boolean {
        val birthdayInfo = birthdayInfoLiveData.value
        return if (birthdayInfo == null) {
            false
        } else {
            // The checks stop at the first false one, so the local-time check and the storage read
            // of today's flag run only after both server flags and openAnimation pass.
            birthdayInfo.hasBirthday
                    && birthdayInfo.onBirthday
                    && birthdayInfo.openAnimation != null
                    && birthdayInfo.isOnBirthdayByLocalTime()
                    && !isLocalBirthdayFlagSet()
        }
    }

    /**
     * 今日是否已有生日开屏的本地缓存标记。
     */
    fun isLocalBirthdayFlagSet(): Boolean {
        return BirthdayInfoLocalStorage.isCachedToday()
    }

    /**
     * 预加载开屏动画资源：
     * - 基于 vapUrl 生成缓存 key
     * - 交由 VapDataDownload 获取或下载数据源
     */
    fun preloadOpenAnimation() {
        preloadOpenAnimation(getBirthdayInfo())
    }

    private fun preloadOpenAnimation(birthdayInfo: BirthdayInfo?) {
        // Returns early on a missing info, openAnimation or vapUrl, or on an empty URL, so no
        // download starts in those cases.
        val vapUrl = birthdayInfo?.openAnimation?.vapUrl ?: return
        if (vapUrl.isEmpty()) return
        LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "开始预加载开屏生日动画资源>>>>>")
        // The path getters use this same key, so the files they point at are the ones fetched
        // here.
        val cacheKey = getVapCacheKey(vapUrl)
        // 结果为空视为失败，仅记录日志
        vapDataDownload.getOrDownloadDataSource(vapUrl, cacheKey) { result, error ->
            if (result.isNullOrEmpty()) {
                LogFactory.getLogger(LogConfig.tag).e("BIRTHDAY_TAG", "预加载开屏生日动画资源失败:$error")
            } else {
                LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "预加载开屏生日动画资源完成，result=$result")
            }
        }
    }

    /**
     * 请求最新生日权益信息（需已登录）。
     * 成功后会：
     * - 持久化到本地
     * - 更新 LiveData（刷新 UI）
     * - isPreloadOpenAnimation 为 true 时预加载动画资源
     */
    fun requestBirthdayInfo() {
        requestBirthdayInfo(false)
    }

    fun requestBirthdayInfo(isPreloadOpenAnimation: Boolean) {
        // Without login nothing is fetched, and the LiveData keeps whatever it already holds.
        if (!AccountManager.isLogin()) {
            LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "用户未登录，无法获取生日特权")
            return
        }

        // The Throwable is created on the caller's thread before doWork, so the failure log can
        // show where the request came from next to the exception's own trace.
        val callStacktrace = Throwable()
        doWork {
            try {
                LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "开始从服务器获取生日特权")
                // A response without data ends the work quietly, and storage and LiveData keep the
                // previous record.
                val birthdayInfo = AccountServer.fetchBirthdayInfo().data ?: return@doWork

                // 仅在接口返回数据后写入本地记录
                BirthdayInfoLocalStorage.saveBirthdayInfo(birthdayInfo)

                // 更新 LiveData 以刷新 UI
                birthdayInfoLiveData.postValue(birthdayInfo)
                LogFactory.getLogger(LogConfig.tag).d("BIRTHDAY_TAG", "从服务器获取生日特权成功:$birthdayInfo")

                // 预加载开屏动画资源
                if (isPreloadOpenAnimation) {
                    // The fetched object is passed in because the postValue above may not have
                    // reached the LiveData yet, and getBirthdayInfo could still return the old
                    // record.
                    preloadOpenAnimation(birthdayInfo)
                }
            } catch (e: Exception) {
                // An exception from the fetch, the save or the post ends up here; nothing is
                // posted, so the old value stays visible.
                LogFactory.getLogger(LogConfig.tag).e("BIRTHDAY_TAG", "从服务器获取生日特权失败:${GsonUtils.getStackTraceString(e, callStacktrace)}")
            }
        }
    }

    /**
     * 已有生日信息时按需预加载动画资源，否则从服务器请求。
     */
    fun refreshBirthdayInfo(isPreloadOpenAnimation: Boolean) {
        // When any record is held, even one read from storage, the server is not asked; only a
        // missing record triggers a fetch.
        if (getBirthdayInfo() != null) {
            if (isPreloadOpenAnimation) {
                preloadOpenAnimation()
            }
        } else {
            requestBirthdayInfo(isPreloadOpenAnimation)
        }
    }

    /**
     * 设置并分发 LiveData 中的生日特权信息（使用 postValue 以兼容后台线程调用）。
     */
    fun postBirthdayInfo(birthdayInfo: BirthdayInfo?) {
        // Null is accepted and clears the held info for observers.
        birthdayInfoLiveData.postValue(birthdayInfo)
    }

}
