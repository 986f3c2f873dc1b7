package dalsanex.ixrovik.commonlib.baseui

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's dialogs: the content view is the subclass's layout, set on construction, so
 * a subclass can look up its views right after calling super.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        @Suppress("LeakingThis")
        setContentView(getLayoutResId())
    }

    protected abstract fun getLayoutResId(): Int
}
