/*
 * Adds only a log tag to BaseWebViewModel; WebFragment obtains it through viewModels(), scoped to
 * itself.
 */
package com.lordaren.rif.service.webpage.core.view

import android.app.Application

/**
 * web容器的viewModel数数据
 **/
internal class WebFragmentViewModel(
    application: Application
) : BaseWebViewModel(application) {
    companion object {
        private const val TAG = "WebFragmentViewModel"
    }
}
