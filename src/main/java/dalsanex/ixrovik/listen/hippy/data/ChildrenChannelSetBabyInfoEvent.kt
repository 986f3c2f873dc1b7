package dalsanex.ixrovik.listen.hippy.data

/**
 * 儿童频道设置宝宝
 */
data class ChildrenChannelSetBabyInfoEvent(val params: Map<String, Any?>)
