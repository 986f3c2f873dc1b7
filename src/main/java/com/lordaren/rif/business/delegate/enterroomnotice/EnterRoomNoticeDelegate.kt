package com.lordaren.rif.business.delegate.enterroomnotice

import android.os.Bundle
import com.lordaren.rif.business.viewmodel.enterroomnotice.EnterRoomNoticeViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory

/**
 * The room's enter-room notices: its view model listens to the notice module from onCreate on and
 * turns each notice into a bubble animation (shown by the anim delegate) and, for the anchor, a
 * comment entry.
 */
class EnterRoomNoticeDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    private val vmEnterRoomNotice by ViewModelFactory.get(EnterRoomNoticeViewModel::class.java, fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmEnterRoomNotice.onCreate()
    }
}
