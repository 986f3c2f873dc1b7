package com.zaltatro.kuikly.pages.lanren.network

/// 缓存策略
enum class CachePolicy(val rawValue: Int) {
    /// 每次都从网络请求，不处理缓存；
    IGNORE(0),

    /// 首先使用缓存，如果没有缓存或缓存失败，才使用网络。
    ONLYELSELOAD(1),

    /// 服务有返回时，先取缓存，然后覆盖为最新网络数据；
    /// 服务无返回时，取缓存；
    RECEIVEERROR(2)
}
