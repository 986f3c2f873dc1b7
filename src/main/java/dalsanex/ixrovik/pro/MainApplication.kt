package dalsanex.ixrovik.pro

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/** The app's start: hands the application to the code that reads it, then sets up routing. */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        ARouter.init(this)
    }
}
