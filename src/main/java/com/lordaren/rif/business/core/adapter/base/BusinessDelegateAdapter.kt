/*
 * Registers the common set of room delegates, each bound to the hosting LiveRoomFragment, and
 * picks the concrete delegate adapter for a room type. The companion's lazily built producer
 * forwards to createAdapter, which yields an AudioDelegateAdapter only for room types 3 and 6.
 * Subclasses extend addDelegates and must call up to it.
 */
package com.lordaren.rif.business.core.adapter.base

import androidx.annotation.CallSuper
import com.lordaren.rif.business.core.adapter.audio.AudioDelegateAdapter
import com.lordaren.rif.business.delegate.advert.AdvertDelegate
import com.lordaren.rif.business.delegate.anim.AnimDelegate
import com.lordaren.rif.business.delegate.bottomoperation.BottomOperationDelegate
import com.lordaren.rif.business.delegate.enterroomnotice.EnterRoomNoticeDelegate
import com.lordaren.rif.business.delegate.exit.AudioExitDelegate
import com.lordaren.rif.business.delegate.gift.BaseGiftDelegate
import com.lordaren.rif.business.delegate.infocard.InfoCardDelegate
import com.lordaren.rif.business.delegate.link.LinkDelegate
import com.lordaren.rif.business.delegate.lyric.LyricDelegate
import com.lordaren.rif.business.delegate.pendant.PendantDelegate
import com.lordaren.rif.business.delegate.pk.PKDelegate
import com.lordaren.rif.business.delegate.rank.RankDelegate
import com.lordaren.rif.business.delegate.roommanagement.RoomManagementDelegate
import com.lordaren.rif.business.delegate.song.SongDelegate
import com.lordaren.rif.business.delegate.topinfo.BaseTopInfoDelegate
import com.lordaren.rif.framework.core.adapter.DelegateAdapter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

abstract class BusinessDelegateAdapter(isAnchor: Boolean, roomType: Int, fragment: LiveRoomFragment) : DelegateAdapter(isAnchor, roomType, fragment) {

    @CallSuper
    override fun addDelegates() {
        // 退出
        addDelegate(AudioExitDelegate(getFragment()))

        addDelegate(AnimDelegate(getFragment()))
        addDelegate(BaseTopInfoDelegate(getFragment()))
        addDelegate(RankDelegate(getFragment()))
        addDelegate(BaseGiftDelegate(getFragment()))
        addDelegate(SongDelegate(getFragment()))
        addDelegate(InfoCardDelegate(getFragment()))
        addDelegate(BottomOperationDelegate(getFragment()))
        addDelegate(LinkDelegate(getFragment()))
        addDelegate(PKDelegate(getFragment()))

        // LyricDelegate is added before RoomManagementDelegate, the reverse of the order
        // BusinessModuleAdapter.loadModules uses for the matching modules.
        addDelegate(EnterRoomNoticeDelegate(getFragment()))
        addDelegate(LyricDelegate(getFragment()))
        addDelegate(RoomManagementDelegate(getFragment()))
        addDelegate(AdvertDelegate(getFragment()))
        addDelegate(PendantDelegate(getFragment()))
    }

    companion object {
        /**
         * The producer is built on first access and then reused. Its createAdapter only forwards,
         * so the producer and direct calls to the companion always agree on which room types get
         * an adapter.
         */
        private val producer : Lazy<DelegateAdapter.DelegateProducer> = lazy {
            object : DelegateAdapter.DelegateProducer() {
                override fun createAdapter(isAnchor: Boolean, roomType: Int, fragment: LiveRoomFragment): DelegateAdapter? {
                    return BusinessDelegateAdapter.Companion.createAdapter(isAnchor, roomType, fragment)
                }
            }
        }

        /**
         * Example: roomType 3 or 6 gives a new AudioDelegateAdapter, while roomType 1 gives null.
         * Callers must therefore handle rooms that have no delegate adapter.
         */
        fun createAdapter(isAnchor: Boolean, roomType: Int, fragment: LiveRoomFragment): BusinessDelegateAdapter? {
            return when (roomType) {
                3, 6 -> AudioDelegateAdapter(isAnchor, roomType, fragment)
                else -> null
            }
        }

        /**
         * Both branches return 1, so the result is the same for either value of isAnchor.
         */
        fun getType(isAnchor: Boolean) : Int {
            return when (isAnchor) {
                true -> 1
                else -> 1
            }
        }

        /**
         * Returns the single lazily created producer, so repeated calls give the same object.
         */
        fun getAdapterProducer(): DelegateAdapter.DelegateProducer {
            return producer.value
        }
    }

    /**
     * This is a fixed name that overrides the DelegateAdapter property. Subclasses report it
     * unless they override it again.
     */
    override val adapterName: String
        get() {
            return "BusinessDelegateAdapter"
        }
}
