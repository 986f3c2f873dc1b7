package filepath

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import java.io.File

/** Where the app keeps its own files. */
object AppPaths {
    /** The image a share of the player page is drawn into, in the app's cache. */
    @JvmStatic
    fun getShareImagePath(): String = File(AppContextHolder.getContext().cacheDir, "share/player_share.jpg").absolutePath
}
