package column

import android.content.Context
import android.net.Uri
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import router.RouterFacade

/**
 * Opens the target of a menu entry: its url as a route; an entry without one does nothing.
 */
object ColumnJumpUtils {
    @JvmStatic
    fun jump(context: Context, columnInfo: MenuBarGroup.ColumnInfo) {
        val url = columnInfo.url
        if (url.isNullOrEmpty()) return
        RouterFacade.getInstance().build(Uri.parse(url)).navigation(context)
    }
}
