package td

import android.content.Context
import com.tencent.rdelivery.RDelivery

/**
 * Holds the app's one remote-config client. setup creates it on first call; delivery is null until
 * then.
 */
object RDeliveryHolder {
    @Volatile
    private var delivery: RDelivery? = null

    @JvmStatic
    fun setup(context: Context) {
        if (delivery == null) {
            synchronized(this) {
                if (delivery == null) delivery = RDelivery(context)
            }
        }
    }

    @JvmStatic
    fun delivery(): RDelivery? = delivery
}
