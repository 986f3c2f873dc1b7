package apifactory

import android.app.Activity
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

/**
 * Creates the Douyin SDK's API object for an activity.
 */
object DouYinApiFactory {
    @JvmStatic
    fun create(activity: Activity): DouYinOpenApi = DouYinOpenApi(activity)
}
