package com.lordaren.rif.business.delegate.pk.contract

/**
 * The PK panel's presenter: it gives the attached view its tabs.
 */
interface PKPresenterContract {
    fun initTab()

    fun viewAttached()

    fun viewDetached()
}
