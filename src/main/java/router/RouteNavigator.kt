package router

import com.alibaba.android.arouter.launcher.ARouter

/**
 * The name part of the code gives the app's route entry ([RouterFacade]): hands out ARouter.
 */
object RouteNavigator {
    @JvmStatic
    fun getInstance(): ARouter = RouterFacade.getInstance()
}
