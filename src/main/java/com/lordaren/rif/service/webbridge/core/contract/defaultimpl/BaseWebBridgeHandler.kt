package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import android.content.Context
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeHandler

/**
 * The host side handed to each page's bridge: the context the registry was built with.
 */
open class BaseWebBridgeHandler(val context: Context) : WebBridgeHandler
