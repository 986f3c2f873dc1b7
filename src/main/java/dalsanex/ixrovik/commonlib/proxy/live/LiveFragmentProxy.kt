package dalsanex.ixrovik.commonlib.proxy.live

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.commonlib.TaskExecutor
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModel
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import okhttp3.Interceptor

/**
 * The live tab's way to the live client: it hands reports, room openings, web pages and request
 * interceptors on to the bound LiveProxy. Without one bound, reports are dropped and nothing opens.
 */
object LiveFragmentProxy {

    val instance: LiveFragmentProxy
        get() = this

    @Volatile
    private var liveProxy: LiveProxy? = null

    /**
     * Set when the live tip is closed; the live home hides the tip on it.
     */
    val hideSplitLiveData = MutableLiveData<Boolean>()

    fun bind(proxy: LiveProxy?) {
        liveProxy = proxy
    }

    fun getLiveProxy(): LiveProxy? = liveProxy

    /**
     * Signs the live client in as the app's signed-in user, with the live server's access token
     * for it (app type 2, as the user centre asks), or out when no one is signed in.
     */
    fun login() {
        val proxy = liveProxy ?: return
        TaskExecutor.getInstance().execute {
            proxy.login(if (AccountHelper.isLogin()) proxy.getAccessToken(2)?.data else null)
        }
    }

    fun getTipCloseLiveData(): MutableLiveData<Boolean> = hideSplitLiveData

    fun reportStatistics(model: StatisticsLiveModel?) {
        liveProxy?.reportStatistics(model)
    }

    fun reportElement(info: LiveElementInfo?) {
        liveProxy?.setElementInfo(info)
    }

    fun reportPageInfo(info: LivePageInfo?) {
        liveProxy?.setPageInfo(info)
    }

    /**
     * Opens the room from the top screen (or the application when none is shown).
     */
    fun startActivity(showId: String?, roomId: String?, fromTag: String?) {
        val context: Context = ActivityStack.getTopActivity() ?: AppContextUtils.getContext()
        liveProxy?.startActivity(context, showId, roomId, fromTag)
    }

    fun createFragment(context: Context, url: String): Fragment? = liveProxy?.getWebFragment(context, url)

    fun createInterceptor(apiName: String?, param: String?): Interceptor? = liveProxy?.getInterceptor(apiName, param)
}
