package com.lordaren.rif.business.core.adapter.base

import android.os.Bundle
import com.lordaren.rif.business.core.ui.BusinessFragment
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The business side's fragment producers, handed to FragmentProducer.addAll when the room starts:
 * one producer making the room's BusinessFragment.
 */
class BusinessFragmentProducerAdapter : ArrayList<FragmentProducer>() {
    init {
        add(object : FragmentProducer() {
            override fun name(): String = "BusinessProducer"

            override fun createFragment(args: Bundle?): LiveRoomFragment = BusinessFragment.newInstance(args)
        })
    }
}
