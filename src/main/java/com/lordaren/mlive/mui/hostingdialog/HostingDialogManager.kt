package com.lordaren.mlive.mui.hostingdialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Hands out [DialogRequest]s for the dialogs registered in [RouterMap]: a fragment hosts its dialogs
 * in its child fragment manager, an activity in its own. The several names are the callers' names
 * for the same two calls.
 */
class HostingDialogManager private constructor() {

    val manager: HostingDialogManager get() = this

    fun create(fragment: Fragment, name: String): DialogRequest = DialogRequest(fragment.childFragmentManager, name, fragment.requireContext())

    fun create(activity: FragmentActivity, name: String): DialogRequest = DialogRequest(activity.supportFragmentManager, name, activity)

    fun request(fragment: Fragment, name: String): DialogRequest = create(fragment, name)

    fun obtain(fragment: Fragment, name: String): DialogRequest = create(fragment, name)

    fun getDialog(fragment: Fragment, name: String): DialogRequest = create(fragment, name)

    fun newRequest(fragment: Fragment, name: String): DialogRequest = create(fragment, name)

    fun fragmentRequest(fragment: Fragment, name: String): DialogRequest = create(fragment, name)

    fun activityRequest(activity: FragmentActivity, name: String): DialogRequest = create(activity, name)

    companion object {
        @get:JvmName("sharedInstance")
        val instance: HostingDialogManager by lazy { HostingDialogManager() }

        @JvmStatic
        fun get(): HostingDialogManager = instance

        @JvmStatic
        fun getInstance(): HostingDialogManager = instance
    }
}
