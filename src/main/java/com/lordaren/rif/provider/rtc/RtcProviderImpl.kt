/*
 * Gives RtcProvider implementations a shared listener registry on top of BaseProvider. Subclasses
 * still supply the room and media calls and read listeners to dispatch events. Room enter and exit
 * hooks are routed explicitly to RtcProvider's versions.
 */
package com.lordaren.rif.provider.rtc

import android.content.Context
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.provider.BaseProvider2
import java.util.concurrent.CopyOnWriteArrayList

abstract class RtcProviderImpl<T: BaseProvider2>(context: Context): BaseProvider<T>(context), RtcProvider {

    /**
     * Created on first use. A copy-on-write list lets code walk a snapshot of listeners while
     * others add or remove.
     */
    protected val listeners by lazy { CopyOnWriteArrayList<RtcListener2>() }

    /**
     * Adding the same listener twice leaves a single entry.
     */
    override fun addRTCListener(listener: RtcListener2) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * super<RtcProvider> selects the interface's implementation rather than BaseProvider's, since
     * the class inherits both.
     */
    override fun onEnterRoom() {
        super<RtcProvider>.onEnterRoom()
    }

    override fun onExitRoom() {
        super<RtcProvider>.onExitRoom()
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun removeRTCListener(listener: RtcListener2) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
