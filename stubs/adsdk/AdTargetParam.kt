// Stand-in for the ad SDK's targeting parameters of an ad request (an ad service, not rebuilt):
// the flags and values the caller sets, kept for the loader.
package adsdk

class AdTargetParam(
    val preload: Boolean,
    val mute: Boolean,
    val entityId: Long,
    val chapterId: Long,
) {
    var flag: Boolean = false
        private set
    val values = LinkedHashMap<String, Any?>()

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun put(key: String, value: Any?) {
        values[key] = value
    }
}
