/*
 * Parses each page's preload list from a config response into animation assets, keeps them in a
 * concurrent map keyed by page name, and queues their downloads on a background executor.
 * refreshConfigAndPreloadAll has to run first: it fills the map, sets configLoaded and submits the
 * downloads, while an atomic flag makes overlapping refreshes return at once. checkPageAssetsState
 * then asks HippyAnimationAssetDownloader about each asset of a page, folds the answers into one
 * PageAssetsState and queues the page again when something is missing. canShowServerHippyPopup
 * turns that state into a show or block decision.
 */
package dalsanex.ixrovik.lib.hippy.preload

import android.net.Uri
import dalsanex.ixrovik.commonlib.down.DownloadPathResolver
import cl.LogConfig
import cl.LogFactory
import j1.BackgroundExecutor
import org.json.JSONArray
import sy.ConfigItem
import sy.ConfigResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hippy 动画资源管理器
 *
 * 职责：
 * 1. 解析 Hippy 配置的 preloadRes 字段（宿主侧过滤非 pag/vap，只允许原样 URL）
 * 2. 触发资源预下载
 * 3. 提供弹窗等级检查（决策入口）
 */
object HippyPreloadAssetsManager {

    private const val TAG = "HIPPY_PRELOAD_ASSETS"

    /** 页面资源映射：pageName -> List<HippyAnimationAsset> */
    private val pageAssetsMap = ConcurrentHashMap<String, List<HippyAnimationAsset>>()

    /** 是否正在刷新中（防止重入） */
    private val isRefreshing = AtomicBoolean(false)

    /** 是否已加载过配置 */
    private val configLoaded = AtomicBoolean(false)

    // ========== 公开 API ==========

    /**
     * 刷新配置并预下载所有资源
     *
     * @param config 配置刷新成功后返回的完整配置
     */
    fun refreshConfigAndPreloadAll(config: ConfigResponse?) {
        // Only the caller that flips the flag from false to true goes on; a concurrent caller
        // returns without waiting, and the config it passed is not parsed.
        if (!isRefreshing.compareAndSet(false, true)) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 已在刷新中，跳过")
            return
        }

        try {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 开始刷新预加载配置")

            val list: ArrayList<ConfigItem>? = config?.items
            if (list.isNullOrEmpty()) {
                LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] Hippy 配置列表为空")
                // configLoaded is set even with no items, so checkPageAssetsState stops reporting
                // DOWNLOADING and answers from the map instead.
                configLoaded.set(true)
                return
            }

            list.forEach { configItem ->
                val pageName = configItem.pageName ?: return@forEach
                val jsonStr = configItem.json

                if (jsonStr.isNullOrBlank()) return@forEach
                val assets = parsePreloadRes(pageName, jsonStr)
                // A page whose list parses to nothing is not written, so any entry the map already
                // holds for that page stays as it was.
                if (assets.isNotEmpty()) {
                    pageAssetsMap[pageName] = assets
                }
            }

            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 解析完成: 共 ${pageAssetsMap.values.sumOf { it.size }} 个资源")

            configLoaded.set(true)

            // 触发预下载
            preloadAllAssets()

        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.DEFAULT).e(TAG, "[Manager] refreshConfigAndPreloadAll 异常: ${e.message}")
            // Marking the config as loaded after an exception lets page checks go on with whatever
            // entries were stored before the failure.
            configLoaded.set(true)
        } finally {
            // Resetting in finally also covers the early return and the exception path, so later
            // refreshes are never locked out.
            isRefreshing.set(false)
        }
    }

    /**
     * 解析 preloadRes JSON 字符串
     *
     * 示例输入: ["https://xxx/ad_splash.pag"]
     * 宿主解析规则：
     * - `.pag`：key = 文件名
     * - `.vap`：key = DownloadPathResolver 解析结果
     *
     * @param pageName 页面名称
     * @param jsonStr preloadRes 字段值
     * @return 动画资源列表
     */
    private fun parsePreloadRes(pageName: String, jsonStr: String): List<HippyAnimationAsset> {
        val assets = mutableListOf<HippyAnimationAsset>()
        // Malformed JSON is caught here, and the entries built before the failing index are still
        // returned.
        try {
            val jsonArray = JSONArray(jsonStr)
            for (i in 0 until jsonArray.length()) {
                val url = jsonArray.optString(i)
                if (url.isNullOrBlank()) continue

                val type = HippyAnimationAssetType.fromUrl(url)
                // Only PAG and VAP entries are kept; any other type is logged and skipped.
                if (type == HippyAnimationAssetType.UNKNOWN) {
                    LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 跳过未知类型资源: entry=$pageName, url=$url")
                    continue
                }

                val targetName = resolveTargetName(url, type)
                if (targetName.isNullOrBlank()) {
                    LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 无法解析 targetName: entry=$pageName, url=$url")
                    continue
                }

                assets.add(HippyAnimationAsset(pageName, url, type, targetName))
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.DEFAULT).e(TAG, "[Manager] parsePreloadRes 异常: entry=$pageName, error=${e.message}")
        }
        return assets
    }

    /**
     * 根据类型获取 targetName（缓存文件名/key）
     */
    private fun resolveTargetName(url: String, type: HippyAnimationAssetType): String? {
        return when (type) {
            HippyAnimationAssetType.PAG -> {
                try {
                    Uri.parse(url).path?.substringAfterLast('/')
                } catch (e: Exception) {
                    null
                }
            }
            HippyAnimationAssetType.VAP -> {
                DownloadPathResolver.getFileName(url)
            }
            else -> null
        }
    }

    /**
     * 触发页面资源下载
     * 仅负责触发 downloadIfNeeded，不返回状态影响展示
     *
     * @param pageName 页面名称
     */
    private fun triggerPageAssetsDownload(pageName: String, assets: List<HippyAnimationAsset>) {
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 触发页面资源下载: pageName=$pageName, count=${assets.size}")

        // One task downloads a page's assets one after another. Each asset has its own try, so a
        // failing asset does not stop the rest.
        BackgroundExecutor.getInstance().execute {
            assets.forEach {
                try {
                    HippyAnimationAssetDownloader.downloadIfNeeded(it)
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig.DEFAULT).e(TAG, "[Manager] 页面资源下载异常: ${e.message}")
                }
            }
        }
    }

    /**
     * 预下载所有资源
     */
    private fun preloadAllAssets() {
        // Flattening across pages means an asset listed by two pages is submitted twice; whether
        // it is fetched twice depends on downloadIfNeeded.
        val allAssets = pageAssetsMap.values.flatten()
        if (allAssets.isEmpty()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 无需预下载的资源")
            return
        }

        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 开始预下载 ${allAssets.size} 个动画资源")

        // Unlike a page-triggered download, each asset gets its own task here, so assets can
        // download in parallel.
        allAssets.forEach { asset ->
            BackgroundExecutor.getInstance().execute {
                try {
                    HippyAnimationAssetDownloader.downloadIfNeeded(asset)
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig.DEFAULT).e(TAG, "[Manager] 预下载异常: type=${asset.type}, target=${asset.targetName}, error=${e.message}")
                }
            }
        }

        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 预下载流程已提交")
    }

    // ========== 弹窗等级检查 API（决策入口）==========

    /**
     * 【决策入口】检查服务器 Hippy 弹窗是否可以展示
     *
     * 使用场景：服务器下发的 Hippy 动画弹窗
     *
     * 规则：
     * 1. 状态为 NO_ASSETS 或 READY 时才放行
     * 2. 其他状态直接拦截
     *
     * @param pageName 页面名称
     * @return true=允许展示, false=拦截
     */
    fun canShowServerHippyPopup(pageName: String): Boolean {
        val state = checkPageAssetsState(pageName)

        // DOWNLOADING, FAILED and MISSING_AND_STARTED all block the popup.
        val allowed = state == PageAssetsState.NO_ASSETS || state == PageAssetsState.READY

        if (!allowed) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] 服务器弹窗被拦截: pageName=$pageName, state=$state")
        }

        return allowed
    }

    /**
     * 【决策入口】检查页面资源状态
     * 同时：若发现资源缺失会触发下载
     *
     * @param pageName 页面名称
     * @return 页面资源状态
     */
    fun checkPageAssetsState(pageName: String): PageAssetsState {
        // Before the first load finishes, the answer is DOWNLOADING while a refresh is running and
        // NO_ASSETS otherwise, so a popup is allowed when no config has been processed yet.
        if (!configLoaded.get()) {
            return if (isRefreshing.get()) PageAssetsState.DOWNLOADING else PageAssetsState.NO_ASSETS
        }

        val assets = pageAssetsMap[pageName] ?: return PageAssetsState.NO_ASSETS
        if (assets.isEmpty()) return PageAssetsState.NO_ASSETS

        var hasDownloading = false
        var hasFailed = false
        var hasMissing = false

        // Each asset falls into exactly one bucket, checked in order: ready, downloading, failed,
        // otherwise missing.
        for (asset in assets) {
            if (HippyAnimationAssetDownloader.isAssetReady(asset)) continue
            if (HippyAnimationAssetDownloader.isDownloading(asset)) {
                hasDownloading = true
                continue
            }
            if (HippyAnimationAssetDownloader.isFailed(asset)) {
                hasFailed = true
                continue
            }
            hasMissing = true
        }

        // 全部就绪
        if (!hasDownloading && !hasFailed && !hasMissing) {
            return PageAssetsState.READY
        }

        // Downloading takes priority, and FAILED needs every non-ready asset to have failed.
        // Example: one ready, one failed and one missing asset gives MISSING_AND_STARTED, and all
        // three are handed to the download task, including the ready one.
        return when {
            // 有下载中 则返回下载中
            hasDownloading -> PageAssetsState.DOWNLOADING
            // 全都失败 则返回失败
            hasFailed && !hasMissing && !hasDownloading -> PageAssetsState.FAILED
            // 其他缺失状态 触发下载 返回缺失开始中
            else -> {
                triggerPageAssetsDownload(pageName, assets)
                PageAssetsState.MISSING_AND_STARTED
            }
        }
    }

    /**
     * 触发指定页面的资源下载
     *
     * @param pageName 页面名称
     */
    fun triggerDownloadForPage(pageName: String) {
        // Unlike checkPageAssetsState, this does not look at configLoaded; it logs and does
        // nothing until the page has assets in the map.
        val assets = pageAssetsMap[pageName]
        if (assets.isNullOrEmpty()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "[Manager] triggerDownloadForPage 无资源: pageName=$pageName")
            return
        }
        triggerPageAssetsDownload(pageName, assets)
    }
}
