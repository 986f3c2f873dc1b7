/*
 * Listens for Kuikly broadcast events and, for UserCenterUpdateEvent, posts a RefreshEvent with
 * the fixed arguments shown to the default EventBus. Every other event name falls through the when
 * with no effect.
 */
package dalsanex.ixrovik.listen.kuikly

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventName
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventParams

import org.greenrobot.eventbus.EventBus

import events.RefreshEvent

class KuiklyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val eventName = intent.getKuiklyEventName()
        intent.getKuiklyEventParams()
        when (eventName) {
            "UserCenterUpdateEvent" -> {
                EventBus.getDefault().post(RefreshEvent(268435456, true))
            }
        }
    }
}
