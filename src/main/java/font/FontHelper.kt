package font

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * The typeface the app shows numbers and titles in, and the calls that put it on a text view.
 * The app ships no font file of its own, so this is the platform's bold sans-serif.
 */
object FontHelper {

    @JvmStatic
    fun getTypeface(context: Context?): Typeface = Typeface.DEFAULT_BOLD

    @JvmStatic
    fun applyFont(context: Context?, textView: TextView?) {
        textView?.typeface = getTypeface(context)
    }

    @JvmStatic
    fun applyTypeface(context: Context?, textView: TextView?) = applyFont(context, textView)

    @JvmStatic
    fun setTypeface(context: Context?, textView: TextView?) = applyFont(context, textView)

    /** Puts the number typeface on a progress or time text. */
    @JvmStatic
    fun setNumberTypeface(context: Context?, textView: TextView?) = applyFont(context, textView)

    /** Puts the number typeface on a count text. */
    @JvmStatic
    fun setNumFont(context: Context?, textView: TextView?) = applyFont(context, textView)
}
