package router

import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's route entry: hands out ARouter, which builds and starts the route of a path.
 */
object RouterFacade {
    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    @get:JvmName("instanceValue")
    val instance: ARouter get() = ARouter.getInstance()

    @JvmStatic
    fun get(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun router(): ARouter = ARouter.getInstance()

    @JvmStatic
    fun getRouter(): ARouter = ARouter.getInstance()
}
