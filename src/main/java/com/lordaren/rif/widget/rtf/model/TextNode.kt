/*
 * Text node for rich text whose content comes from a string resource or a CharSequence, with
 * color, size, style, offset, background and marquee settings applied through chainable setters.
 * The get methods take a Context so that resource IDs are resolved at display time, and in each of
 * them a non-zero resource ID takes priority over the directly supplied value.
 */
package com.lordaren.rif.widget.rtf.model

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class TextNode : RtfNode {

    /** 文字内容 */
    var content: CharSequence? = null
        private set

    /** 文字内容资源ID */
    @StringRes
    var contentResId: Int = RES_ID_NONE
        private set

    /** 文字颜色 */
    @ColorInt
    var textColor: Int = Color.WHITE
        private set

    /** 文字大小 */
    var textSize: Int = 0
        private set

    /** 文字颜色 */
    @ColorRes
    var textColorResId: Int = RES_ID_NONE
        private set

    /** 是否 设置[textColor]或[textColorResId] */
    var hasSetColor: Boolean = false
        private set

    /** TextView style */
    var textStyle: Int = Typeface.NORMAL
        private set

    /** 文字内容的偏移 */
    val contentOffset = Point()

    /** 背景图Drawable */
    var backgroundDrawable: Drawable? = null
        private set

    /** 背景图片路径 */
    var backgroundSrc: String? = null
        private set

    /** 背景图资源ID */
    @DrawableRes
    var backgroundResId: Int = RES_ID_NONE
        private set

    /** 背景的大小 */
    val backgroundSize = Point()

    /** 是否作为跑马灯 */
    private var isMarquee: Boolean = false

    /**
     * Private, so every node is created with either a string resource ID or a CharSequence, and
     * the CharSequence may be null.
     */
    private constructor()

    constructor(@StringRes contentResId: Int) : super() {
        this.contentResId = contentResId
    }

    constructor(content: CharSequence?) : super() {
        this.content = content
    }

    fun getContent(ctx: Context): CharSequence? {
        return if (contentResId != RES_ID_NONE) {
            ctx.getString(contentResId)
        } else {
            content
        }
    }

    /**
     * When both a color resource and a color int are set, the resource wins; for example,
     * setColor(Color.RED) followed by setColorResId(id) yields the resource's color.
     */
    fun getColor(ctx: Context): Int {
        return if (textColorResId != RES_ID_NONE) {
            ctx.resources.getColor(textColorResId)
        } else {
            textColor
        }
    }

    /**
     * Reads only the resource ID and the drawable; a background given as a String through
     * setBackground is not returned here.
     */
    fun getBackgroundDrawable(ctx: Context): Drawable? {
        return if (backgroundResId != RES_ID_NONE) {
            ctx.getDrawable(backgroundResId)
        } else {
            backgroundDrawable
        }
    }

    fun setMarquee(marquee: Boolean): TextNode {
        isMarquee = marquee
        return this
    }

    fun isMarquee(): Boolean {
        return isMarquee
    }

    fun setColor(color: Int): TextNode {
        textColor = color
        hasSetColor = true
        return this
    }

    fun setColorResId(@ColorRes resId: Int): TextNode {
        textColorResId = resId
        hasSetColor = true
        return this
    }

    fun setSize(size: Int): TextNode {
        textSize = size
        return this
    }

    fun setStyle(style: Int): TextNode {
        textStyle = style
        return this
    }

    fun setBackground(@DrawableRes resId: Int): TextNode {
        backgroundResId = resId
        return this
    }

    fun setBackground(drawable: Drawable): TextNode {
        this.backgroundDrawable = drawable
        return this
    }

    fun setBackground(src: String): TextNode {
        this.backgroundSrc = src
        return this
    }

    fun setBackgroundSize(width: Int, height: Int): TextNode {
        backgroundSize.set(width, height)
        return this
    }

    fun setContentOffset(offset: Point): TextNode {
        // Copies the coordinates instead of keeping the caller's Point, so later changes to offset
        // do not affect this node.
        contentOffset.set(offset.x, offset.y)
        return this
    }

    fun setContentOffset(dx: Int, dy: Int): TextNode {
        contentOffset.set(dx, dy)
        return this
    }
}
