/*
 * Wraps Glide for blurred view loads, bitmap fetches delivered through callbacks, an Rx emitter or
 * coroutines, cache warming, and cache checks and clears. Each fetch builds a Glide request from a
 * RequestManager, which comes from the app context, a given context or view, or requestManagerOf.
 * The decoded Bitmap goes to a CustomTarget whose ready, failed and cleared hooks map onto the
 * caller's callback. ImageMemoryCache is the shared state: preloadToMemory and preToCacheSuspend
 * fill it, and getCachedBitmap reads it. Paths that wait on a FutureTarget run on a background
 * executor or the IO dispatcher. Several paths copy the bitmap before the request is cleared, so
 * the caller keeps pixels Glide no longer holds.
 */
package dalsanex.ixrovik.baseutil.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import executor.BackgroundExecutor
import io.reactivex.ObservableEmitter
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Holds no fields; every piece of shared state lives in Glide's caches or in ImageMemoryCache.
 */
object GlideUtils {

    /** 带模糊变换的加载 */
    @JvmStatic
    fun loadTransformed(
        iv: ImageView,
        placeholderRes: Int,
        errorRes: Int,
        fallbackRes: Int,
        sampling: Int,
        radius: Int,
    ) {
        // No image source is passed, only resource ids plus the blur options; the null sits where
        // loadUriWithListener passes its RequestListener.
        val options = buildOptions(sampling, radius)
        ImageLoader.loadResource(iv, placeholderRes, errorRes, fallbackRes, null, options)
    }

    /** Uri 加载的重载，直接使用 Uri 而非 url */
    @JvmStatic
    fun loadUriTransformed(
        iv: ImageView,
        uri: Uri,
        placeholderRes: Int,
        errorRes: Int,
        sampling: Int,
        radius: Int,
    ) {
        val options = buildOptions(sampling, radius)
        ImageLoader.loadUri(iv, uri, placeholderRes, errorRes, null, options)
    }

    /** Uri 加载的可变形重载，支持 requestListener；模糊参数缺失时不加载 */
    @JvmStatic
    fun loadUriWithListener(
        view: ImageView?,
        uri: Uri?,
        placeholderRes: Int?,
        errorRes: Int?,
        sampling: Int?,
        radius: Int?,
        requestListener: RequestListener<Drawable>?,
    ) {
        // When either blur parameter is missing nothing is loaded and the view is left as it is; a
        // null view, uri or resource id is passed on to ImageLoader unchanged.
        if (sampling == null || radius == null) return
        val options = buildOptions(sampling, radius)
        ImageLoader.loadUri(view, uri, placeholderRes, errorRes, requestListener, options)
    }

    // 定义回调接口
    interface BitmapCallback {
        /**
         * Used by the url-based loadBitmap, loadBitmapFromUri and loadUriWithSize; in the first
         * two, a cleared request also ends in onError, so a caller may see onError after
         * onSuccess.
         */
        fun onSuccess(bitmap: Bitmap)
        fun onError(error: Throwable)
    }

    /**
     * 异步获取网络图片对应的Bitmap
     *
     * 本方法通过Glide库异步加载网络图片，并将其转换为Bitmap对象
     *
     * @param url 网络图片的URL地址，用于指定要加载的图片
     * @param callback 回调函数，用于处理加载成功或失败的情况
     */
    @JvmStatic
    fun loadBitmap(url: String?, callback: BitmapCallback) {
        // 检查URL是否有效，如果为空则回调错误信息
        if (url.isNullOrEmpty()) {
            // A null or empty url fails at once on the caller's thread, before any Glide request
            // is built.
            callback.onError(Throwable("地址为空，获取图片失败"))
        } else {
            // 使用Glide异步加载图片
            Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(DensityUtil.formatUrl(url))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .disallowHardwareConfig() // 不使用硬件加速
                .into(object : CustomTarget<Bitmap>() {
                    // PREFER_ARGB_8888 with disallowHardwareConfig yields a software bitmap whose
                    // pixels can be read; it is handed over as Glide gave it, without a copy.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback.onSuccess(resource)
                    }

                    // A clear goes through the same error callback as a failed load, told apart
                    // only by its message.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        callback.onError(Throwable("已经被回收了"))
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callback.onError(Throwable("图片获取失败"))
                    }
                })
        }
    }

    /**
     * Plain alias of loadBitmapIfAlive for callers using the lambda form.
     */
    @JvmStatic
    fun loadBitmap(context: Context?, url: String?, callback: (Bitmap?) -> Unit) = loadBitmapIfAlive(context, url, callback)

    @JvmStatic
    fun loadBitmapIfAlive(context: Context?, url: String?, callback: (Bitmap?) -> Unit) {
        // Returns a null bitmap synchronously when ClipboardUtil.isEmpty reports the url empty,
        // when the context is null, or when it is an Activity already destroyed; Glide.with throws
        // for a destroyed Activity.
        if (ClipboardUtil.isEmpty(url) || context == null || (context is Activity && context.isDestroyed)) return callback.invoke(null)
        // When the context is an Activity the request follows its lifecycle, so it can stop before
        // any callback fires.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(object : CustomTarget<Bitmap>() {
                // The mutable ARGB_8888 copy is owned by the caller alone, so Glide may reuse or
                // recycle the original without touching what the callback received.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Glide 会回收 resource 对象，需要 copy 一份再使用
                    val bitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                    Log.d("GlideUtils", "这里调用频繁吗")
                    callback(bitmap) //在 glide回收 resource前，返回新的bitmap
                }

                // Empty, so a clear never calls back; a request cleared before it finishes
                // therefore never invokes the callback at all.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.invoke(null)
                }
            })
    }

    /** [loadBitmapIfAlive] with the app's context, suspended until the bitmap (or null) is there. */
    suspend fun loadBitmapSuspend(url: String?): Bitmap? = kotlinx.coroutines.suspendCancellableCoroutine { cont ->
        loadBitmapIfAlive(AppContextHolder.getContext(), url) { bitmap ->
            if (cont.isActive) cont.resumeWith(Result.success(bitmap))
        }
    }

    @JvmStatic
    fun loadBitmapFromFile(file: File?, callback: (Bitmap?) -> Unit) {
        // A null or missing file gives null at once; on success the callback receives Glide's own
        // bitmap, not a copy.
        if (file == null || !file.exists()) return callback.invoke(null)
        Glide.with(AppContextHolder.getContext())
            .asBitmap()
            .load(file)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback(resource)
                }

                // Clearing reports null, so the callback can run twice: first with the bitmap,
                // then with null when the target is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                    callback(null)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback(null)
                }
            })
    }

    /**
     * 异步加载网络图片并在加载完成后回调Bitmap对象
     *
     * 此方法通过Glide库从网络加载图片，并将其转换为Bitmap对象传递给回调函数
     *
     * @param view 用于绑定Glide请求的View
     * @param url 网络图片的URL，用于指定要加载的图片
     * @param callback 回调函数，用于处理加载完成后的Bitmap对象
     */
    @JvmStatic
    fun loadBitmapIntoView(view: ImageView?, url: String?, callback: (Bitmap?) -> Unit) {
        // Null for an empty url or a null view; Glide.with(view) binds the request to the Fragment
        // or Activity hosting the view.
        if (ClipboardUtil.isEmpty(url) || view == null) return callback.invoke(null)
        Glide.with(view)
            .asBitmap()
            .load(url)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(object : CustomTarget<Bitmap>() {
                // Same copy-before-return rule as loadBitmapIfAlive.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Glide 会回收 resource 对象，需要 copy 一份再使用
                    val bitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                    Log.d("GlideUtils", "需要copy一份，避免被glide回收掉")
                    callback(bitmap) //在 glide回收 resource前，返回新的bitmap
                }

                // A clear never calls back, matching loadBitmapIfAlive.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.invoke(null)
                }
            })
    }

    /**
     * 从URI异步加载位图并通过回调函数返回结果
     *
     * 此方法使用Glide库从给定的URI加载图片，并将其转换为位图（Bitmap）
     *
     * 参数说明：
     * - context: 上下文对象，用于Glide加载图片
     * - uri: 图片的URI，可以是任意来源的图片链接
     * - callback: 回调接口，用于处理加载成功或失败的情况
     */
    @JvmStatic
    fun loadBitmapFromUri(
        context: Context,
        uri: Uri?,
        callback: BitmapCallback
    ) {
        // 检查URI是否为空，如果为空则直接回调错误
        if (uri == null) {
            // A null uri fails synchronously, before Glide is called.
            callback.onError(Exception("uri 为空"))
            return
        }

        // 使用Glide异步加载位图
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .disallowHardwareConfig()  // 不使用硬件加速
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(object : CustomTarget<Bitmap>() {
                // Delivered without a copy; disallowHardwareConfig keeps it a software bitmap.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 图片加载成功，回调成功结果
                    callback.onSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // 图片加载被清除，回调错误信息
                    callback.onError(Throwable("已经被回收了"))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 图片加载失败，回调错误信息
                    callback.onError(Throwable("加载失败"))
                }
            })
    }

    /**
     * 从指定的地址加载图片，加载成功后通过emitter发送 t
     *
     * 此方法通过Glide库异步加载图片，加载成功后将 t 传递给订阅者
     * 它还提供了取消图片加载的能力，通过设置target到emitter，当订阅被取消时，可以取消图片加载
     *
     * @param mContext 上下文对象，用于Glide加载图片
     * @param url 图片的URL地址
     * @param t 图片加载成功后发送给订阅者的数据
     * @param e 结果emitter，用于传递结果或错误信息
     */
    @JvmStatic
    fun <T : Any> loadBitmapToEmitter(
        mContext: Context,
        url: String?,
        t: T,
        e: ObservableEmitter<T>
    ) {
        // 检查地址是否为空，若为空则报错并返回
        if (ClipboardUtil.isEmpty(url)) {
            // Each signal checks isDisposed first, because in RxJava 2 an onError after disposal
            // is routed to RxJavaPlugins as undeliverable; an empty url never starts Glide.
            if (!e.isDisposed) e.onError(Throwable("地址为空，获取图片失败"))
            return
        }

        // Set just before onNext, so the clear that follows completion does not turn into an
        // error. The canceller is registered before into(), so disposal at any point also clears
        // the request.
        var isDataSuccess = false

        // 定义一个target来处理图片加载
        val target = object : CustomTarget<Bitmap>() {
            // Emits the caller's t, not the bitmap; the bitmap only marks that the load succeeded
            // and is then dropped.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // 如果订阅已被取消，则不继续处理
                if (e.isDisposed) return

                // 标记数据已获取
                isDataSuccess = true
                // 将结果传递给订阅者
                e.onNext(t)
                // Completing disposes the emitter, which runs the canceller and clears the target;
                // onLoadCleared then sees isDataSuccess and stays silent.
                e.onComplete()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // 如果数据未成功获取且订阅未被取消，则传递取消的错误信息
                if (!isDataSuccess && !e.isDisposed) e.onError(Throwable("取消获取图片"))
            }

            // Only genuine load failures arrive here; cancellation errors come from onLoadCleared.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // 如果订阅未被取消，则传递错误信息
                if (!e.isDisposed) e.onError(Throwable("获取网络图片过程中失败"))
            }
        }

        // 当订阅被取消时，取消图片加载
        e.setCancellable { Glide.with(mContext).clear(target) }

        // 使用Glide加载图片，并将结果设置到目标
        Glide.with(mContext)
            .asBitmap()
            .load(url)
            .disallowHardwareConfig() // 不使用硬件加速
            .into(target)
    }

    /**
     * The host is resolved by requestManagerOf, so the request follows a View, Fragment or
     * Activity lifecycle when one is given, or the app context otherwise.
     */
    @JvmStatic
    fun loadUriWithSize(
        host: Any?,
        uri: Uri?,
        width: Int? = null,
        height: Int? = null,
        callback: BitmapCallback
    ) {
        requestManagerOf(host)
            .asBitmap()
            .load(uri)
            .disallowHardwareConfig() // 不使用硬件加速
            .format(DecodeFormat.PREFER_ARGB_8888)
            .let {
                // Both dimensions are needed. With either missing, the no-arg CustomTarget loads
                // at the original size. With both, AT_MOST keeps the aspect ratio within the
                // bound, so a 4000×3000 image with 1000×1000 comes back no larger than 1000 on
                // either side.
                if (width != null && height != null) {
                    it.downsample(DownsampleStrategy.AT_MOST)
                        .override(width, height)
                } else it
            }
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 图片加载成功，回调成功结果
                    callback.onSuccess(resource)
                }

                // A clear is silent, unlike the failure path below.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 图片加载失败，回调错误信息
                    callback.onError(Throwable("加载失败"))
                }
            })
    }

    /**
     * 获取指定图片 URL 的内存缓存 Bitmap，如果不存在则返回 null。
     *
     * @param url 图片的 URL。
     * @return 内存缓存中的 Bitmap 或 null。
     */
    @JvmStatic
    fun getCachedBitmap(url: String?): Bitmap? {
        // Reads only ImageMemoryCache and never starts a Glide request, so a url not yet preloaded
        // gives null.
        return if (!ClipboardUtil.isEmpty(url)) {
            ImageMemoryCache.getInstance().get(url)
        } else null
    }

    /**
     * 将图片预加载到内存缓存中。
     *
     * 此方法会将指定 URL 的图片加载到内存缓存中（除非已经加载），以加快后续的图片显示速度。
     *
     * @param url 图片的 URL。
     */
    @JvmStatic
    fun preloadToMemory(url: String?) {
        if (url.isNullOrEmpty()) return
        // 如果已经在缓存中，则无需重复预加载
        if (ImageMemoryCache.getInstance().get(url) != null) return

        // Runs on the background executor because FutureTarget.get blocks until the decode ends;
        // Glide rejects that wait on the main thread.
        BackgroundExecutor.getInstance().getExecutor().execute {
            // Any failure, including one thrown by get, stores null for this url.
            try {
                // submit() with no size decodes at full size. The immutable copy is what gets
                // stored, because the clear that follows hands Glide's bitmap back to its pool.
                val target: FutureTarget<Bitmap> = Glide.with(AppContextHolder.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions().skipMemoryCache(false))
                    .submit()
                // 等待 Bitmap 加载完成
                val bitmap = target.get()
                // 创建拷贝，防止被 Glide 回收
                val localBitmap = if (!bitmap.isRecycled) bitmap.copy(bitmap.config, false) else null
                // 将拷贝的 Bitmap 存储到内存缓存中
                ImageMemoryCache.getInstance().put(url, localBitmap)
                // 清除加载任务
                Glide.with(AppContextHolder.getContext()).clear(target)
            } catch (e: Exception) {
                // 如果发生错误，将 null 存储到缓存中
                ImageMemoryCache.getInstance().put(url, null)
            }
        }
    }

    // — 磁盘预加载 —
    @JvmStatic
    fun preloadFile(context: Context, url: String?) {
        // downloadOnly fetches the source into Glide's disk cache without decoding, and preload
        // starts it with no target, so there is no callback.
        if (ClipboardUtil.isEmpty(url)) return
        Glide.with(context)
            .downloadOnly()
            .load(url)
            .preload()
    }

    @JvmStatic
    fun preloadUri(uri: Uri?) {
        // Same disk warm-up for a Uri through the app context; a null uri is ignored.
        if (uri == null) return
        Glide.with(AppContextHolder.getContext())
            .downloadOnly()
            .load(uri)
            .preload()
    }

    // — 磁盘预加载：带上指定尺寸 —
    @JvmStatic
    fun preloadUriSized(uri: Uri?, width: Int, height: Int) {
        // The size and the ALL strategy are set on top of the download-only request, and a later
        // request with the same size and source may then find its result on disk.
        Glide.with(AppContextHolder.getContext())
            .downloadOnly()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .preload()
    }

    /**
     * 构建与宿主类型对应的 RequestManager。
     *
     * 支持的宿主类型：
     * - [View] → 绑定到 View 的生命周期
     * - [Fragment] （AndroidX） → 绑定到 Fragment 生命周期
     * - [FragmentActivity] → 绑定到 FragmentActivity 生命周期
     * - [android.app.Fragment] （旧版）→ 绑定到旧版 Fragment 生命周期
     * - [Activity] → 绑定到 Activity 生命周期
     * - [Context] → 使用该 Context
     * - 其他/null → 默认使用 [AppContextHolder.getContext]
     */
    @JvmStatic
    fun requestManagerOf(host: Any?): RequestManager = when (host) {
        is View -> Glide.with(host)
        is androidx.fragment.app.Fragment -> Glide.with(host)
        is FragmentActivity -> Glide.with(host)
        is android.app.Fragment -> Glide.with(host)
        is Activity -> Glide.with(host)
        is Context -> Glide.with(host)
        else -> Glide.with(AppContextHolder.getContext())
    }

    /**
     * 构建带模糊变换的 RequestOptions。
     *
     * @param sampling 采样系数
     * @param radius   原始模糊半径
     * @return 配置好的 RequestOptions 实例
     */
    fun buildOptions(sampling: Int, radius: Int): RequestOptions {
        // A radius of 0 or less becomes 1 and anything above 25 is capped, so 0 → 1, 10 → 10 and
        // 40 → 25.
        val clampedRadius: Int = (if (radius <= 0) 1 else radius).coerceAtMost(25)
        // Sampling is doubled and falls back to 8 when not positive, so 3 → 6 and 0 or -2 → 8;
        // both values go straight into BlurTransformation.
        val sample: Int = if (sampling > 0) sampling * 2 else 8
        val tr = RequestOptions.bitmapTransform(BlurTransformation(clampedRadius, sample))
        return tr
    }

    // — 仅检查硬盘缓存（不触发网络）
    /**
     * 检查指定 URI 的图片是否已在磁盘缓存中。
     *
     * @param uri 要检查的图片 URI。
     * @return true 表示已在磁盘缓存中；否则返回 false。
     */
    fun isInDiskCache(uri: Uri?): Boolean {
        // A null uri is simply not cached.
        if (uri == null) return false
        return try {
            // onlyRetrieveFromCache makes Glide fail instead of fetching, and that failure comes
            // out of get as an exception, caught below as false.
            val target: FutureTarget<File> = Glide.with(AppContextHolder.getContext())
                .downloadOnly()
                .load(uri)
                .onlyRetrieveFromCache(true) // 仅从缓存获取，不触发网络
                .submit()
            // Blocks the caller; on the main thread Glide throws, which also lands in the catch
            // and gives false.
            val file: File? = target.get() // 同步读取文件
            Log.d("ThemeHelper", "isInDiskCache: ${file?.exists() == true}")
            Glide.with(AppContextHolder.getContext()).clear(target) // 清理请求
            // True only when Glide returned a cache file that still exists on disk.
            file?.exists() == true
        } catch (e: Exception) {
            Log.d("ThemeHelper", "prefetchAwait failed: $uri", e)
            false
        }
    }

    @JvmStatic
    fun clearDiskCache2() {
        // Glide requires this call on a background thread and throws on the main thread.
        Glide.get(AppContextHolder.getContext()).clearDiskCache()
    }

    /**
     * 异步获取图片 Bitmap，启用内存缓存与磁盘缓存，返回一份新的拷贝
     *
     * isOverride = true的时候，分配一份200*200给glide做内存缓存
     */
    @JvmStatic
    suspend fun getImageBitmapSuspend(url: String?, isOverride: Boolean = true): Bitmap? =
        withContext(Dispatchers.IO) {
            // An empty url gives null without touching Glide.
            if (ClipboardUtil.isEmpty(url)) return@withContext null

            // With isOverride the bitmap is decoded at 200×200, otherwise at full size;
            // DiskCacheStrategy.ALL stores both the source and the decoded result on disk.
            val glideTarget = Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(url)
                .let {
                    if (isOverride) it.override(200, 200) else it
                }
                .skipMemoryCache(false) // 启用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()

            try {
                // 等待 Glide 加载完成
                val original = try {
                    // Waits at most 5 s; a timeout gives a null original but still reaches the
                    // clear below.
                    glideTarget.get(5, TimeUnit.SECONDS) // 超时5s
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    Log.d("GlideUtils", "获取bitmap超过了5s，超时了")
                    null
                }
                val copy = if (original != null && !original.isRecycled) {
                    // The copy keeps the original's config and mutability and is taken before the
                    // clear releases the original.
                    original.copy(original.config, original.isMutable)
                } else null

                Glide.with(AppContextHolder.getContext()).clear(glideTarget)

                Log.d("GlideUtils", "这里 Glide clear")
                copy
            } catch (e: Exception) {
                // Other failures, such as a load error thrown by get, also clear the request and
                // return null.
                e.printStackTrace()
                Glide.with(AppContextHolder.getContext()).clear(glideTarget) // 异常也清理
                null
            }
        }

    // 清理 Glide 内存缓存
    fun clearMemory2() {
        // Glide requires this call on the main thread.
        Glide.get(AppContextHolder.getContext()).clearMemory();
    }

    // 仅从 Glide 缓存中取出图片（120*120），拷贝后放入内存缓存
    suspend fun preToCacheSuspend(url: String?): Boolean = withContext(Dispatchers.IO) {
        if (url.isNullOrEmpty()) {
            return@withContext false
        }

        // Skips Glide's memory cache and never fetches, so only an image already on Glide's disk
        // comes back, decoded at 120×120 and then stored by this method itself.
        val targetRef: FutureTarget<Bitmap> = Glide.with(AppContextHolder.getContext())
            .asBitmap()
            .load(url)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)       // 拿到后我们自己再缓存
                    .onlyRetrieveFromCache(true)
                    .override(120, 120)
            )
            .submit()

        // The finally clears the request whatever the outcome, and only after the copy has been
        // taken.
        return@withContext try {
            var original: Bitmap? = null
            // A 2 s timeout or any other failure leaves original null, which ends in false.
            try {
                // 阻塞式等待
                original = targetRef.get(2, TimeUnit.SECONDS)
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Log.d("GlideUtils", "预加载进内存操作，获取bitmap>2s，超时了")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("GlideUtils", "获取图片失败")
            }

            try {
                // 复制一份，原 Bitmap 会在 clear 后被回收
                val copy = if (original != null && !original.isRecycled) original.copy(original.config, false) else null
                // 放入内存缓存
                val isSuccess = copy != null
                // Only a real copy is stored, so a cache miss leaves any existing entry for the
                // url in place; only a failed copy writes null.
                if (copy != null) {
                    ImageMemoryCache.getInstance().put(url, copy)
                }
                isSuccess
            } catch (e: Exception) {
                e.printStackTrace()
                ImageMemoryCache.getInstance().put(url, null)
                false
            }
        } finally {
            try {
                Glide.with(AppContextHolder.getContext()).clear(targetRef) // 释放请求
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }


    /**
     * The Default dispatcher only launches the jobs, and each preToCacheSuspend moves to IO on its
     * own; a null list gives false.
     */
    suspend fun preToMemoryCacheSuspend(urlList: List<String>?): Boolean {
        return withContext(Dispatchers.Default) {
            if (urlList == null) return@withContext false
            // One async per url, all running at once, with results in list order.
            val results = urlList.map { url ->
                async {
                    preToCacheSuspend(url)
                }
            }.awaitAll()
            // True only if every url was stored, and an empty list gives true; for example,
            // results [true, false, true] give false.
            results.find { it == false } == null
        }
    }
}
