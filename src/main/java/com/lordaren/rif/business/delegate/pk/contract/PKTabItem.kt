package com.lordaren.rif.business.delegate.pk.contract

import androidx.fragment.app.Fragment

/**
 * One tab of the PK panel: its title and page; [default] marks the tab the panel opens on.
 */
data class PKTabItem(
    val title: String,
    val fragment: Fragment,
    val isLocal: Boolean,
    val default: Boolean,
    val type: Int,
) {
    val isSelected: Boolean
        get() = default
}
