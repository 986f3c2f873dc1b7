/*
 * Picks the theme whose time window holds the current time and hands it out only once all of its
 * images are in the GlideUtils disk cache. The theme list comes from the DataResult stored in
 * KeyValueStore when the object is first used, and fetchTheme replaces it with the server's list.
 * Both paths run pickCurrentTheme, then preloadImages for every theme, then warmupCurrentTheme.
 * Every getter goes through canShowTheme, which shares themeReady and needsCheck with
 * clearCurrentTheme, so the cache check runs once per chosen theme. The async getters compute on
 * defaultScope and call back on the main dispatcher.
 */
package dalsanex.ixrovik.listen.book.utils

import applog.LogConfig
import applog.LogFactory
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.model.BirthdayInfo
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchWithScope
import dalsanex.ixrovik.listen.book.data.ThemeInfo
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.usercenternew.utils.BirthdayInfoLocalStorage
import com.google.gson.reflect.TypeToken
import jsonutil.JsonParser
import d10.Observable
import d10.ObservableEmitter
import d10.ObservableOnSubscribe
import h10.Consumer
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import o10.Schedulers

object ThemeHelper {
    // 检查合法, 头图可以展示
    @Volatile
    private var themeReady = false

    // 是否需要重新检查
    @Volatile
    private var needsCheck = true

    /**
     * Null when no theme's window holds the current time; set only by pickCurrentTheme and cleared
     * only by clearCurrentTheme.
     */
    private var currentTheme: ThemeInfo? = null

    /**
     * Runs once, on first access to ThemeHelper, and restores the list that fetchTheme last stored
     * under the same key.
     */
    init {
        // local currentTheme
        val skinJsonData = KeyValueStore.instance.getString("app_skin_cur_data", "")
        LogFactory.getLogger().debug("ThemeHelper", "初始化皮肤数据，skinJsonData = $skinJsonData")
        if (!ClipboardUtil.isBlank(skinJsonData)) {
            // Only status 0 with non-null data is used, the same test fetchTheme applies; anything
            // else leaves currentTheme null.
            val dataResult = JsonParser().fromJson(skinJsonData, object : TypeToken<DataResult<List<ThemeInfo>>>() {}.type) as DataResult<List<ThemeInfo>>?
            if (dataResult != null && dataResult.data != null && dataResult.status == 0) {
                val themes = dataResult.data
                pickCurrentTheme(themes)
                preloadImages(themes)
                warmupCurrentTheme()

                if (currentTheme != null) {
                    LogFactory.getLogger().debug("ThemeHelper", "找到当天可以展示的皮肤，skinId=${currentTheme?.id},skinName=${currentTheme?.name}")
                } else {
                    LogFactory.getLogger().debug("ThemeHelper", "未找到找到当天可以展示的皮肤")
                }
            }
        }
    }

    @JvmStatic
    fun fetchTheme(source: String?) {
        LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper", "checkGetTheme")
        // check server always
        DislikeApi.getThemeInfoVersion(source, "")
            .m0(Schedulers.c())
            .subscribe(
                Consumer { themeInfoVersion ->
                    val dataResult = themeInfoVersion?.dataResult
                    if (dataResult != null && dataResult.data != null && dataResult.status == 0) {
                        // The whole DataResult is written back, so the next start's init parses
                        // exactly this list.
                        val skinJsonData = JsonParser().toJson(dataResult)
                        KeyValueStore.instance.putString("app_skin_cur_data", skinJsonData)

                        // Reset and pick share the monitor that @Synchronized canShowTheme takes,
                        // so a check cannot run between clearing the old theme and choosing the
                        // new one.
                        synchronized(ThemeHelper) {
                            clearCurrentTheme()
                            pickCurrentTheme(dataResult.data)
                        }
                        LogFactory.getLogger().debug("ThemeHelper", "从服务器获取到皮肤数据 = $skinJsonData")

                        // Preloading runs in the background, so the warmup check may still find
                        // images missing; it then leaves needsCheck set and a later getter checks
                        // again.
                        preloadImages(dataResult.data)
                        warmupCurrentTheme()
                    }
                },
                Consumer {
                }
            )
    }

    /**
     * Scans in list order and keeps the first theme whose window matches; when none matches,
     * currentTheme keeps its earlier value, which is null on both call paths.
     */
    private fun pickCurrentTheme(themes: List<ThemeInfo?>?) {
        if (CollectionUtil.isEmpty(themes)) {
            return
        }
        for (theme in themes!!) {
            if (theme == null) {
                continue
            }
            val now = System.currentTimeMillis()
            val startTime = theme.startTime
            val endTime = theme.endTime

            // A start or end time of zero or below counts as unset, so that theme is skipped.
            if (now <= 0 || startTime <= 0 || endTime <= 0) {
                continue
            }
            // Both ends are inclusive: with startTime 1000 and endTime 2000, a now of 1000, 1500
            // or 2000 picks the theme, while 2001 does not.
            if (now in startTime..endTime) {
                currentTheme = theme
                break
            }
        }
    }

    private fun preloadImages(themes: List<ThemeInfo>?) {
        Observable.create(ThemePreloader(themes))
            .m0(Schedulers.c())
            .g0()
    }

    /**
     * Forces the next canShowTheme call to run the full disk-cache check again.
     */
    @Synchronized
    private fun clearCurrentTheme() {
        currentTheme = null
        needsCheck = true
        themeReady = false
    }

    /**
     * Does nothing without a current theme; otherwise it runs the check in the background, so that
     * later synchronous getters usually find a stored result.
     */
    private fun warmupCurrentTheme() {
        val theme = currentTheme ?: return
        launchWithScope(defaultScope()) {
            canShowTheme(theme)
        }
    }

    @Synchronized
    private fun canShowTheme(themeInfo: ThemeInfo?): Boolean {
        LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper", "themeInfo1 $themeInfo")
        // The birthday rule returns before the flags are touched, so it applies on every call and
        // leaves the stored result as it was.
        if (DeviceUtil.isIos()) {
            // 生日当天不展示皮肤
            val birthdayInfo: BirthdayInfo? = BirthdayInfoLocalStorage.getBirthdayInfo()
            if (birthdayInfo != null && birthdayInfo.onBirthday && birthdayInfo.isOnBirthdayByLocalTime) {
                return false
            }
        }

        // The check runs once per theme. Later calls return the stored flag, whatever themeInfo is
        // passed, until clearCurrentTheme sets needsCheck again or an image was still missing.
        if (needsCheck) {
            needsCheck = false
            themeReady = false

            // A null theme still uses up the check: themeReady stays false until clearCurrentTheme
            // sets needsCheck again.
            if (themeInfo != null) {
                val urlList = collectImageUrls(themeInfo)
                LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper", "urlList $urlList")
                // A theme without any non-blank image URL counts as ready at once.
                if (CollectionUtil.isEmpty(urlList)) {
                    themeReady = true
                } else {
                    // 所有图片都已在磁盘缓存中才可展示
                    for (url in urlList!!) {
                        val uri = DensityUtil.parseUri(url)
                        if (!GlideUtils.isInDiskCache(uri)) {
                            // Stops at the first image missing from the disk cache. themeReady
                            // stays false and needsCheck is set again, so a later call rechecks.
                            needsCheck = true
                            return themeReady
                        }
                    }
                    themeReady = true
                }
            }
        }
        return themeReady
    }

    /**
     * Returns null only for a null theme. Otherwise it returns a list that may be empty, with the
     * top navbarCover first and then the bottom fields in fixed order, up to 22 entries. The same
     * list drives both the readiness check and the preloading.
     */
    @JvmStatic
    fun collectImageUrls(themeInfo: ThemeInfo?): List<String>? {
        if (themeInfo == null) return null
        val list = mutableListOf<String>()
        collectTopCover(list, themeInfo)
        collectBottomIcons(list, themeInfo)
        return list

    }

    private fun collectTopCover(list: MutableList<String>, themeInfo: ThemeInfo) {
        addImageUrl(list, themeInfo.top.navbarCover)
    }

    private fun collectBottomIcons(list: MutableList<String>, themeInfo: ThemeInfo) {
        addImageUrl(list, themeInfo.bottom.listenIcon)
        addImageUrl(list, themeInfo.bottom.listenIconPicked)
        addImageUrl(list, themeInfo.bottom.bookShelfIcon)
        addImageUrl(list, themeInfo.bottom.bookShelfIconPicked)
        addImageUrl(list, themeInfo.bottom.vipIcon)
        addImageUrl(list, themeInfo.bottom.vipIconPicked)
        addImageUrl(list, themeInfo.bottom.liveIcon)
        addImageUrl(list, themeInfo.bottom.liveIconPicked)
        addImageUrl(list, themeInfo.bottom.myIcon)
        addImageUrl(list, themeInfo.bottom.myIconPicked)
        addImageUrl(list, themeInfo.bottom.findIcon)
        addImageUrl(list, themeInfo.bottom.findIconPicked)
        addImageUrl(list, themeInfo.bottom.accountIcon)
        addImageUrl(list, themeInfo.bottom.accountIconPicked)
        addImageUrl(list, themeInfo.bottom.playerIcon)
        addImageUrl(list, themeInfo.bottom.bgCover)
        addImageUrl(list, themeInfo.bottom.bottomPlayerBg)
        addImageUrl(list, themeInfo.bottom.oeIcon)
        addImageUrl(list, themeInfo.bottom.oeIconPicked)
        addImageUrl(list, themeInfo.bottom.musicIcon)
        addImageUrl(list, themeInfo.bottom.musicIconPicked)
    }

    /**
     * Null or blank URLs are dropped and duplicates are kept, so two fields with the same URL add
     * two entries.
     */
    private fun addImageUrl(list: MutableList<String>, url: String?) {
        val safeUrl = if (url == null || ClipboardUtil.isBlank(url)) null else url
        if (safeUrl != null) {
            list.add(safeUrl)
        }
    }

    /**
     * Besides passing canShowTheme, the theme must have a top part with a non-blank navbarCover,
     * otherwise the callback gets null.
     */
    @JvmStatic
    fun getThemeInfoTopAsync(callback: ResultCallback<ThemeInfo>) {
        launchWithScope(defaultScope()){
            LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper","getThemeInfoTopAsync currentThemeInfo$currentTheme")
            val canShow = canShowTheme(currentTheme)
            LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper","canShow$canShow")
            val skinInfo = if (canShow && currentTheme?.top != null && !ClipboardUtil.isBlank(currentTheme?.top?.navbarCover)) currentTheme else null
            withContext(Dispatchers.Main){
                LogFactory.obtainLogger(LogConfig.bridge).debug("ThemeHelper","result$skinInfo")
                callback.onResult(skinInfo)
            }

        }
    }

    /**
     * Receives null whenever no theme may be shown.
     */
    interface ResultCallback<T> {
        fun onResult(result: T?)
    }

    /**
     * Runs on the caller's thread, so it may wait for the lock and perform the disk-cache check
     * there when needsCheck is set.
     */
    @JvmStatic
    fun getShowableTheme(): ThemeInfo? {
        LogFactory.getLogger(LogConfig.bridge).debug("ThemeHelper","getThemeInfo")
        return if (canShowTheme(currentTheme)) currentTheme else null
    }

    @JvmStatic
    fun getThemeInfoAsync(callback: ResultCallback<ThemeInfo>) {
        launchWithScope(defaultScope()){
            val canShow = canShowTheme(currentTheme)
            withContext(Dispatchers.Main){
                callback.onResult(if(canShow) currentTheme else null)
            }

        }
    }

    /**
     * Synchronous form of getThemeInfoTopAsync, except that a null top also yields null here.
     */
    @JvmStatic
    fun getThemeWithNavbarCover(): ThemeInfo? {
        return if (canShowTheme(currentTheme) && !ClipboardUtil.isBlank(currentTheme?.top?.navbarCover)) currentTheme else null
    }

    /**
     * Passes only the bottom part, or null when the theme cannot be shown.
     */
    @JvmStatic
    fun getThemeInfoBottomAsync(callback: ResultCallback<ThemeInfo.Bottom>) {
        launchWithScope(defaultScope()){
            val bottom = if (canShowTheme(currentTheme)) currentTheme?.bottom else null
            withContext(Dispatchers.Main){
                callback.onResult(bottom)
            }
        }
    }

    /**
     * Requests every image of every theme in the list, not only the current one, and skips those
     * already in the disk cache. It never calls the emitter.
     */
    private class ThemePreloader(private val themes: List<ThemeInfo>?) : ObservableOnSubscribe<Any> {

        override fun subscribe(emitter: ObservableEmitter<Any>) {
            if (CollectionUtil.isEmpty(themes)) {
                return
            }
            for (theme in themes!!) {
                val imageUrls = collectImageUrls(theme)
                if (imageUrls != null) {
                    for (urlStr in imageUrls) {
                        val uri = DensityUtil.parseUri(urlStr)
                        if (!GlideUtils.isInDiskCache(uri)) {
                            GlideUtils.preloadUri(uri)
                        }
                    }
                }
            }
        }
    }
}
