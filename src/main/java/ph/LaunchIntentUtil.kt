package ph

import android.content.Intent
import android.content.pm.PackageManager

/**
 * Looks up the intent that starts a package from the launcher.
 */
object LaunchIntentUtil {
    @JvmStatic
    fun getLaunchIntentForPackage(pm: PackageManager, packageName: String): Intent? =
        pm.getLaunchIntentForPackage(packageName)
}
