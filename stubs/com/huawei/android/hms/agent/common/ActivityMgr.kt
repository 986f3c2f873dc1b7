// Stand-in for the Huawei HMS agent's ActivityMgr (source shipped with the HMS agent, not served by any
// registry): the last activity shown, handed on to the app's own activity tracker.
package com.huawei.android.hms.agent.common

import android.app.Activity
import dalsanex.ixrovik.baseutil.utils.ActivityStack

enum class ActivityMgr {
    INST;

    fun getLastActivity(): Activity? = ActivityStack.getTopActivity()
}
