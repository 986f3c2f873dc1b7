package com.lordaren.rif.client.core.create.base

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment

abstract class BaseLazyFragment : ReportAndroidXFragment() {
    /**
     * Kept on the instance, not in saved state, so a recreated fragment loads again; recreating
     * only the view does not.
     */
    private var isFirstLoad: Boolean = true

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            firstLazyLoadOnResume()
        }
    }

    /**
     * Load data only when the fragment is displayed for the first time
     */
    abstract fun firstLazyLoadOnResume()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
