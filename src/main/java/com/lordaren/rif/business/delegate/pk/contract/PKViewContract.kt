package com.lordaren.rif.business.delegate.pk.contract

/**
 * The PK panel as its presenter sees it.
 */
interface PKViewContract {
    fun showTabs(tabs: List<PKTabItem>)

    fun setTabs(tabs: List<PKTabItem>) = showTabs(tabs)
}
