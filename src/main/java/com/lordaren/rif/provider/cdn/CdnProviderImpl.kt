/*
 * Shared base for stream providers that keeps the container passed to setupPreviewView. It also
 * holds the listener list that subclasses iterate to fan out playback events.
 */
package com.lordaren.rif.provider.cdn

import android.content.Context
import android.view.ViewGroup
import com.lordaren.rif.provider.BaseProvider
import java.util.concurrent.CopyOnWriteArrayList

abstract class CdnProviderImpl<T : CdnProvider> : BaseProvider<T>, CdnProvider {
    protected var cdnViewContainer: ViewGroup? = null

    /**
     * Copy-on-write lets event loops iterate while listeners are added or removed, without a
     * ConcurrentModificationException.
     */
    protected val listeners: CopyOnWriteArrayList<CdnEventListener> by lazy {
        CopyOnWriteArrayList()
    }

    constructor(context: Context) : super(context)

    override fun addCdnListener(listener: CdnEventListener) {
        // Duplicate registrations are ignored, so each listener gets one callback per event.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    override fun removeCdnListener(listener: CdnEventListener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }

    override fun setupPreviewView(layout: ViewGroup) {
        cdnViewContainer = layout
    }
}
