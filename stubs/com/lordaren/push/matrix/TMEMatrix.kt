// Stand-in for the push/matrix SDK's young-mode switches (the SDK is outside code that can't be
// had). Turning young mode on calls a(), c() and b(); turning it off calls d(), f() and e(). The
// stand-in keeps which of its three switches are on.
package com.lordaren.push.matrix

object TMEMatrix {

    private val on = BooleanArray(3)

    @JvmStatic fun a() { on[0] = true }
    @JvmStatic fun b() { on[1] = true }
    @JvmStatic fun c() { on[2] = true }
    @JvmStatic fun d() { on[0] = false }
    @JvmStatic fun e() { on[1] = false }
    @JvmStatic fun f() { on[2] = false }
}
