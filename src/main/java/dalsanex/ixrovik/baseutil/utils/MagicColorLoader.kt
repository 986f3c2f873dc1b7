/*
 * Turns an image, fetched by URL or read from a local file, into a colour value (or a pair of
 * colours) and passes it to a callback. URL loads run in a coroutine started on the main
 * dispatcher: the bitmap comes from GlideUtils.loadBitmapSuspend, the extraction runs on IO, and
 * the result is delivered back on main. File loads use GlideUtils' callback loader and deliver
 * results through runOnMainThread. Single colours share one LRU and pairs use a smaller one, both
 * keyed by a rule prefix plus the path. Most public methods differ only in that prefix and the
 * extraction function they pass.
 */
package dalsanex.ixrovik.baseutil.utils

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LruCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *@desc 获取图片的颜色值
 */
object MagicColorLoader {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * On the main thread the task runs synchronously before this returns; from any other thread it
     * is queued, so result callbacks always end up on the main thread.
     */
    private fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            mainHandler.post { task() }
        }
    }

    // 缓存取色
    private val colorCache: LruCache<String, Int> =
        LruCache(100)

    // 缓存配对颜色（bookShelf 两色）
    private val pairCache: LruCache<String, Pair<Int, Int>> =
        LruCache(30)


    /**
     * The cache is read every time but used only when needCache is true, while any non-null colour
     * is always written. needCache=false therefore skips only the read; for example
     * loadHsbColor(url, …, needCache=false) still stores its colour under "hsb:url".
     */
    private fun loadColor(
        imageUrl: String?,
        cacheKey: String,
        needCache: Boolean,
        magicFun: (Bitmap) -> Int?,
        result: (Int?) -> Unit
    ) {
        // Starting on Dispatchers.Main means every result(...) call below already runs on the main
        // thread without runOnMainThread.
        appScope().launch(Dispatchers.Main) {
            if (imageUrl.isNullOrEmpty()) {
                result(null)
                return@launch
            }
            // cache check
            val cached = colorCache.get(cacheKey)
            if (needCache && cached != null) {
                result(cached)
                return@launch
            }
            // load bitmap via GlideUtils suspend
            val bitmap = GlideUtils.loadBitmapSuspend(imageUrl)
            if (bitmap == null || bitmap.isRecycled) {
                result(null)
                return@launch
            }
            // compute color on IO
            try {
                // Extraction runs off the main thread; the coroutine resumes on Main before result
                // is called.
                val color = withContext(Dispatchers.IO) {
                    magicFun(bitmap)
                }
                // Null colours are not cached, so a later call for the same key retries the
                // extraction.
                if (color != null) {
                    colorCache.put(cacheKey, color)
                }
                result(color)
            } catch (e: Exception) {
                // Any exception from extraction is reported as a null colour rather than
                // propagated.
                result(null)
            } finally {
                // The loaded bitmap is recycled after the result is delivered, whether extraction
                // succeeded or threw.
                if (!bitmap.isRecycled) bitmap.recycle()
            }
        }
    }

    /**
     * The validation and cache checks run on the caller's thread, and every outcome is handed to
     * result through runOnMainThread.
     */
    private fun loadColorByFile(
        filePath: String?,
        cacheKey: String,
        needCache: Boolean,
        magicFun: (Bitmap) -> Int?,
        result: (Int?) -> Unit
    ) {
        if (filePath.isNullOrEmpty()) {
            Log.d("MagicColorLoader", "loadColorByFile: 图片地址为空")
            runOnMainThread { result(null) }
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            Log.d("MagicColorLoader", "loadColorByFile: 文件不存在")
            runOnMainThread { result(null) }
            return
        }
        val cached = colorCache.get(cacheKey)
        if (needCache && cached != null) {
            Log.d("MagicColorLoader", "loadColorByFile: 缓存存在")
            runOnMainThread { result(cached) }
            return
        }

        // magicFun runs on whichever thread GlideUtils invokes this callback on.
        GlideUtils.loadBitmapFromFile(file) { bitmap ->
            if (bitmap == null || bitmap.isRecycled) {
                Log.d("MagicColorLoader", "loadColorByFile: 图片被回收")
                runOnMainThread { result(null) }
                return@loadBitmapFromFile
            }

            // 取色使用副本，结束后回收副本
            var autoRecycleBitmap: Bitmap? = null
            try {
                // Extraction works on a copy, and only the copy is recycled, so the bitmap handed
                // back by the loader is left untouched.
                autoRecycleBitmap = bitmap.copy(bitmap.config, bitmap.isMutable)
                // If copy returns null, the !! throws and the catch below reports null.
                val color = magicFun(autoRecycleBitmap!!)
                if (color != null) {
                    colorCache.put(cacheKey, color)
                }
                Log.d("MagicColorLoader", "loadColorByFile: 取色成功")
                runOnMainThread { result(color) }
            } catch (e: Exception) {
                Log.d("MagicColorLoader", "loadColorByFile: 图片取色异常，e=${e.message}")
                runOnMainThread { result(null) }
            } finally {
                if (autoRecycleBitmap != null && !autoRecycleBitmap.isRecycled) autoRecycleBitmap.recycle()
            }
        }
    }

    // ---------- Public APIs ----------

    /** The novel channel's card colour of a cover, under the name its big-picture cards call. */
    fun loadColor(imageUrl: String?, result: (Int?) -> Unit) = loadNovelRuleColor(imageUrl, result)

    /**
     * Keys look like "novelRule:<url>", so each rule caches separately for the same image.
     */
    fun loadNovelRuleColor(imageUrl: String?, result: (Int?) -> Unit) =
        loadColor(imageUrl, "novelRule:$imageUrl", true, { bm -> ColorExtractor.dominantColor(bm) }, result)

    fun loadRecommendRuleColor(imageUrl: String?, result: (Int?) -> Unit) =
        loadColor(
            imageUrl,
            "recommendRule:$imageUrl",
            true,
            { bm -> ColorExtractor.recommendColor(bm) },
            result
        )

    fun loadRecommendRuleV2Color(imageUrl: String?, result: (Int?) -> Unit) =
        loadColor(
            imageUrl,
            "recommendRuleV2:$imageUrl",
            true,
            { bmp -> ColorExtractor.recommendColorV2(bmp) },
            result
        )

    fun loadBookShelfRuleColor(imageUrl: String?, result: (Int?) -> Unit) =
        loadColor(
            imageUrl,
            "bookShelfRule:$imageUrl",
            true,
            { bmp -> ColorExtractor.bookShelfColor(bmp) },
            result
        )

    /**
     * Pairs go to pairCache, so they never collide with single-colour keys.
     */
    fun loadBookShelfPair(imageUrl: String?, result: (Pair<Int, Int>?) -> Unit) =
        loadColorPair(imageUrl, "bookShelf:$imageUrl", true, { bmp -> ColorExtractor.pair(bmp) }, result)

    /**
     * The key ignores adjustBrightness, adjustSaturation and defaultColor, so a cached colour
     * computed with one set of values is returned for another. A null result is replaced with
     * defaultColor.
     */
    fun loadHsbColor(
        imageUrl: String?,
        adjustBrightness: Float,
        adjustSaturation: Float,
        defaultColor: Int,
        needCache: Boolean,
        result: (Int?) -> Unit
    ) = loadColor(
        imageUrl,
        "hsb:$imageUrl",
        needCache,
        { bmp ->
            ColorExtractor.hsb(
                bmp,
                adjustBrightness,
                adjustSaturation,
                defaultColor
            )
        },
        { color ->
            result(color ?: defaultColor)
        }
    )

    /**
     * Shares the "bannerRule:" prefix with loadBannerRuleColorV2 and loadBannerRecommendFromUrl,
     * so whichever of them runs first for a URL supplies the cached colour the others get.
     */
    fun loadBannerRuleColor(imageUrl: String?, result: (Int?) -> Unit) = loadColor(
        imageUrl,
        "bannerRule:$imageUrl",
        true,
        { bitmap ->
            ColorPicker.pick(ColorExtractor.averageColor(bitmap), ColorPicker.defaultValue())
        },
        result
    )

    fun loadBannerRuleColorV2(imageUrl: String?, result: (Int?) -> Unit) = loadColor(
        imageUrl,
        "bannerRule:$imageUrl",
        true,
        { bitmap ->
            ColorExtractor.bannerRuleColor(bitmap)
        },
        result
    )

    /**
     * Also uses the "bannerRule:" prefix, keyed by the file path instead of a URL.
     */
    private fun loadBannerColorFromFile(
        filePath: String?,
        result: (Int?) -> Unit
    ) = loadColorByFile(
        filePath,
        "bannerRule:$filePath",
        true,
        { bitmap -> ColorExtractor.bannerColor(bitmap) },
        result
    )

    /**
     * isHttpUrl alone decides the loader; a local path passed with true is fetched through the URL
     * loader instead.
     */
    fun loadColorForRecommendBanner(
        isHttpUrl: Boolean,
        imageUrl: String?,
        result: (Int?) -> Unit
    ) {
        Log.d("MagicColorLoader", "loadColorForRecommendBanner: isHttpUrl=${isHttpUrl},imageUrl=${imageUrl}")
        if (isHttpUrl) {
            //网络地址，请求网络加载图片
            loadBannerRecommendFromUrl(imageUrl, result)
        } else {
            //本地地址，直接加载本地文件
            loadBannerColorFromFile(imageUrl, result)
        }
    }

    private fun loadBannerRecommendFromUrl(imageUrl: String?, result: (Int?) -> Unit) = loadColor(
        imageUrl,
        "bannerRule:$imageUrl",
        true,
        { bitmap ->
            ColorExtractor.bannerColor(bitmap)
        },
        result
    )


    /**
     * Same flow as loadColor, but it reads and writes pairCache. The cache is read always but used
     * only when needCache is true.
     */
    private fun loadColorPair(
        imageUrl: String?,
        cacheKey: String,
        needCache: Boolean,
        magicFun: (Bitmap) -> Pair<Int, Int>?,
        result: (Pair<Int, Int>?) -> Unit
    ) {
        appScope().launch(Dispatchers.Main) {
            if (imageUrl.isNullOrEmpty()) {
                result(null)
                return@launch
            }
            val cached = pairCache.get(cacheKey)
            if (needCache && cached != null) {
                result(cached)
                return@launch
            }
            val bitmap = GlideUtils.loadBitmapSuspend(imageUrl)
            if (bitmap == null || bitmap.isRecycled) {
                // This already runs on Main, so runOnMainThread calls result synchronously here.
                runOnMainThread { result(null) }
                return@launch
            }
            try {
                val pair = withContext(Dispatchers.IO) { magicFun(bitmap) }
                if (pair != null) {
                    pairCache.put(cacheKey, pair)
                }
                result(pair)
            } catch (e: Exception) {
                result(null)
            } finally {
                // Recycled after delivery or failure, as in loadColor.
                if (!bitmap.isRecycled) bitmap.recycle()
            }
        }
    }

}
