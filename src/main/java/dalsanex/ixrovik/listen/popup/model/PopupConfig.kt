package dalsanex.ixrovik.listen.popup.model

import com.google.gson.annotations.SerializedName

/**
 * 弹窗配置基础模型
 * @param popupId 弹窗配置ID（唯一标识）
 * @param bizType 业务类型
 * @param priority 弹窗优先级
 * @param targetPage 弹窗目标页面配置
 */
data class PopupConfig(
    @SerializedName("popupId") val popupId: Int = 0,
    @SerializedName("bizType") val bizType: Int = 0,
    @SerializedName("priority") val priority: Int = Int.MAX_VALUE,
    @SerializedName("target") val targetPage: List<PopupTargetPage>? = null,
    @SerializedName("point") val point: String? = null,
)
