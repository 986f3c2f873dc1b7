// Stand-in for Kuikly's core entry interface (the maker's Kuikly core is not served): the host calls
// into the Kotlin side through callKotlinMethod; the Kotlin side answers through Delegate.callNative.
package com.tencent.kuikly.core

interface IKuiklyCoreEntry {
    var delegate: Delegate?

    fun callKotlinMethod(methodId: Int, module: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?)

    fun triggerRegisterPages()

    interface Delegate {
        fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any?
    }
}
