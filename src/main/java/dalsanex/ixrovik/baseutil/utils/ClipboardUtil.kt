package dalsanex.ixrovik.baseutil.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Copies text to the clipboard, and the text checks that its callers make before they do. */
object ClipboardUtil {

    @JvmStatic
    fun copyText(context: Context, text: CharSequence?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** Not empty, and not the text "null" that a missing value often turns into. */
    @JvmStatic
    fun isValid(text: CharSequence?): Boolean = !text.isNullOrBlank() && text.toString() != "null"
}
