/*
 * Wraps Glide so this image view can load a URL, resource or drawable into itself with one call.
 * Each loader follows the same path: log the input, build RequestOptions (a placeholder, a crop or
 * a bitmap transformation), then chain load, placeholder and apply on the shared RequestManager rm
 * and hand the request to this view or to a NinePatchViewTarget. Any Exception thrown while
 * building or starting a request is caught and logged, so callers never see it. The two load
 * overloads also accept a RequestListener for load outcomes, and onDraw swallows drawing
 * exceptions in debug builds.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.utils.glide.BlurTransformation
import com.lordaren.rif.widget.utils.glide.BorderCircleTransformation
import com.lordaren.rif.widget.utils.glide.NinePatchViewTarget
import com.lordaren.rif.widget.utils.glide.PXSizeBitmapTransformation

class GlideImageView : AppCompatImageView {
    companion object {
        const val TAG: String = "GlideImageView"
    }

    /**
     * Built once, on first access, from Glide.with(this) and reused by every loader; that first
     * access happens inside a loader's try block, so an exception from creating it is logged like
     * any other request failure.
     */
    private val rm: RequestManager by lazy { Glide.with(this) }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(
        context: Context, attr: AttributeSet?, defStyleAttr: Int
    ) : super(context, attr, defStyleAttr)

    @MainThread
    fun load(
        url: String?,
        @DrawableRes defaultResId: Int = R.drawable.rif_widget_default_avatar,
        options: RequestOptions? = null,
        listener: RequestListener<Drawable>? = null
    ) {
        Logger.d(TAG, "[load] url:$url")
        try {
            rm.load(url)
                .listener(listener)
                .apply(options ?: RequestOptions().placeholder(defaultResId))
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[load] $t")
        }
    }

    /**
     * 根据9图资源原始像素宽高进行显示
     * 需要确保当前控件为wrap_content
     * @param path 图片地址
     * @param defaultResId 默认图片
     * @param centeredX 当前图片内部填充距离X
     * @param centeredY 当前图片内部填充距离Y
     */
    fun loadAsNinePatch(
        path: String,
        defaultResId: Int = R.drawable.rif_widget_shape_default_drawable_placeholder,
        centeredX: Int = 4,
        centeredY: Int = 4,

        ) {
        Log.d(TAG, "[loadAsNinePatch] path:$path")
        val options: RequestOptions = RequestOptions
            .bitmapTransform(PXSizeBitmapTransformation())
        try {
            // asBitmap makes Glide decode to a Bitmap, which the transformation and the
            // NinePatchViewTarget then receive instead of a Drawable.
            rm.asBitmap()
                .load(path)
                .placeholder(defaultResId)
                .apply(options)
                .into(NinePatchViewTarget(this).apply {
                    this.centeredX = centeredX
                    this.centeredY = centeredY
                })
        } catch (t: Exception) {
            t.printStackTrace()
            Log.e(TAG, "[loadAsNinePatch] $t")
        }
    }

    @MainThread
    fun loadWithBlurBitmap(url: String?, defaultResId: Int = R.drawable.rif_widget_default_avatar) {
        Logger.d(TAG, "[loadWithBlurBitmap] url:$url")
        // Because a transformation is set, Glide skips the crop it would otherwise derive from
        // this view's scaleType.
        val options: RequestOptions = RequestOptions
            .bitmapTransform(BlurTransformation())
        try {
            rm.load(url)
                .placeholder(defaultResId)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithBlurBitmap] $t")
        }
    }

    @MainThread
    fun loadWithCircleCrop(url: String?, defaultResId: Int = R.drawable.rif_widget_default_avatar) {
        Logger.d(TAG, "[loadWithCircleCrop] url:$url, defaultResId:$defaultResId")
        // Only the loaded image is cut to a circle; Glide shows the placeholder as it is.
        val options: RequestOptions = RequestOptions()
            .circleCrop()
        try {
            rm.load(url)
                .placeholder(defaultResId)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithCircleCrop] $t")
        }
    }

    @MainThread
    fun loadWithCircleCropAndBorder(
        url: String?,
        borderWith: Float,
        @ColorInt borderColor: Int = Color.WHITE,
        defaultResId: Int = R.drawable.rif_widget_default_avatar

    ) {
        Logger.d(
            TAG,
            "[loadWithCircleCropAndBorder] url:$url, borderWith:$borderWith, borderColor:$borderColor"
        )
        // MultiTransformation runs its parts in order, so the image is center-cropped first and
        // then passed to BorderCircleTransformation with borderWith and borderColor; run just
        // returns the configured options.
        val options: RequestOptions = RequestOptions().run {
            val transformations =
                this.transform(
                    com.bumptech.glide.load.MultiTransformation(
                        CenterCrop(),
                        BorderCircleTransformation(borderWith, borderColor)
                    )
                )
            transformations
        }

        try {
            rm.load(url)
                .placeholder(defaultResId)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithCircleCropAndBorder] $t")
        }
    }

    /**
     * radius has no default but follows the defaulted defaultResId, so callers pass all three
     * positionally or name it, e.g. loadWithRoundedCorners(url, radius = 16).
     */
    fun loadWithRoundedCorners(
        url: String?,
        defaultResId: Int = R.drawable.rif_widget_default_avatar,
        radius: Int
    ) {
        Log.d(TAG, "[loadWithRoundedCorners] url:$url, defaultResId:$defaultResId")
        val options: RequestOptions = RequestOptions
            .bitmapTransform(RoundedCorners(radius))

        try {
            rm.load(url)
                .placeholder(defaultResId)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Log.e(TAG, "[loadWithRoundedCorners] $t")
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // In debug builds an exception from drawing is logged with this view and the frame carries
        // on; release builds let it propagate.
        if (AppBuildConfig.DEBUG) {
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                Logger.e(TAG, "[onDraw] catch exception on $this", e)
            }
        } else {
            super.onDraw(canvas)
        }
    }

    @MainThread
    fun load(
        @DrawableRes resId: Int,
        options: RequestOptions? = null,
        listener: RequestListener<Drawable>? = null
    ) {
        Logger.d(TAG, "[load] resId:$resId")
        try {
            // No placeholder is set here; when options is null an empty RequestOptions is applied.
            rm.load(resId)
                .listener(listener)
                .apply(options ?: RequestOptions())
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[load] $t")
        }
    }

    @MainThread
    fun loadWithCircleCrop(url: String?, defaultRes: Drawable?) {
        Logger.d(TAG, "[loadWithCircleCrop] url:$url, defaultRes:$defaultRes")
        val options: RequestOptions = RequestOptions()
            .circleCrop()
        try {
            rm.load(url)
                .placeholder(defaultRes)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithCircleCrop] $t")
        }
    }

    @MainThread
    fun loadWithCircleCrop(@DrawableRes resId: Int) {
        Logger.d(TAG, "[loadWithCircleCrop] resId:$resId")
        val options: RequestOptions = RequestOptions()
            .circleCrop()
        try {
            // The resource is itself the source, so there is no placeholder and only the loaded
            // image is circle-cropped.
            rm.load(resId)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithCircleCrop] $t")
        }
    }

    @MainThread
    fun loadWithCircleCrop(drawable: Drawable?) {
        Logger.d(TAG, "[loadWithCircleCrop] drawable:$drawable")
        val options: RequestOptions = RequestOptions()
            .circleCrop()
        try {
            rm.load(drawable)
                .apply(options)
                .into(this)
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.e(TAG, "[loadWithCircleCrop] $t")
        }
    }
}
