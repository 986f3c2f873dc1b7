package dalsanex.ixrovik.lib.hippy.preload

/**
 * 动画资源描述。
 *
 * @property pageName 业务页面名称
 * @property url 动画资源 URL
 * @property type 动画资源类型
 * @property targetName 本地目标文件名或目录名
 */
data class HippyAnimationAsset(
    val pageName: String,
    val url: String,
    val type: HippyAnimationAssetType,
    val targetName: String
)
