package dalsanex.ixrovik.baseutil.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.view.WindowCompat

object UIUtils {

    /** Sets the status bar icons dark ([lightStatusBar]) or light, and makes the window see-through when [transparent]. */
    @JvmStatic
    fun initWindowStyle(activity: Activity, lightStatusBar: Boolean, transparent: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
        if (transparent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
