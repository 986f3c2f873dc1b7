package com.lordaren.rif.provider

import android.content.Context

/**
 * Base of every provider implementation: T is the provider interface it is registered under.
 * [ProviderManager.init] calls [onCreate] once every provider is registered.
 */
abstract class BaseProvider<T : BaseProvider2>(val context: Context) {

    open fun onCreate() {}
}
