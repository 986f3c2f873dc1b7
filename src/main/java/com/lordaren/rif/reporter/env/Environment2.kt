package com.lordaren.rif.reporter.env

import android.content.Context
import com.lordaren.rif.reporter.data.AppReportParam
import com.lordaren.rif.reporter.data.DeviceReportParam
import com.lordaren.rif.reporter.data.NetworkParam
import java.util.concurrent.Executor

/**
 * What the report library reads from its host: the app, device and network params, the account and
 * an executor. The host sets its implementation once with [setEnvironment]; until then
 * [UninitializedEnvironment] stands in.
 */
abstract class Environment2 {
    abstract fun isDebug(): Boolean
    abstract fun getAccountType(): Int
    abstract fun getAppReportParam(): AppReportParam
    abstract fun getContext(): Context?
    abstract fun getDeviceReportParam(): DeviceReportParam
    abstract fun getNetworkAppId(): Int
    abstract fun getNetworkParam(): NetworkParam
    abstract fun getExecutor(): Executor
    abstract fun getUid(): String
    abstract fun isDebugBuild(): Boolean
    abstract fun isLoggedIn(): Boolean

    /** Hands out the environment the host set. */
    object holder {
        @Volatile
        internal var environment: Environment2 = UninitializedEnvironment

        fun getInstance(): Environment2 = environment
    }

    companion object {
        @JvmStatic
        fun setEnvironment(env: Environment2) {
            holder.environment = env
        }

        @JvmStatic
        fun current(): Environment2 = holder.getInstance()
    }
}
