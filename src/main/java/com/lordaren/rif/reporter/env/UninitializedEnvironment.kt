/*
 * Gives every Environment2 member a neutral answer or an IllegalStateException. Code that reads
 * Environment2.current() before setEnvironment sees no account and no debug flag, or fails as soon
 * as it asks for params or the executor.
 */
package com.lordaren.rif.reporter.env

import android.content.Context
import com.lordaren.rif.reporter.data.AppReportParam
import com.lordaren.rif.reporter.data.DeviceReportParam
import com.lordaren.rif.reporter.data.NetworkParam
import java.util.concurrent.Executor

/**
 * The environment before the host sets one: no context, no account; what a report can't be built
 * without throws.
 */
object UninitializedEnvironment : Environment2() {
    /**
     * The return type Nothing lets one helper stand in for any return type; every call throws.
     */
    private fun notSet(): Nothing = throw IllegalStateException("report environment is not set")

    override fun isDebug(): Boolean = false
    override fun getAccountType(): Int = 0
    override fun getAppReportParam(): AppReportParam = notSet()
    override fun getContext(): Context? = null
    override fun getDeviceReportParam(): DeviceReportParam = notSet()
    override fun getNetworkAppId(): Int = 0
    override fun getNetworkParam(): NetworkParam = notSet()
    override fun getExecutor(): Executor = notSet()
    /**
     * A uid of "0" goes with isLoggedIn false and account type 0.
     */
    override fun getUid(): String = "0"
    override fun isDebugBuild(): Boolean = false
    override fun isLoggedIn(): Boolean = false
}
