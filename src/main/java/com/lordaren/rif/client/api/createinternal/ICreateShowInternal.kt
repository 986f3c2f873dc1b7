/*
 * Declares the chained internal creation API: set the CreateArgs, then launch as an activity or a
 * fragment, each returning an Int status.
 */
package com.lordaren.rif.client.api.createinternal

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.framework.core.model.CreateArgs

interface ICreateShowInternal {
    fun setCreateArgs(args: CreateArgs): ICreateShowInternal
    fun startActivity(context: Context): Int
    fun addFragment(activity: FragmentActivity, containerViewId: Int): Int
}
