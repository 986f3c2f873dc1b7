package com.lordaren.rif.framework.core.ui

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.lordaren.rif.framework.core.data.DelegateSet

/**
 * A room page. Its delegates live in delegateSet and follow the fragment's lifecycle; the view
 * models they share are scoped to this fragment and built with the provider's VMContext.
 */
abstract class LiveRoomFragment : Fragment() {

    val delegateSet = DelegateSet()

    abstract fun getContextProvider(): ContextProvider

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegateSet.forEach { it.onConfigurationChanged(newConfig) }
    }
}
