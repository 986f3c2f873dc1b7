// Stand-in for the AI-audio ad's config store (the ad SDK is not in the app): it keeps the task an
// ad request is for; with no ad loaded there is no ad type, unit, key or name.
package dalsanex.ixrovik.listen.ad.aiaudio

import android.support.v4.media.MediaMetadataCompat
import dalsanex.ixrovik.listen.freemode.model.TaskInfo

class AdConfigStore {

    private var taskInfo: TaskInfo? = null

    fun getRequestKey(): Any? = null

    fun currentAdType(): String? = taskInfo?.advertConfig?.tag

    fun setTaskInfo(info: TaskInfo?) {
        taskInfo = info
    }

    fun getTaskInfo(): TaskInfo? = taskInfo

    fun getPassthroughInfo(): String? = null

    /** The media session shows no ad: the metadata stays as built. */
    fun appendMetadata(duration: Long, builder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder = builder

    fun clear() {
        taskInfo = null
    }

    fun getUnitId(): String = ""

    fun getName(): String? = null
}
