package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import android.widget.Toast
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.pro.R

/**
 * The toast that tells a failed load: the network's state when it is off, else a failed request.
 */
object ErrorTipsUtil {
    @JvmStatic
    fun show(context: Context) {
        val res = if (NetWorkUtil.isNetworkAvailable(context)) R.string.tips_load_error else R.string.tips_net_error
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
    }
}
