package td

import android.content.Context
import com.tencent.rdelivery.reshub.api.ResHub

/**
 * Holds the app's one resource-delivery client. setup creates it on first call; resHub fails
 * until then.
 */
object ResHubHolder {
    @Volatile
    private var resHub: ResHub? = null

    @JvmStatic
    fun setup(context: Context) {
        if (resHub == null) {
            synchronized(this) {
                if (resHub == null) resHub = ResHub(context)
            }
        }
    }

    @JvmStatic
    fun resHub(): ResHub = checkNotNull(resHub) { "ResHubHolder.setup was not called" }
}
