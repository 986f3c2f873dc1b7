package com.lordaren.rif.framework.core.adapter.audio

import com.lordaren.rif.framework.core.adapter.base.FrameworkDelegateAdapter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The framework's delegates of an audio room (room types 3 and 6): all of the framework's
 * delegates, as FrameworkDelegateAdapter adds them.
 */
class AudioDelegateAdapter(
    isAnchor: Boolean,
    roomType: Int,
    fragment: LiveRoomFragment
) : FrameworkDelegateAdapter(isAnchor, roomType, fragment)
