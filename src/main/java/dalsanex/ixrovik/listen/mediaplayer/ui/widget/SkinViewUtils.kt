package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Colours the player's views in the skin's colour, given as "#RRGGBB" or "#AARRGGBB"; a colour that can't be
 * read leaves the view as it is.
 */
object SkinViewUtils {

    private fun parse(color: String?): Int? = try {
        if (color.isNullOrEmpty()) null else Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        null
    }

    @JvmStatic
    fun tintImageView(view: ImageView?, color: String?) {
        val value = parse(color) ?: return
        view?.setColorFilter(value)
    }

    @JvmStatic
    fun tintTextView(view: TextView?, color: String?) {
        val value = parse(color) ?: return
        view?.setTextColor(value)
    }

    @JvmStatic
    fun tintImage(view: ImageView?, color: String?) = tintImageView(view, color)

    @JvmStatic
    fun tintText(view: TextView?, color: String?) = tintTextView(view, color)

    /** [color] with its alpha set to [alpha] (0..255); a colour that can't be read gives transparent. */
    @JvmStatic
    fun parseColor(color: String?, alpha: Int): Int =
        parse(color)?.let { androidx.core.graphics.ColorUtils.setAlphaComponent(it, alpha.coerceIn(0, 255)) } ?: Color.TRANSPARENT

    /** [parseColor] under the name the AI subtitle view calls. */
    @JvmStatic
    fun withAlpha(color: String?, alpha: Int): Int = parseColor(color, alpha)

    @JvmStatic
    fun applyTextColor(view: TextView?, color: String?) = tintTextView(view, color)

    /** A thin border in the skin's [color] at [alpha] (0..255) around a shape background. */
    @JvmStatic
    fun setBorderColor(view: View?, color: String?, alpha: Int) {
        val background = view?.background?.mutate() as? GradientDrawable ?: return
        background.setStroke(view.resources.displayMetrics.density.toInt().coerceAtLeast(1), parseColor(color, alpha))
    }

    /** Fills a shape background in the skin's colour; other backgrounds are tinted with it. */
    @JvmStatic
    fun tintBackground(view: View?, color: String?) {
        val value = parse(color) ?: return
        val background = view?.background?.mutate() ?: return
        if (background is GradientDrawable) background.setColor(value) else background.setTint(value)
    }
}

/** Tints the icon in the skin's colour (see [SkinViewUtils.tintImageView]). */
fun ImageView.applyTintColor(color: String?) = SkinViewUtils.tintImageView(this, color)

/** Colours the text in the skin's colour (see [SkinViewUtils.tintTextView]). */
fun TextView.applyTextColor(color: String?) = SkinViewUtils.tintTextView(this, color)
