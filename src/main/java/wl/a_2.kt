package wl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** The app's router under the short names the player code calls: c() hands it out, a(path) builds a route. */
object a_2 {
    @JvmStatic
    fun c(): a_2 = this

    fun a(path: String): Postcard = ARouter.getInstance().build(path)
}
