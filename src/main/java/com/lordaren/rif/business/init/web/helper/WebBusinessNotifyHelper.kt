/*
 * Keeps a list of WebNotifyHelper callbacks and fans a read-agreement notice out to every
 * registered one, passing each the same optional result lambda.
 */
package com.lordaren.rif.business.init.web.helper

import java.util.concurrent.CopyOnWriteArrayList

class WebBusinessNotifyHelper {

    private val callbacks by lazy { CopyOnWriteArrayList<WebNotifyHelper>() }

    fun register(callback: WebNotifyHelper) {
        callbacks.add(callback)
    }

    /**
     * Iterates a copy-on-write snapshot, so registering or unregistering during dispatch does not
     * change this pass.
     */
    fun notifyReadAgreement( onResult: ((Boolean) -> Unit)? = null) {
        for (value in callbacks) {
            value.onReadAgreement(onResult)
        }
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun unregister(callback: WebNotifyHelper) {
        callbacks.remove(callback)
    }
}
