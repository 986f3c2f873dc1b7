package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.pro.R

/** Tells the user that the network is not there. */
object NetworkHintHelper {
    @JvmStatic
    fun show(context: Context) {
        ToastUtil.show(context, context.getString(R.string.tips_net_error))
    }
}
