package apihandler

/** The Douyin SDK's callback interface of the app's entry activity, under the name the code imports. */
typealias ApiEventHandler = com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
