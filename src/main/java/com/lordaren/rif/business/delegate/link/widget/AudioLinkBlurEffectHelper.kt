/*
 * Builds a blurred, rounded background for a link panel from a remote image, cut to the part of
 * the image that sits behind the panel on screen. An update loads the image with Glide, or reuses
 * a weakly held copy, and then posts to the panel container. On the main thread it reads the
 * panel's screen position and size and hands the crop, stack blur and corner rounding to an Rx
 * background scheduler. The result is set as the blur view's background on the main thread. The
 * updating flag and the single disposable keep one crop-and-blur job at a time, and a height
 * change or reapplyBackground starts a new one.
 */
package com.lordaren.rif.business.delegate.link.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.service.thread.ThreadHelper
import dalsanex.ixrovik.commonlib.utils.DensityUtils as DisplayUtil
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class AudioLinkBlurEffectHelper(
    val context: Context,
    val linkPanelContainer: View?,
    private val linkPanelContainerBlurView: View?
) {
    companion object {
        private const val TAG = "AudioLinkBlurEffectHelper"
    }

    /**
     * Subscription of the running crop-and-blur job, so that a newer update or cancelBlur can drop
     * a result still in flight.
     */
    private var disposable: Disposable? = null
    private var startTime = 0L
    private var backgroundUrl: String? = null
    private var updating = false
    private var panelHeight = 0
    /**
     * Weak, so the decoded image can be collected; when get() returns null the next update loads
     * it again through Glide.
     */
    private var cachedBitmapRef: WeakReference<Bitmap>? = null

    private val requestManager: RequestManager by lazy {
        Glide.with(context)
    }

    private val panelBgRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.rif_business_link_panel_radius)
    }

    fun cancelBlur() {
        disposable?.dispose()
        disposable = null
    }

    /**
     * Clearing updating first lets the last URL go through the guard again, for example after
     * cancelBlur dropped a job.
     */
    fun reapplyBackground() {
        updating = false
        updateLinkPanelBlurBackground(backgroundUrl)
    }

    /**
     * Posting defers the work until after layout, so the measured sizes are final; a zero width or
     * height skips the whole pass.
     */
    fun updatePanelBackgroundHeight() {
        linkPanelContainer?.post {
            linkPanelContainerBlurView?.visibility = View.VISIBLE
            val layoutParams = linkPanelContainerBlurView?.layoutParams ?: return@post
            val container = linkPanelContainer ?: return@post
            if (container.measuredWidth == 0 || container.measuredHeight == 0) {
                return@post
            }
            layoutParams.width = container.measuredWidth
            layoutParams.height = container.measuredHeight
            // The crop height comes from the container's measured height, so a changed height must
            // redraw the blur. An unchanged height only resizes the view and leaves the current
            // bitmap.
            if (panelHeight != container.measuredHeight) {
                Logger.i(
                    TAG,
                    "[updateLinkPanelBackgroundHeight] height: ${container.measuredHeight}"
                )
                panelHeight = container.measuredHeight
                updating = false
                updateLinkPanelBlurBackground(backgroundUrl)
            }
            linkPanelContainerBlurView?.layoutParams = layoutParams
            linkPanelContainerBlurView?.visibility = View.VISIBLE
        }
    }

    fun updateLinkPanelBlurBackground(url: String?) {
        if (url.isNullOrEmpty() && backgroundUrl.isNullOrEmpty()) {
            Logger.w(TAG, "[updateLinkPanelBlurBackground]url: $url, $backgroundUrl")
            return
        }
        // Only one update runs at a time. updating is cleared by reapplyBackground, a panel height
        // change, a failed load or a failed crop. After a successful one it stays set.
        if (updating) {
            Logger.w(TAG, "[updateLinkPanelBlurBackground]updated: $updating")
            return
        }
        // A different non-empty URL drops the cached image so it is not cropped again for the new
        // URL. A null or empty url keeps the cache.
        if (!url.isNullOrEmpty() && url != backgroundUrl) {
            cachedBitmapRef = null
        }
        backgroundUrl = url
        disposable?.dispose()
        System.currentTimeMillis()
        updating = true
        // With a cached image, Glide is skipped and the job is posted at once, so it runs after
        // any pending layout of the container.
        if (cachedBitmapRef?.get() != null) {
            linkPanelContainer?.post {
                disposable = doCropBlurSetBackground()
            }
        } else {
            requestManager.load(backgroundUrl)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        updating = false
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A result that is not a BitmapDrawable is not cropped. Returning false
                        // here and in onLoadFailed lets Glide go on with its own handling.
                        val bitmap = (resource as? BitmapDrawable)?.bitmap ?: return false
                        ThreadHelper.execute {
                            cachedBitmapRef = WeakReference(bitmap)
                            linkPanelContainer?.post {
                                disposable = doCropBlurSetBackground()
                            }
                        }
                        return false
                    }
                }).submit()
        }
    }

    private fun doCropBlurSetBackground(): Disposable? {
        startTime = System.currentTimeMillis()
        val targetLocation = IntArray(2)
        linkPanelContainer?.getLocationOnScreen(targetLocation)
        // A zero x or y screen coordinate is treated as a panel not yet placed. The job ends and
        // updating is cleared so a later call can retry.
        if (targetLocation[0] == 0 || targetLocation[1] == 0) {
            updating = false
            Logger.w(TAG, "[doCropBlurSetBackground] invalid targetLocation")
            return null
        }
        val screenSize = Point()
        val wmManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        wmManager?.defaultDisplay?.getRealSize(screenSize)
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        val targetWidth = linkPanelContainer?.measuredWidth ?: 0
        val targetHeight = linkPanelContainer?.measuredHeight ?: 0
        // Exceptions thrown inside create, such as createBitmap rejecting a crop that runs past
        // the image, are passed to the error callback below.
        val blurSingle = Single.create<Bitmap> { emitter ->
            val maxCorner = DisplayUtil.dpToPx(context, 15f)
            cachedBitmapRef?.get()?.let { bitmap ->
                val bitmapWidth = bitmap.width.toFloat()
                val bitmapHeight = bitmap.height.toFloat()
                val x: Float
                val y: Float
                val cropWidth: Float
                val cropHeight: Float
                val radiusFactor: Float
                // Map the panel's screen area onto the center-cropped background bitmap
                if (screenWidth.toFloat() / screenHeight > bitmapWidth / bitmapHeight) {
                    radiusFactor = bitmapWidth / screenWidth
                    x = radiusFactor * maxCorner
                    // Example for this branch: a 1000x3000 image on a 1080x2400 screen gives
                    // radiusFactor 0.926. The cropped height is offset by (3000 - 0.926*2400)/2,
                    // about 389 px, because the image is wider per height than the screen is.
                    cropWidth = bitmapWidth * targetWidth / screenWidth
                    cropHeight = cropWidth * targetHeight / targetWidth
                    y = radiusFactor * targetLocation[1] + (bitmapHeight - radiusFactor * screenHeight) / 2
                } else {
                    radiusFactor = bitmapHeight / screenHeight
                    // Example: a 1000x1000 image on a 1080x2400 screen gives radiusFactor 0.4167
                    // and a centering offset of 275. With a 600 px panel at y 1800, the crop
                    // starts at row 750 and is 250 px high. The left edge uses the scaled
                    // maxCorner plus this offset, not the panel's x position.
                    x =
                        radiusFactor * maxCorner + (bitmapWidth - radiusFactor * screenWidth) / 2
                    y = radiusFactor * targetLocation[1]
                    cropHeight = bitmapHeight * targetHeight / screenHeight
                    cropWidth = cropHeight * targetWidth / targetHeight
                }
                Bitmap.createBitmap(
                    bitmap,
                    x.toInt(), y.toInt(), cropWidth.toInt(), cropHeight.toInt()
                )?.let { croppedBitmap ->
                    var bluredBitmap: Bitmap? = null
                    try {
                        bluredBitmap = ImageUtils.stackBlur(
                            croppedBitmap,
                            DisplayUtil.dpToPx(context, 30f).toInt()
                        )
                        // The crop is recycled only when the blur returned a different bitmap, so
                        // the bitmap passed on is never one that was recycled.
                        if (croppedBitmap != bluredBitmap) {
                            croppedBitmap.recycle()
                        }
                    } catch (e: Exception) {
                        Logger.w(TAG, "blur bitmap exception: $e")
                    }
                    bluredBitmap?.let { inBitmap ->
                        Logger.i(
                            TAG,
                            "[doBlur]radiusFactor:$radiusFactor, radius:${panelBgRadius * radiusFactor}"
                        )
                        // radiusFactor scales the panel's corner radius from screen pixels to
                        // image pixels; 48 px at 0.4167 becomes 20. Below 0.1 no rounded bitmap is
                        // made, so the job ends in the error below.
                        val roundedBitmap = if (radiusFactor < 0.1f) {
                            null
                        } else {
                            roundedCorners(
                                inBitmap,
                                (panelBgRadius * radiusFactor).toInt()
                            )
                        }
                        // roundedCorners always returns a new bitmap, even for radius zero, so the
                        // blurred input can be freed here.
                        if (inBitmap != roundedBitmap) {
                            inBitmap.recycle()
                        }
                        if (roundedBitmap != null) {
                            emitter.onSuccess(roundedBitmap)
                            return@create
                        }
                    }
                }
            }
            // Reached when the cached image was collected, the blur threw or returned null, or no
            // rounded bitmap was made.
            emitter.onError(IllegalStateException("blur bitmap failed"))
        }.subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
        return blurSingle.subscribe({ targetBitmap ->
            linkPanelContainerBlurView?.run {
                visibility = View.VISIBLE
                background = BitmapDrawable(targetBitmap)
            }
            Logger.i(
                TAG,
                "wholeBlurSetFlowConsume: ${System.currentTimeMillis() - startTime}ms, " +
                        "blurFlowConsume: ${System.currentTimeMillis() - startTime}ms"
            )
        }, { throwable ->
            updating = false
            Logger.w(
                TAG, "[cropBlurSetBackground] exception: $throwable"
            )
        })
    }

    /**
     * Paints the input through a clamped BitmapShader into a rounded rectangle on a transparent
     * bitmap of the same size and config, so pixels outside the corners stay transparent.
     */
    private fun roundedCorners(inBitmap: Bitmap, roundingRadius: Int): Bitmap {
        if (roundingRadius <= 0) {
            Logger.w(TAG, "[roundedCorners]corner is zero, copy it")
            // The copy is mutable ARGB_8888, so the caller can recycle the input in every case.
            return inBitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val outGitmap = Bitmap.createBitmap(inBitmap.width, inBitmap.height, inBitmap.config)

        inBitmap.setHasAlpha(true)
        val bitmapShader = BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader

        val rectF = RectF(0f, 0f, outGitmap.width.toFloat(), outGitmap.height.toFloat())
        val canvas = Canvas(outGitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        canvas.drawRoundRect(
            rectF, roundingRadius.toFloat(),
            roundingRadius.toFloat(), paint
        )
        // Detaches the canvas from the output bitmap before it is handed to the caller.
        canvas.setBitmap(null)
        return outGitmap
    }
}
