package app.base.listen.statistics

import exposure.ExposureReporter
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An API call's statistics: a request to [api] (sent with [errorCode], the caller's parameters)
 * that fails (an error status or no answer) is recorded in the app's report record.
 */
class ApiStatisticsInfo(val api: String?, val errorCode: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: java.io.IOException) {
            ExposureReporter.reporter().report("api_statistics", api, errorCode, -1)
            throw e
        }
        if (!response.isSuccessful) {
            ExposureReporter.reporter().report("api_statistics", api, errorCode, response.code)
        }
        return response
    }
}
