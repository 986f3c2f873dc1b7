package dialog

import android.content.Context

/** The app's message dialog under the name part of the code imports (CustomDialog.Builder(context) builds one). */
object CustomDialog {
    @Suppress("FunctionName")
    fun Builder(context: Context): l3.MessageDialog.Builder = l3.MessageDialog.Builder(context)
}
