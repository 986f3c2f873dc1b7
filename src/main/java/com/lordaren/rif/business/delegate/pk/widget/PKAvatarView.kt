/*
 * Paints an avatar on a custom View, with a border frame stretched over it and an optional
 * pedestal strip along the bottom that carries either centered text or a decoration bitmap. XML
 * attributes set the starting pedestal, border, text, color and margin in init, and the setters
 * replace them later and call postInvalidate. loadWithCircleCrop shows a default resource at once,
 * then submits a circle-cropped Glide request whose listener swaps in the loaded bitmap. onDraw
 * stacks the avatar, border, pedestal, text and decoration in that order, and every bitmap draw
 * reuses the same two Rect fields.
 */
package com.lordaren.rif.business.delegate.pk.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.MainThread

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger

class PKAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "PKAvatarView"
    }


    /**
     * When true, a repeat call with the same url returns early; a failed load sets it to false so
     * the same url can be tried again.
     */
    private var useCache: Boolean = true
    /**
     * Url of the last submitted request; it is reset to null if submitting throws, so the next
     * call is never skipped as a duplicate.
     */
    private var loadedUrl: String? = null
    /**
     * Handle of the running request, cleared before a new one is submitted so Glide cancels the
     * earlier load.
     */
    private var pendingTarget: FutureTarget<Drawable>? = null

    private val glideRequestManager: RequestManager by lazy {
        Glide.with(this)
    }

    private var borderResId: Int = 0
    private var pedestalResId: Int = 0

    private var pedestalDecor: Bitmap? = null
    /**
     * Only left, right and bottom are used: left and right narrow the decoration, bottom lifts it
     * off the lower edge.
     */
    private var pedestalInset = Rect()
    /**
     * Read only when textPaint is first created, so a later change to this field does not recolor
     * text already set up.
     */
    private var pedestalTextColor: Int = 0xFFFFFFFF.toInt()

    private val bmpPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }

    private val paintTypeface: Typeface by lazy {
        Typeface.createFromAsset(
            getContext().assets,
            "fonts/rif_business_pk_countdown.ttf"
        )
    }

    private val textPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = pedestalTextColor
            textSize = getResources().getDimensionPixelSize(R.dimen.rif_business_pk_avatar_pedestal_text_size).toFloat()
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            typeface = paintTypeface
        }
    }

    /**
     * Scratch rects shared by every draw method to avoid allocating in onDraw; each method sets
     * both before drawing.
     */
    private val srcRect = Rect()
    private val dstRect = Rect()

    private var avatarBitmap: Bitmap? = null
    private var pedestalBitmap: Bitmap? = null
    private var borderBitmap: Bitmap? = null

    private var pedestalText: String? = null

    /**
     * Read as a plain int attribute, not a dimension, and used directly as pixels on every side of
     * the avatar.
     */
    private var avatarMargin: Int = 0 // 头像距离控件的边距,用于控制头像放在边框里的位置

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LiveLinkPKAvatarView)
            if (ta != null) {
                // 基座图片
                val pedestalId = ta.getResourceId(R.styleable.LiveLinkPKAvatarView_pedestalDrawable, 0)
                if (pedestalId != 0) {
                    pedestalBitmap = BitmapFactory.decodeResource(resources, pedestalId)
                }
                // 边框图片
                val borderId = ta.getResourceId(R.styleable.LiveLinkPKAvatarView_borderDrawable, 0)
                if (borderId != 0) {
                    borderBitmap = BitmapFactory.decodeResource(resources, borderId)
                }
                // A missing attribute gives an empty string, so drawPedestalText still runs but
                // draws nothing visible.
                pedestalText = ta.getString(R.styleable.LiveLinkPKAvatarView_pedestalText)?: "" // 基座文字
                pedestalTextColor = ta.getColor(R.styleable.LiveLinkPKAvatarView_pedestalTextColor, 0xFFFFFFFF.toInt())
                avatarMargin = ta.getInt(R.styleable.LiveLinkPKAvatarView_avatarMargin, 0)
                ta.recycle()
            }
        }
    }

    /**
     * Shows defaultResId at once, then loads url with a circle crop; the result arrives through
     * loadListener and not through the returned target.
     */
    @MainThread
    fun loadWithCircleCrop(url: String?, defaultResId: Int) {
        Logger.info(TAG, "[loadWithCircleCrop] url:$url, defaultResId:$defaultResId")
        // Example: after a successful load of url A, calling again with A does nothing, but after
        // a failure useCache is false and A is requested again.
        if (useCache && loadedUrl != null && loadedUrl == url) {
            return
        }
        // The default image replaces the current avatar before the network result arrives, even
        // when an earlier url had loaded.
        avatarBitmap = BitmapFactory.decodeResource(resources, defaultResId)
        val options = RequestOptions().apply { circleCrop() }

        try {
            pendingTarget?.let { glideRequestManager.clear(it) }
            loadedUrl = url
            pendingTarget = glideRequestManager
                .load(url)
                .placeholder(defaultResId)
                .listener(loadListener)
                .apply(options)
                .submit()
        } catch (e: Exception) {
            e.printStackTrace()
            loadedUrl = null
            Logger.warn(TAG, "[loadWithCircleCrop]ex: $e")
        }
        postInvalidate()
    }

    private val loadListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            if (resource == null) {
                Logger.info(TAG, "[onResourceReady]resource is null")
                return false
            }
            // Only bitmap and GIF drawables update the avatar; a GIF shows just its first frame,
            // so the avatar never animates.
            when (resource) {
                is BitmapDrawable -> {
                    // Turned back on here so a later call with the same url is skipped again after
                    // a failure that was followed by a success.
                    useCache = true
                    avatarBitmap = resource.bitmap
                }
                is GifDrawable -> {
                    useCache = true
                    avatarBitmap = resource.firstFrame
                }
                else -> {
                    Logger.debug(TAG, "[onResourceReady]other drawable type: $resource")
                }
            }
            postInvalidate()
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // The default bitmap stays in place, and clearing useCache lets the next call retry
            // the same url.
            useCache = false
            return true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (measuredWidth == 0 || measuredHeight == 0) {
            return
        }
        // Order matters: each layer paints over the previous one, so the border covers the
        // avatar's edges and the pedestal covers the bottom of both.
        drawAvatar(canvas)
        drawBorder(canvas)
        drawPedestal(canvas)
        drawPedestalText(canvas)
        drawPedestalDecor(canvas)
    }

    private fun drawAvatar(canvas: Canvas) {
        // 画头像
        avatarBitmap?.let { avatarBitmap ->
            srcRect.set(
                0,
                0,
                avatarBitmap.width,
                avatarBitmap.height
            )
            // Example: a 100x100 view with avatarMargin 8 draws the avatar into (8,8,92,92),
            // stretched whatever the bitmap's aspect ratio.
            dstRect.set(
                avatarMargin,
                avatarMargin,
                width - avatarMargin,
                height - avatarMargin
            )
            canvas.drawBitmap(
                avatarBitmap,
                srcRect,
                dstRect,
                bmpPaint
            )
        }
    }

    private fun drawBorder(canvas: Canvas) {
        // 画头像外框
        borderBitmap?.let { borderBitmap ->
            srcRect.set(
                0,
                0,
                borderBitmap.width,
                borderBitmap.height
            )
            // The border always fills the full view bounds, stretched without keeping its aspect
            // ratio.
            dstRect.set(
                0,
                0,
                width,
                height
            )

            canvas.drawBitmap(
                borderBitmap,
                srcRect,
                dstRect,
                bmpPaint
            )
        }
    }

    private fun drawPedestal(canvas: Canvas) {
        // 画基座
        pedestalBitmap?.let { pedestalBitmap ->
            val bitmapWidth = pedestalBitmap.width
            val bitmapHeight = pedestalBitmap.height
            srcRect.set(
                0,
                0,
                bitmapWidth,
                bitmapHeight
            )
            // 如果基座图片比控件宽,使用控件的宽度
            val measuredHeight = measuredHeight
            val viewWidth = measuredWidth
            val left: Int
            val right: Int
            val top: Int
            val bottom = measuredHeight
            // Example for a 100x100 view: a 200x40 pedestal scales by 0.5 to height 20 and fills
            // (0,80,100,100); a 60x20 pedestal stays unscaled and is centered in (20,80,80,100).
            if (pedestalBitmap.width > viewWidth) {
                // 重新计算高度
                val scale = 1f * viewWidth / pedestalBitmap.width
                val newHeight = (pedestalBitmap.height * scale).toInt()
                left = 0
                right = viewWidth
                top = measuredHeight - newHeight
            } else {
                // 这里根据基座的大小，强制居中
                left = (viewWidth - pedestalBitmap.width) / 2
                right = viewWidth - left
                top = measuredHeight - pedestalBitmap.height
            }
            dstRect.set(
                left,
                top,
                right,
                bottom
            )

            canvas.drawBitmap(
                pedestalBitmap,
                srcRect,
                dstRect,
                bmpPaint
            )
        }
    }

    private fun drawPedestalDecor(canvas: Canvas) {
        pedestalDecor?.let {
            srcRect.set(0, 0, it.width, it.height)
            val left = pedestalInset.left
            val right = measuredWidth - pedestalInset.right
            val bottom = measuredHeight - pedestalInset.bottom

            // The decoration width is the view width minus both insets, and its height follows the
            // bitmap's aspect ratio. Example: in a 100x100 view with left, right and bottom insets
            // of 10, 10 and 5, a 40x10 bitmap gets width 80, height 20 and the rect (10,75,90,95).
            val height = measuredHeight - (right - left) * 1f * it.height / it.width - pedestalInset.bottom
            dstRect.set(left, height.toInt(), right, bottom)
            canvas.drawBitmap(it, srcRect, dstRect, bmpPaint)
        }
    }

    private fun drawPedestalText(canvas: Canvas) {
        if (pedestalBitmap == null) {
            return
        }
        // The text band uses the pedestal bitmap's unscaled height and the full view width, not
        // the rect computed in drawPedestal.
        val top = measuredHeight * 1f - pedestalBitmap!!.height
        val bottom = measuredHeight * 1f
        val rectF = RectF(0F, top, measuredWidth * 1f, bottom)
        val fontMetrics = textPaint.fontMetrics
        val fontTop = fontMetrics.top
        val fontBottom = fontMetrics.bottom
        // Centers the glyphs vertically by offsetting the band center by half of top plus bottom.
        // Example: centerY 90, top -12, bottom 3 gives baseline 90 + 6 - 1.5 = 94.5.
        val baseline = rectF.centerY() - fontTop / 2 - fontBottom / 2
        pedestalText?.let { canvas.drawText(it, rectF.centerX(), baseline, textPaint) }
    }

    /**
     * 设置头像边框
     * @param resId 资源ID
     */
    fun setBorderResId(resId: Int) {
        // Skips decoding only when the id matches and a bitmap exists; if decoding throws,
        // borderResId already holds the new id while the old bitmap stays.
        if ((borderResId == resId) && (borderBitmap != null)) {
            return
        }
        borderResId = resId
        try {
            borderBitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
            Logger.warn(TAG, "[setBorderResId]ex: $e")
        }
        postInvalidate()
    }

    /**
     * 设置基座装饰
     * @param drawableId 装饰图片资源ID
     * @param inset 装饰距离控件的边距
     */
    fun setPedestalDecor(drawableId: Int, inset: Rect? = null) {
        try {
            pedestalDecor = BitmapFactory.decodeResource(resources, drawableId)
            // A null inset keeps whatever inset was set before.
            inset?.let { this.pedestalInset = it }
            // Decoration and text are exclusive: a successful decode clears the text, just as
            // setPedestalText clears the decoration.
            pedestalText = null
        } catch (e: Exception) {
            Logger.warn(TAG, "[setPedestalDecor]ex: $e")
        }
        postInvalidate()
    }

    /**
     * 设置基座资源
     * @param resId 资源ID
     */
    fun setPedestalResId(resId: Int) {
        // Same rule as setBorderResId: an equal id with a loaded bitmap is a no-op.
        if ((pedestalResId == resId) && (pedestalBitmap != null)) {
            return
        }
        pedestalResId = resId
        try {
            pedestalBitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
            Logger.warn(TAG, "[setPedestalResId]ex: $e")
        }
        postInvalidate()
    }

    /**
     * 基座文字
     */
    fun setPedestalText(text:String) {
        pedestalText = text
        // Clears the decoration so only the text is drawn on the pedestal.
        pedestalDecor = null
        postInvalidate()
    }


    /**
     * 基座文字
     */
    fun setPedestalText(id:Int) {
        try {
            // An unknown id makes getString throw, which is logged, and the current text and
            // decoration stay unchanged.
            val text = resources.getString(id)
            setPedestalText(text)
        } catch (e: Exception) {
            Logger.error(TAG, "[setPedestalText] $id", e)
        }

    }

    /**
     * 设置文字大小
     */
    fun setTextSize(size: Float) {
        // Does not invalidate, so the new size shows at the next redraw; the first call also
        // creates textPaint, reading the current pedestalTextColor.
        textPaint.textSize = size
    }
}
