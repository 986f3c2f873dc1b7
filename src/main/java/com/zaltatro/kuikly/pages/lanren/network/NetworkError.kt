package com.zaltatro.kuikly.pages.lanren.network

/// 自定义错误类型
sealed class NetworkError : Exception() {
    /// 错误码
    abstract val code: Int
    /// 错误描述
    abstract override val message: String

    /// 无效参数错误（-1）
    data class InvalidParams(
        override val code: Int = -1,
        override val message: String = "参数错误"
    ) : NetworkError()

    /// token失效（482）
    data class InvalidToken(
        override val code: Int = 482,
        override val message: String = "token失效"
    ) : NetworkError()

    /// 账户在别的移动客户端登录（481）
    data class LoginOtherDevice(
        override val code: Int = 481,
        override val message: String = "账户在别的移动客户端登录"
    ) : NetworkError()

    /// 缓存数据为空（3000）
    data class EmptyData(
        override val code: Int = 3000,
        override val message: String = "暂无缓存数据"
    ) : NetworkError()

    /// 服务端繁忙或错误
    data class ServerError(
        override val code: Int,
        override val message: String
    ) : NetworkError()

    /// 未知错误类型（3999）
    data class Unknown(
        override val code: Int = 3999,
        override val message: String = "未知错误"
    ) : NetworkError()
}
