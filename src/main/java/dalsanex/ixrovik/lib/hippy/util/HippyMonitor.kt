/*
 * Sends APM reports about package downloads. Each report puts the fields into a map, logs it,
 * serializes it to JSON inside an ApmPlayerAndDownInfo of type 20, and hands it to the APM
 * reporter. Failure reports go out only in the ENV_ONLINE_HTTPS_V6 environment and also carry
 * network connectivity fields. Success reports need both a page name and a start time. Callers
 * reach the shared instance through INSTANCE.
 */
package dalsanex.ixrovik.lib.hippy.util

import android.os.SystemClock
import dalsanex.ixrovik.analytic.tme.model.lr.custom.ApmPlayerAndDownInfo
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.cfglib.ENV
import dalsanex.ixrovik.commonlib.utils.ErrorClassifier
import logging.LogConfig
import logging.LogFactory
import json.JsonParser
import report.ExposureReporter
import config.AppConfig
import okhttp3.Response

class HippyMonitor {

    companion object {
        /**
         * Kotlin's default lazy creates the instance once, on first access, and synchronizes that
         * creation.
         */
        val INSTANCE by lazy {
            HippyMonitor()
        }

        const val TAG = "HippyMonitor"

        /**
         * Keys used as field names in the JSON payload of both reports.
         */
        const val PARAM_URL = "lr_url"
        const val PARAM_PAGE_NAME = "lr_pg_nm"
        const val PARAM_RESPONSE_MESSAGE = "lr_resp_msg"
        const val PARAM_ERROR_MESSAGE = "lr_err_msg"
        const val PARAM_IS_SUCCESS = "lr_is_success"
        const val PARAM_PACKAGE_SIZE = "lr_sz"
        const val PARAM_REQUEST_TIME = "lr_req_tm"
        const val PARAM_SUB_TYPE = "lr_sub_type"
    }

    fun reportDownloadFail(
        pageName: String?,
        url: String,
        response: Response?,
        exception: Exception?,
                          ) {
        // Returns early in every environment other than ENV_ONLINE_HTTPS_V6.
        if (needFilterFailureEvent(response, exception)) return

        // The classifier is called twice, once with only the response and once with only the
        // exception, so the two causes go into separate fields.
        hashMapOf(
            PARAM_IS_SUCCESS to 0,
            PARAM_PAGE_NAME to (pageName ?: ""),
            PARAM_URL to url,
            PARAM_RESPONSE_MESSAGE to ErrorClassifier.getErrorMessage(response, null),
            PARAM_ERROR_MESSAGE to ErrorClassifier.getErrorMessage(null, exception),
            PARAM_SUB_TYPE to "download"
        ).let { param ->
            LogFactory.getLogger(LogConfig).i(
                TAG,
                "reportDownloadFail: " + param.entries.joinToString("\t") { "${it.key} = ${it.value}" }
            )

            // Connectivity details are attached only to failure reports.
            NetworkUtils.getNetAvailableResult().let { netInfo ->
                ApmPlayerAndDownInfo(
                    20,
                    JsonParser().toJson(param),
                    connectivity = netInfo.lr_req_connectivity,
                    connectivityInfo = netInfo.lr_req_connectivityinfo
                )
            }.let { apmPlayerAndDownInfo ->
                ExposureReporter.getApmReporter().report(apmPlayerAndDownInfo)
            }
        }
    }

    // Failures are only reported in the online environment
    private fun needFilterFailureEvent(
        response: Response?,
        exception: Exception?
                                      ): Boolean {
        return AppConfig.env != ENV.ENV_ONLINE_HTTPS_V6
    }

    /**
     * Reports a finished download with its duration and body size.
     */
    fun reportDownloadSuccess(
        pageName: String?,
        requestTime: Long?,
        response: Response,
        url: String
                             ) {
        // Skips the report without notice if either pageName or requestTime is null.
        pageName?.let {
            requestTime?.let {
                // -1 when there is no body; OkHttp's contentLength also yields -1 when the length
                // is unknown.
                val packageSize = response.body?.contentLength() ?: -1L
                // requestTime must come from elapsedRealtime. For example, a start of 5000 and a
                // current value of 5800 give a cost of 800 ms.
                val requestTimeCost = SystemClock.elapsedRealtime() - requestTime

                hashMapOf(
                    PARAM_PAGE_NAME to pageName,
                    PARAM_REQUEST_TIME to requestTimeCost,
                    PARAM_PACKAGE_SIZE to packageSize,
                    PARAM_URL to url,
                    PARAM_IS_SUCCESS to 1,
                    PARAM_SUB_TYPE to "download"
                ).let { param ->
                    LogFactory.getDebugLogger(LogConfig).d(
                        TAG,
                        "reportDownloadSuccess: " + param.entries.joinToString("\t") { "${it.key} = ${it.value}" }
                    )

                    ApmPlayerAndDownInfo(
                        20,
                        JsonParser().toJson(param)
                    ).let { apmPlayerAndDownInfo ->
                        ExposureReporter.getApmReporter().report(apmPlayerAndDownInfo)
                    }
                }
            }
        }
    }

}
