/*
 * Holds at most one pending quality or effect switch in singleton state until a payment success is
 * reported. cachePendingEffect records an effect item and sets the operation type, and
 * onPaymentSuccess hands off to executePendingOperations. That method dispatches on the type to
 * applyQuality or applyEffect, both of which call QualityEffectUtils.replaceQualityEffectUrl. Once
 * execution starts, the state is reset in a finally block, so a cached switch runs at most once
 * per cache call.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import android.content.Context
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import logging.LogConfig
import logging.LogFactory

/**
 * 文件描述: 音质音效待处理操作管理器
 *
 * 功能说明:
 * 1. 管理待处理的音质/音效
 * 2. 支付成功后执行待处理的操作
 * 3. 清除待处理操作
 *
 */
object PendingQualityEffectManager {

    // 待处理的音质
    private var pendingQualityItem: QualityEffectItem? = null

    // 待处理的音效
    private var pendingEffectItem: QualityEffectItem? = null

    // 待处理操作类型
    private var pendingOperationType: PendingOperationType = PendingOperationType.NONE

    /**
     * 缓存待切换音效，并记录操作类型供支付回调后执行。
     */
    fun cachePendingEffect(effectItem: QualityEffectItem) {
        // Caching an effect replaces any earlier pending effect and drops a pending quality item,
        // so only one switch waits at a time; the type set below decides which field
        // executePendingOperations reads.
        pendingEffectItem = effectItem
        pendingQualityItem = null
        pendingOperationType = PendingOperationType.USE_EFFECT
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[PendingQualityEffectManager.cachePendingEffect]: 缓存待切换音效, name=${effectItem.name}, type=${effectItem.type}"
        )
    }

    /**
     * 清除所有待处理操作
     */
    fun clearPendingOperations() {
        // All three fields are reset together, so hasPendingOperations returns false afterwards
        // until something is cached again.
        pendingQualityItem = null
        pendingEffectItem = null
        pendingOperationType = PendingOperationType.NONE
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[PendingQualityEffectManager.clearPendingOperations]: 清除所有待处理操作"
        )
    }

    /**
     * 执行所有待处理操作
     */
    fun executePendingOperations(context: Context) {
        // When nothing is pending, the method returns before the try block, so no clear is logged
        // and the state stays as it was.
        if (!hasPendingOperations()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                "LrLog_Quality_Effect_Trace",
                "[PendingQualityEffectManager.executePendingOperations]: 没有待处理的操作"
            )
            return
        }

        // Any exception thrown while applying is caught and logged, not rethrown, so callers of
        // onPaymentSuccess never see it.
        try {
            // The operation type chooses which cached item is used. If that item is null, let
            // skips the apply call, and finally still clears everything.
            when (pendingOperationType) {
                PendingOperationType.USE_QUALITY -> {
                    // 执行待缓存的音质
                    pendingQualityItem?.let { qualityItem ->
                        LogFactory.getLogger(LogConfig.DEFAULT).d(
                            "LrLog_Quality_Effect_Trace",
                            "[PendingQualityEffectManager.executePendingOperations]: 执行待处理的音质切换, name=${qualityItem.name}"
                        )
                        applyQuality(context, qualityItem)
                    }
                }

                PendingOperationType.USE_EFFECT -> {
                    // 执行待缓存的音效
                    pendingEffectItem?.let { effectItem ->
                        LogFactory.getLogger(LogConfig.DEFAULT).d(
                            "LrLog_Quality_Effect_Trace",
                            "[PendingQualityEffectManager.executePendingOperations]: 执行待处理的音效切换, name=${effectItem.name}"
                        )
                        applyEffect(context, effectItem)
                    }
                }

                PendingOperationType.NONE -> {
                    // 无操作
                    LogFactory.getLogger(LogConfig.DEFAULT).w(
                        "LrLog_Quality_Effect_Trace",
                        "[PendingQualityEffectManager.executePendingOperations]: 操作类型为NONE，但仍有待处理项目"
                    )
                }
            }

        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.DEFAULT).e(
                "LrLog_Quality_Effect_Trace",
                "[PendingQualityEffectManager.executePendingOperations]: 执行待处理操作时发生异常"
            )
        } finally {
            // 无论成功失败，都清除待处理操作
            clearPendingOperations()
        }
    }

    /**
     * 检查是否有待处理的操作
     */
    fun hasPendingOperations(): Boolean {
        // Both conditions must hold. After clearPendingOperations, the type is NONE and both items
        // are null, giving false. After cachePendingEffect, the type is USE_EFFECT and the effect
        // item is set, giving true.
        return pendingOperationType != PendingOperationType.NONE &&
                (pendingQualityItem != null || pendingEffectItem != null)
    }

    /**
     * 支付成功回调处理
     * 应该在支付成功时调用此方法
     */
    fun onPaymentSuccess(context: Context) {
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[PendingQualityEffectManager.onPaymentSuccess]: 收到支付成功通知"
        )
        // The pending switch runs synchronously on the caller's thread, using the Context passed
        // in here.
        executePendingOperations(context)
    }

    /**
     * Uses the same replace call as applyQuality, with isEffect set to true and isAutoCheck set to
     * false.
     */
    private fun applyEffect(context: Context, effectItem: QualityEffectItem) {
        QualityEffectUtils.replaceQualityEffectUrl(
            isEffect = true, context = context, qualityEffectItem = effectItem, isAutoCheck = false
        )
    }

    /**
     * Same as applyEffect except that isEffect is false, so the item is treated as a quality
     * setting.
     */
    private fun applyQuality(context: Context, qualityItem: QualityEffectItem) {
        QualityEffectUtils.replaceQualityEffectUrl(
            isEffect = false, context = context, qualityEffectItem = qualityItem, isAutoCheck = false
        )
    }

    /**
     * 待处理操作类型枚举。
     */
    private enum class PendingOperationType {
        /**
         * NONE is the resting value before anything is cached and after every clear.
         */
        NONE,           // 无操作
        USE_QUALITY,    // 使用音质
        USE_EFFECT      // 使用音效
    }
}
