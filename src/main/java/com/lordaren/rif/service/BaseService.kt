package com.lordaren.rif.service

import android.content.Context

/**
 * Base of every service registered in [ServiceManager]: T is the service interface the subclass
 * implements. [ServiceManager.init] calls [onCreate] on all services, then [onStart] on all.
 */
abstract class BaseService<T : RoomLifecycle>(val context: Context) {

    open fun onCreate() {}

    open fun onStart() {}
}
