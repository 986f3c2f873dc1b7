package dalsanex.ixrovik.pro

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import comment.CommentServiceProvider
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.home.impl.LiveInterfaceImplFactory
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerCommentService
import dalsanex.ixrovik.live.LiveHelper
import dalsanex.ixrovik.listen.shortvideo2.utils.ShortVideoListenProvider
import nj.ServiceLocator

/** The app's start: hands the application to the code that reads it, then sets up routing. */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        ActivityStack.attach(this)
        ServiceLocator.appStateService = ShortVideoListenProvider()
        CommentServiceProvider.register(PlayerCommentService())
        registerRouteTables()
        ARouter.init(this)
        Fresco.initialize(this)
        // The live tab reaches the live client through the live helper, with the app's live
        // param and its jump that asks for the client's permissions first.
        LiveFragmentProxy.bind(LiveHelper().bindLiveParam(LiveInterfaceImplFactory.getLiveParam())
            .bindPermissionCallback(LiveInterfaceImplFactory.getJumpActivityImpl()).apply { init() })
    }

    /**
     * ARouter looks for the route tables that its compiler generates by scanning the installed
     * APK's dex files; they are registered by name instead, as ARouter's register plugin does.
     */
    private fun registerRouteTables() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // ARouter's own services (module "arouterapi") and the app's routes (module "app").
        for (module in listOf("arouterapi", "app")) {
            for (table in listOf("Root", "Interceptors", "Providers")) {
                val name = "com.alibaba.android.arouter.routes.ARouter\$\$$table\$\$$module"
                // The compiler writes a module's tables only for what it has.
                if (runCatching { Class.forName(name) }.isSuccess) register.invoke(null, name)
            }
        }
    }
}
