/*
 * Declares how a caller launches the creation screen, each launch returning an Int status. The
 * type filters return the builder for chaining but are marked deprecated as unsupported.
 */
package com.lordaren.rif.client.api.create

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.framework.core.define.LiveType

interface ICreateShow {
    fun startActivity(context: Context): Int

    fun addFragment(activity: FragmentActivity, containerViewId: Int): Int

    @Deprecated("暂不支持")
    fun enableTypes(types: Array<LiveType>): ICreateShow

    @Deprecated("暂不支持")
    fun disableTypes(types: Array<LiveType>): ICreateShow
}
