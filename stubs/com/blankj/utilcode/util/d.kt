// Stand-in: the short name under which the app's code calls utilcodex's ToastUtils (served by
// com.blankj:utilcodex); each member hands on to ToastUtils.
package com.blankj.utilcode.util

object d {
    @JvmStatic
    fun n(resId: Int) = ToastUtils.showShort(resId)

    @JvmStatic
    fun o(resId: Int) = ToastUtils.showShort(resId)

    @JvmStatic
    fun p(text: CharSequence?) = ToastUtils.showShort(text)
}
