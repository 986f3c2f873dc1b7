/*
 * Image node for rich text that holds one image source chosen by its constructor, plus optional
 * size and placeholder values set through chainable setters that return the same node. getDrawable
 * turns the stored source into a Drawable for display.
 */
package com.lordaren.rif.widget.rtf.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import androidx.annotation.DrawableRes

class ImageNode : RtfNode {

    @DrawableRes
    var resId: Int = RES_ID_NONE
        private set

    var bmp: Bitmap? = null
        private set

    var drawable: Drawable? = null
        private set

    var src: String? = null
        private set

    /**
     * Width and height stay 0 until setWidth, setHeight or setSize is called.
     */
    var imgWidth: Int = 0
        private set
    var imgHeight: Int = 0
        private set

    @DrawableRes
    var placeholderResId: Int = RES_ID_NONE
        private set

    var placeholderDrawable: Drawable? = null
        private set

    constructor() : super()

    constructor(@DrawableRes resId: Int) : super() {
        this.resId = resId
    }

    constructor(src: String) {
        this.src = src
    }

    constructor(bmp: Bitmap) : super() {
        this.bmp = bmp
    }

    constructor(drawable: Drawable) : super() {
        this.drawable = drawable
    }

    /**
     * Resolves the resource ID first, then the bitmap, then a supplied drawable; a node built from
     * only a src string, or from no source, yields null here because src is not read.
     */
    fun getDrawable(ctx: Context): Drawable? {
        return if (resId != RES_ID_NONE) {
            ctx.getDrawable(resId)
        } else if (bmp != null) {
            // The BitmapDrawable is created on the first call and cached in drawable, so later
            // calls return the same instance even when given a different Context.
            if (drawable == null) {
                drawable = BitmapDrawable(ctx.resources, bmp)
            }
            drawable
        } else {
            drawable
        }
    }

    fun setWidth(width: Int): ImageNode {
        imgWidth = width
        return this
    }

    fun setHeight(height: Int): ImageNode {
        imgHeight = height
        return this
    }

    fun setSize(width: Int, height: Int): ImageNode {
        imgWidth = width
        imgHeight = height
        return this
    }

    fun setSize(size: Size): ImageNode {
        imgWidth = size.width
        imgHeight = size.height
        return this
    }

    fun setPlaceholder(@DrawableRes resId: Int): ImageNode {
        placeholderResId = resId
        return this
    }

    fun setPlaceholder(drawable: Drawable): ImageNode {
        placeholderDrawable = drawable
        return this
    }
}
