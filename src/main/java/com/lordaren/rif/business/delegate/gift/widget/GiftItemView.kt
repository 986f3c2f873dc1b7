/*
 * Renders a gift as an optional network icon plus a multiplier image and a row of digit images
 * taken from a NumResource. setResource must supply the digit drawables before setCount, or
 * setCount hides the multiplier and digits; each setCount call rebuilds the digit row from
 * scratch. The icon and multiplier size setters update layout params at once, while setCountSize
 * affects only digits built by later setCount calls. reset returns the view to a blank,
 * untranslated, fully opaque state so it can be reused.
 */
package com.lordaren.rif.business.delegate.gift.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.utils.NumResource
import com.lordaren.rif.widget.utils.glide.GlideLoader
import java.util.InvalidPropertiesFormatException
import java.util.Stack

/**
 * 礼物显示，支持显示图标、数字和倍数，可按需设置
 */
class GiftItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    private val iconView by lazy { findViewById<ImageView>(R.id.rif_business_gift_item_icon) }
    private val multipleView by lazy { findViewById<ImageView>(R.id.rif_business_gift_item_multiple) }
    private val countLayout by lazy { findViewById<LinearLayout>(R.id.rif_business_gift_item_count) }

    /**
     * Null until setResource gets a valid resource, and reset clears it again, so setCount then
     * hides the count.
     */
    private var resource: NumResource? = null
    private var iconWidth = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_icon_width)
    private var iconHeight = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_icon_height)
    private var multipleWidth = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_multiple_width)
    private var multipleHeight = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_multiple_width)
    private var numWidth = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_num_width)
    private var numHeight = context.resources.getDimensionPixelOffset(R.dimen.rif_business_gift_item_num_height)

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.rif_business_gift_item_layout, this, true)
    }

    /**
     * Also restores translationY and alpha to their defaults, so a reused item starts undisplaced
     * and fully visible.
     */
    fun reset() {
        countLayout.removeAllViews()
        resource = null
        translationY = 0f
        alpha = 1f
        multipleView.visibility = GONE
        countLayout.visibility = GONE
    }

    fun setCount(count: Long) {
        Logger.info("GiftItemView", "[setCount] count:$count")
        // Old digits are removed first, so each call shows only the new number, including on the
        // early return for a negative count.
        countLayout.removeAllViews()
        if (count < 0L) {
            multipleView.visibility = GONE
            countLayout.visibility = GONE
            return
        }
        // Copied to a local so the null check can smart-cast the mutable field.
        val res = resource
        if (res != null) {
            multipleView.visibility = VISIBLE
            multipleView.setImageResource(res.drawableRes)
            countLayout.visibility = VISIBLE
            // 按位拆分数字，高位在栈顶
            val stack = Stack<Int>()
            var value = count
            // E.g. 305 pushes 5, 0, 3 and pops 3, 0, 5, so digits are added left to right. A count
            // of 0 pushes a single 0.
            do {
                stack.push((value % 10).toInt())
                value /= 10
            } while (value > 0)
            while (!stack.isEmpty()) {
                val num = stack.pop()
                // Each popped value is 0 to 9, and setResource guarantees ten entries, so the
                // index stays in range.
                val digitRes = res.digitResIds[num]
                val iv = ImageView(context)
                // Uses the current numWidth and numHeight, so setCountSize must be called before
                // setCount to change the digits on screen.
                iv.layoutParams = LinearLayout.LayoutParams(
                    numWidth,
                    numHeight
                )
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.setImageResource(digitRes)
                countLayout.addView(iv)
            }
        } else {
            multipleView.visibility = GONE
            countLayout.visibility = GONE
        }
    }

    fun setCountSize(width: Int, height: Int) {
        Logger.info("GiftItemView", "[setCountSize] width:$width, height:$height")
        numWidth = width
        numHeight = height
    }

    fun setIcon(url: String?) {
        Logger.info("GiftItemView", "[setIcon] url:$url")
        // Null and empty URLs both hide the icon instead of loading it.
        if (url.isNullOrEmpty()) {
            iconView.visibility = GONE
        } else {
            iconView.visibility = VISIBLE
            GlideLoader.loadImage(context, iconView, url)
        }
    }

    fun setIconSize(width: Int, height: Int) {
        Logger.info("GiftItemView", "[setIconSize] width:$width, height:$height")
        iconWidth = width
        iconHeight = height

        // Existing params are edited in place so their other settings are kept; new
        // ConstraintLayout params are created only when none exist yet.
        var layoutParams = iconView.layoutParams
        if (layoutParams != null) {
            layoutParams.width = iconWidth
            layoutParams.height = iconHeight
        } else {
            layoutParams = LayoutParams(iconWidth, iconHeight)
        }
        iconView.layoutParams = layoutParams
    }

    fun setMultipleSize(width: Int, height: Int) {
        Logger.info("GiftItemView", "[setMultipleSize] width:$width, height:$height")
        multipleWidth = width
        multipleHeight = height

        // Same in-place update as setIconSize, applied to the multiplier image.
        var layoutParams = multipleView.layoutParams
        if (layoutParams != null) {
            layoutParams.width = multipleWidth
            layoutParams.height = multipleHeight
        } else {
            layoutParams = LayoutParams(multipleWidth, multipleHeight)
        }
        multipleView.layoutParams = layoutParams
    }

    fun setResource(res: NumResource?) {
        if (res != null) {
            // Exactly ten drawables are needed because setCount indexes them by digit value; any
            // other size throws and keeps the previous resource.
            if (res.digitResIds.size != 10) {
                throw InvalidPropertiesFormatException("It must include 10 numbers!")
            }
            resource = res
        } else {
            // A null argument leaves any earlier resource in place instead of clearing it.
            Logger.warn("GiftItemView", "[setResource] res is null!")
        }
    }

}
