/*
 * Contract for anchor link sessions. Each operation names the peer by show id, the current state
 * is read through getLinkInfo, and outcomes reach registered LinkListener instances.
 */
package com.lordaren.rif.business.module.link

import androidx.annotation.MainThread

import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

interface ILinkModule : ListenableModule<LinkListener> {

    /**
     * Annotated for main-thread use only; it may return null, so callers must handle the case
     * where no info is available.
     */
    @MainThread
    fun getLinkInfo(): LinkRoomInfo?

    fun requestLink(peerShowId: String)
    fun cancelLinkRequest(peerShowId: String)
    fun acceptLinkRequest(peerShowId: String)
    fun refuseLinkRequest(peerShowId: String)
    fun disconnectLinkRequest(peerShowId: String)

    override fun addListener(l: LinkListener)
    override fun removeListener(l: LinkListener)
}
