package ze

import android.content.Context
import column.ColumnJumpHelper
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup

/** Opens a menu column's target; the same jump as [ColumnJumpHelper]. */
object MenuColumnRouter {

    @JvmStatic
    fun navigate(context: Context?, columnInfo: MenuBarGroup.ColumnInfo?) = ColumnJumpHelper.jump(context, columnInfo)
}
