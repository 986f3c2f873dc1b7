package dalsanex.ixrovik.listen.popup.model

/**
 * 扩展数据封装类
 * @property popupUuid 弹窗唯一UUID
 * @property pagePt 页面PT值
 * @property originalData 原始数据
 * @property serverPopupConfig 服务器返回的弹窗配置
 */
data class PopupExtendedData(
    val popupUuid: String,
    val pagePt: Int? = null,
    val originalData: Any?,
    val serverPopupConfig: PopupConfig? = null, // 用于储存服务器端返回的配置结构体
)
