/*
 * Immutable, serializable record for a floating entry and its bubble (text, image, link, display
 * limits). Every field is nullable with a null default, so a partial object can still be built.
 * validationType holds one of the companion's expand-condition codes.
 */
package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

data class FloatEntryItem(
    val id: Long? = null,

    /**
     * 按钮文字
     */
    val bubbleButtonText: String? = null,

    /**
     * 气泡展示时长
     */
    val bubbleDisplayDuration: Int? = null,

    /**
     * 气泡图片
     */
    val bubbleImage: String? = null,

    /**
     * 气泡跳转链接
     */
    val bubbleJumpLink: String? = null,

    val bubbleLimitCnt: Int? = null,
    /**
     * 气泡展示天数
     */
    val bubbleLimitDay: Int? = null,

    /**
     * 气泡文案
     */
    val bubbleText: String? = null,

    val floatEntryImage: String? = null,
    val floatEntryName: String? = null,
    val floatEntryType: Int? = null,

    val floatExposureDuration: Int? = null,

    /**
     * 展开状态条件 validationType
     */
    val validationType: Int? = null,
) : Serializable {

    /**
     * Codes 1 to 4 are the expand conditions named in the comments beside them, and code 5 marks a
     * mini game.
     */
    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable after fields are added
         * or reordered.
         */
        private const val serialVersionUID = -102054566795L

        // 展开状态条件：未登录
        const val EXPAND_TYPE_UN_LOGIN = 1;
        // 展开状态条件：未签到
        const val EXPAND_TYPE_UN_SIGN = 2;
        // 展开状态条件：签到，未领取
        const val EXPAND_TYPE_CAN_RECEIVE = 3;
        // 展开状态条件：没有可领取
        const val EXPAND_TYPE_UN_RECEIVE = 4;

        // 小游戏
        const val EXPAND_TYPE_MINI_GAME = 5;
    }
}
