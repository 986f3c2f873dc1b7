package font

import android.content.Context
import android.widget.TextView

/** Sets the app's number font on [textView]. */
fun Context.applyFont(textView: TextView) = FontHelper.applyFont(this, textView)
