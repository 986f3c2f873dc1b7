package dalsanex.ixrovik.commonlib.utils

import android.widget.TextView

object TextViewUtil {
    /** Shows the text, or empty text for null; a null view is skipped. */
    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) {
        textView?.text = text ?: ""
    }
}
