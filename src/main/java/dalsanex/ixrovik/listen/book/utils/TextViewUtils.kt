package dalsanex.ixrovik.listen.book.utils

import android.widget.TextView
import dalsanex.ixrovik.commonlib.utils.TextViewUtil

/** [TextViewUtil] under the name the search rows call. */
object TextViewUtils {
    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) = TextViewUtil.setText(textView, text)
}
