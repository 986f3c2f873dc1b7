package column

import android.content.Context
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup

/** Opens a menu column's target (its url: a route path or page link) through the app's router. */
object ColumnJumpHelper {

    @JvmStatic
    fun jump(context: Context?, columnInfo: MenuBarGroup.ColumnInfo?) {
        CoverUrlHelper.openUrl(columnInfo?.url)
    }
}
