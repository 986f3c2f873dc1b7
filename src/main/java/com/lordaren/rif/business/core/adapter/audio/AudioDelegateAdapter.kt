package com.lordaren.rif.business.core.adapter.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordaren.rif.business.R
import com.lordaren.rif.business.core.adapter.base.BusinessDelegateAdapter
import com.lordaren.rif.business.delegate.comment.AudioCommentDelegate
import com.lordaren.rif.business.delegate.link.AudioLinkPKPanelDelegate
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The business delegates of an audio room (room types 3 and 6): the shared ones that
 * BusinessDelegateAdapter adds, then the audio room's comment list and link/PK panel, all bound to
 * the audio room's content view.
 */
class AudioDelegateAdapter(
    isAnchor: Boolean,
    roomType: Int,
    fragment: LiveRoomFragment
) : BusinessDelegateAdapter(isAnchor, roomType, fragment) {

    override fun addDelegates() {
        super.addDelegates()
        addDelegate(AudioCommentDelegate(getFragment()))
        addDelegate(AudioLinkPKPanelDelegate(getFragment()))
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        inflater.inflate(R.layout.rif_business_fragment_audio_content, container, false)
}
