package route

import com.alibaba.android.arouter.launcher.ARouter

/** The app's route entry ([router.RouteNavigator]) under the name the detail page calls. */
object RouteNavigator {
    @JvmStatic
    fun instance(): ARouter = router.RouteNavigator.getInstance()
}
