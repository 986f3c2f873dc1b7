package com.lordaren.rif.framework.core.adapter.base

import android.os.Bundle
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.ui.FrameworkFragment
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The framework's fragment producers: the "FrameworkProducer" that LiveHostFragment asks for the
 * room's framework page.
 */
class INFPAdapter : ArrayList<FragmentProducer>() {
    init {
        add(object : FragmentProducer() {
            override fun name(): String = "FrameworkProducer"

            override fun createFragment(args: Bundle?): LiveRoomFragment = FrameworkFragment.newInstance(args)
        })
    }
}
