/*
 * Base for advert entries with type, strategy and delay; performStart stores the fragment before
 * onStart, so subclasses can read it there.
 */
package com.lordaren.rif.business.module.advert.model

import com.lordaren.rif.framework.core.ui.LiveRoomFragment

internal abstract class AdvertModel(val type: Int, val strategyType: Int, val delayMillis: Long) {

    protected lateinit var fragment: LiveRoomFragment

    fun performStart(fragment: LiveRoomFragment) {
        this.fragment = fragment
        onStart()
    }

    abstract fun onStart()
}
