/*
 * Supplies the delegate set for a live room fragment and a factory that picks the concrete adapter
 * by type. Callers get one shared DelegateProducer through getAdapterProducer, and its
 * createAdapter forwards to create. create returns an audio adapter for some types and null for
 * the rest. The built adapter's addDelegates registers six delegates, each bound to the same
 * fragment.
 */
package com.lordaren.rif.framework.core.adapter.base

import com.lordaren.rif.framework.core.adapter.DelegateAdapter
import com.lordaren.rif.framework.core.adapter.audio.AudioDelegateAdapter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.background.BackgroundDelegate
import com.lordaren.rif.framework.delegate.concern.ConcernDelegate
import com.lordaren.rif.framework.delegate.data.DataDelegate
import com.lordaren.rif.framework.delegate.heartbeat.HeartBeatDelegate
import com.lordaren.rif.framework.delegate.im.ImDelegate
import com.lordaren.rif.framework.delegate.rtc.RtcDelegate

abstract class FrameworkDelegateAdapter(
    flag: Boolean,
    type: Int,
    fragment: LiveRoomFragment
) : DelegateAdapter(flag, type, fragment) {

    override val adapterName: String get() = "FrameworkDelegateAdapter"

    /**
     * Delegates are added in a fixed order, data first and heartbeat last; a subclass that
     * overrides this replaces the whole list unless it calls super.
     */
    override fun addDelegates() {
        addDelegate(DataDelegate(getFragment()))
        addDelegate(BackgroundDelegate(getFragment()))
        addDelegate(ImDelegate(getFragment()))
        addDelegate(ConcernDelegate(getFragment()))
        addDelegate(RtcDelegate(getFragment()))
        addDelegate(HeartBeatDelegate(getFragment()))
    }

    companion object {

        /**
         * Built on the first getAdapterProducer call by Kotlin's synchronized lazy, then reused
         * for every later call.
         */
        private val producer: Lazy<DelegateProducer> = lazy {
            object : DelegateProducer() {
                override fun createAdapter(
                    flag: Boolean,
                    type: Int,
                    fragment: LiveRoomFragment,
                ): DelegateAdapter? {
                    // A null from create, for an unrecognised type, passes straight through as no
                    // adapter.
                    return FrameworkDelegateAdapter.create(flag, type, fragment)
                }
            }
        }

        fun create(
            flag: Boolean,
            type: Int,
            fragment: LiveRoomFragment,
        ): FrameworkDelegateAdapter? {
            return when (type) {
                // Example: type 3 or 6 yields a new AudioDelegateAdapter, while type 1 falls to
                // else and yields null.
                3, 6 -> AudioDelegateAdapter(flag, type, fragment)
                else -> null
            }
        }

        fun getAdapterProducer(): DelegateProducer {
            return FrameworkDelegateAdapter.producer.value
        }
    }
}
