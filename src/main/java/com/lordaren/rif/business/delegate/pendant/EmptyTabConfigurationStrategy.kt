/*
 * Supplies a tab configuration strategy that leaves each tab as created, so the tab layout only
 * mirrors the pager's pages and selection.
 */
package com.lordaren.rif.business.delegate.pendant

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal object EmptyTabConfigurationStrategy : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs need no configuration
    }
}
