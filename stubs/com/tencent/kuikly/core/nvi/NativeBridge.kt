// Stand-in for Kuikly's NativeBridge (the maker's Kuikly core is not served): the one way from
// the Kotlin side to the host of a page; its delegate is the host's.
package com.tencent.kuikly.core.nvi

class NativeBridge {
    private var delegate: NativeBridgeDelegate? = null

    fun setDelegate(delegate: NativeBridgeDelegate?) {
        this.delegate = delegate
    }

    /** [delegateCallback] is the function the host calls later with its answer, if any. */
    fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? =
        delegate?.callNative(methodId, delegateCallback, arg0, arg1, arg2, arg3, arg4)

    interface NativeBridgeDelegate {
        fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any?
    }
}
