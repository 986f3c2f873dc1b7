/*
 * An AppCompatImageView that reads image and rounding attributes from XML, shows a resource in the
 * layout editor, and guards drawing against recycled bitmaps. setImageDrawable rejects recycled
 * BitmapDrawables and records whether the new drawable is Animatable. onDraw catches a
 * recycled-bitmap failure and posts a swap to failureImage, then placeholderImage, then nothing.
 * drawFallbackApplied links the two: onDraw sets it and an accepted setImageDrawable clears it.
 * pauseAnimatedImage, startAnimatedImage and setImageDrawable share delayStop, so a pause
 * requested before an animated drawable arrives is applied once one is set.
 */
package dalsanex.ixrovik.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

/**
 * 示例 xml 中的布局：
 * <dalsanex.ixrovik.widget.GlideImageView
 * android:id="@+id/imageView"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent"
 * app:placeholderImage="@color/black"
 * app:roundAsCircle="true" />
 *
 * app:placeholderImage 对应的值就是占位图
 * app:roundAsCircle="true" 对应的值可设置图片是否圆形
 *
 */
open class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    // 是否有绘制失败时使用的 fallback（避免无限递归绘制）
    private var drawFallbackApplied = false

    /**
     * Defaults match the init block's getter defaults; 0 in a resource-id field means none, which
     * init and onDraw test for.
     */
    var fadeDuration = 0
    var viewAspectRatio = 0f
    var placeholderImage = 0
    var failureImage = 0
    var progressBarImage = 0
    var actualImageResource = 0
    var roundAsCircle = false
    var roundedCornerRadius = 0f
    var roundingBorderWidth = 0f
    var roundingBorderColor = 0
    var roundingBorderPadding = 0f
    /**
     * Every corner flag defaults to true, and the physical and start/end-relative variants are
     * stored independently of each other.
     */
    var roundTopLeft: Boolean = true
    var roundTopRight: Boolean = true
    var roundBottomRight: Boolean = true
    var roundBottomLeft: Boolean = true
    var roundTopStart = true
    var roundTopEnd = true
    var roundBottomStart = true
    var roundBottomEnd = true
    private var animated = false
    /**
     * Holds the last accepted drawable if it is Animatable, otherwise null; it is replaced on each
     * accepted setImageDrawable.
     */
    private var animatedDrawable: Animatable? = null
    /**
     * Set when a pause arrives with no animatable present; consumed by setImageDrawable's posted
     * stop or cleared by startAnimatedImage.
     */
    private var delayStop = false

    init {
        // Both default style arguments are 0, so defStyleAttr from the constructor does not affect
        // these values; only the XML attributes and the theme apply.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.GlideImageView, 0, 0)
        fadeDuration = obtainStyledAttributes.getInt(R.styleable.GlideImageView_fadeDuration, 0)
        viewAspectRatio = obtainStyledAttributes.getFloat(R.styleable.GlideImageView_viewAspectRatio, 0f)
        placeholderImage = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_placeholderImage, 0)
        failureImage = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_failureImage, 0)
        progressBarImage = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_progressBarImage, 0)
        actualImageResource = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_actualImageResource, 0)
        roundAsCircle = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundAsCircle, false)
        roundedCornerRadius = obtainStyledAttributes.getDimension(R.styleable.GlideImageView_roundedCornerRadius, 0f)
        roundingBorderWidth = obtainStyledAttributes.getDimension(R.styleable.GlideImageView_roundingBorderWidth, 0f)
        roundingBorderColor = obtainStyledAttributes.getColor(R.styleable.GlideImageView_roundingBorderColor, 0)
        roundingBorderPadding = obtainStyledAttributes.getDimension(R.styleable.GlideImageView_roundingBorderPadding, 0f)
        roundTopLeft = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundTopLeft, true)
        roundTopRight = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundTopRight, true)
        roundBottomRight = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundBottomRight, true)
        roundBottomLeft = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundBottomLeft, true)
        roundTopStart = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundTopStart, true)
        roundTopEnd = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundTopEnd, true)
        roundBottomStart = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundBottomStart, true)
        roundBottomEnd = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_roundBottomEnd, true)
        obtainStyledAttributes.recycle()

        // 在编辑模式下展示占位资源，避免设计期空白
        if (isInEditMode) {
            // actualImageResource wins over placeholderImage; if both are 0, nothing is set.
            val editModeRes = if (actualImageResource != 0) actualImageResource else placeholderImage
            if (editModeRes != 0) {
                setImageResource(editModeRes)
            }
        }
    }

    /**
     * Swallows only RuntimeExceptions whose message contains "recycled bitmap", or those raised
     * while the current drawable's bitmap is recycled; others are rethrown. The first such failure
     * posts a replacement, and later ones while the flag is still set only skip the frame, so
     * repeated draws queue no further swaps.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            val msg = e.message ?: ""
            val isRecycledException = msg.contains("recycled bitmap") || isBitmapRecycled(drawable)
            if (isRecycledException) {
                if (!drawFallbackApplied) {
                    drawFallbackApplied = true
                    Log.e("GlideImageView", "Caught recycled bitmap in onDraw, posting safe drawable. msg=$msg")
                    // 使用可访问的 failureImage 属性，否则回落到 placeholder，再否则留空
                    val fallbackRes = when {
                        failureImage != 0 -> failureImage
                        placeholderImage != 0 -> placeholderImage
                        else -> 0
                    }
                    // 异步替换为安全的 resource drawable，或直接清空 drawable，避免递归重绘
                    post {
                        try {
                            if (fallbackRes != 0) {
                                setImageResource(fallbackRes)
                            } else {
                                // Calling super bypasses this class's recycled check and flag
                                // reset, so drawFallbackApplied stays true after clearing.
                                super.setImageDrawable(null)
                            }
                        } catch (ignored: Throwable) {
                            // 最后手段：清空 drawable
                            super.setImageDrawable(null)
                        }
                    }
                }
                // 消费该异常以避免递归绘制
                return
            } else {
                // 对无法处理的异常，重新抛出
                throw e
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (viewAspectRatio > 0f) {
            val measuredWidth = measuredWidth
            // Height becomes width divided by the ratio, truncated; e.g. width 300 with ratio 1.5
            // gives height 200. A ratio of 0 or below keeps the parent's measurement.
            setMeasuredDimension(measuredWidth, (measuredWidth.toFloat() / viewAspectRatio).toInt())
        }
    }

    /**
     * Stops at once when an animatable is present; otherwise defers the stop until
     * setImageDrawable receives an animatable.
     */
    fun pauseAnimatedImage() {
        val animatable = animatedDrawable
        if (animatable != null) {
            animatable.stop()
        } else {
            delayStop = true
        }
    }

    /**
     * A negative width throws IllegalArgumentException before either field changes; zero is
     * accepted.
     */
    fun setBorder(@ColorInt roundingBorderColor: Int, roundingBorderWidth: Float) {
        if (roundingBorderWidth >= 0) {
            this.roundingBorderColor = roundingBorderColor
            this.roundingBorderWidth = roundingBorderWidth
        } else {
            throw IllegalArgumentException("the border width cannot be < 0")
        }
    }

    open fun setBorderWidth(roundingBorderWidth: Float) {
        if (roundingBorderWidth >= 0) {
            this.roundingBorderWidth = roundingBorderWidth
        } else {
            throw IllegalArgumentException("the border width cannot be < 0")
        }
    }

    /**
     * A recycled BitmapDrawable is ignored, leaving the previous drawable and all flags unchanged;
     * null and non-bitmap drawables pass through.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        try {
            if (isBitmapRecycled(drawable)) {
                Log.w("GlideImageView", "setImageDrawable skip recycled or null")
                return
            }
            super.setImageDrawable(drawable)
            // drawable 成功设置则重置 fallback 标志
            drawFallbackApplied = false
            animated = drawable is Animatable
            val animatable = drawable as? Animatable
            animatedDrawable = animatable
            // The stop is posted and delayStop is checked again when it runs, so a
            // startAnimatedImage call made before then cancels it.
            if (delayStop && animatable != null) {
                post {
                    if (delayStop) {
                        delayStop = false
                        animatable?.stop()
                    }
                }
            }
        } catch (e: RuntimeException) {
            // 捕获由资源回收导致的异常，避免应用崩溃
            if (e.message?.contains("recycled bitmap") == true) {
                // Only recycled-bitmap failures are logged and swallowed; other RuntimeExceptions
                // propagate to the caller.
                Log.e("GlideImageView", "Caught recycled bitmap exception in setImageDrawable: ${e.message}")
            } else {
                throw e
            }
        }
    }

    /**
     * Clears any pending deferred stop, then starts the current animatable if there is one.
     */
    fun startAnimatedImage() {
        delayStop = false;
        animatedDrawable?.let {
            it.start()
        }
    }

    fun asCircle() {
        roundAsCircle = true
    }

    /**
     * Returns true only for a BitmapDrawable whose bitmap is non-null and recycled.
     */
    private fun isBitmapRecycled(drawable: Drawable?): Boolean {
        // 仅对 BitmapDrawable 做回收判断
        if (drawable is BitmapDrawable) {
            drawable.bitmap?.let { if (it.isRecycled) return true }
        }
        return false
    }

    /**
     * Reflects whether the last accepted drawable was Animatable.
     */
    val isAnimatedImage: Boolean
        get() = animated

    /**
     * Stores the radius without validation, so unlike setBorder, negative values are accepted.
     */
    fun setCornersRadius(roundedCornerRadius: Float) {
        this.roundedCornerRadius = roundedCornerRadius
    }

    open fun setBorderColor(@ColorInt roundingBorderColor: Int) {
        this.roundingBorderColor = roundingBorderColor
    }
}
