package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import android.content.Context
import com.lordaren.rif.service.webbridge.core.contract.WebEventProvider

/**
 * The app event source of a page's bridge, over the context the registry was built with.
 */
open class DefaultWebEventProvider(val context: Context) : WebEventProvider
