/*
 * Base for pendant handlers tagged by an Int type; subclasses must implement bindModel and may
 * override onRelease and getListener.
 */
package com.lordaren.rif.business.delegate.pendant.handler

import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.business.delegate.pendant.viewholder.PendantVH
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * 各种挂件的处理器
 */
abstract class PendantHandler constructor(
    val type: Int,
    protected val fragment: LiveRoomFragment,
) {

    /**
     * Lazy: requireActivity runs on first access and throws if the fragment is not attached at
     * that moment.
     */
    protected val activity: FragmentActivity by lazy {
        this.fragment.requireActivity()
    }

    abstract fun bindModel(model: NativePendantModel)

    open fun onRelease() {
    }

    open fun getListener(): PendantVH.Listener? {
        return null
    }
}
