/*
 * Models the player page's live recommendations: a nullable list of recommended rooms plus a
 * refreshAfter value that defaults to zero.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 播放器页的直播推荐
 */
data class PlayerLivingRecommend(
    val followList: List<LivingRecommend>? = null,
    val refreshAfter: Long = 0,
) : BaseModel() {

    data class LivingRecommend(
        val userId: Long = 0,
        val nickname: String? = null,
        val cover: String? = null,
        val roomId: String? = null,
        val type: Int = 0,
        val recommendDesc: String? = null,
    ) : BaseModel() {

        companion object {
            private const val serialVersionUID = -3591026902562217630L
        }

        /**
         * True only when type is 1; type 2 is checked by userAttentionAnchor, and any other value,
         * including the default 0, matches neither.
         */
        fun curResAnchor(): Boolean {
            return type == 1
        }

        fun userAttentionAnchor(): Boolean {
            return type == 2
        }
    }

    companion object {
        private const val serialVersionUID = 3644943149863772774L
    }
}
