/*
 * Asks a server to exchange a scheme string for a new one in the background, then jumps to the
 * result. When the server returns nothing, the original scheme is used. When the returned scheme
 * has an exchange publish type, its publishValue parameter is extended with data from the matching
 * local recent-listen record before the jump. For that lookup, the publish value is parsed as a
 * long resource id and the publish type is mapped to a listen-type code.
 */
package dalsanex.ixrovik.home.utils

import android.net.Uri
import androidx.core.net.toUri

import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.commonScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.common.ListenDatabaseHelper
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineHistoryAdapter
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.logger
import convert.NumberUtil
import exchange.ExchangeSchemeServer
import schemejump.SchemeJumpHelper

object LazyAudioUriExHelper {

    /**
     * 通过接口交换scheme后再跳转，交换失败时使用原始scheme跳转
     *
     * @param originalScheme 原始scheme
     */
    fun exchangeScheme(originalScheme: String?) {
        // Null or empty input returns before any logging or task launch, so no jump happens.
        if (originalScheme.isNullOrEmpty()) {
            return
        }

        Xloger.logger().d("LazyAudioUriJumpHelper", "exchangeScheme:originalScheme=${originalScheme}")
        // The request and the jump run inside launchTask, so exchangeScheme returns before either
        // finishes.
        commonScope().launchTask {
            // 接口返回的Scheme
            val newScheme = ExchangeSchemeServer.requestExchangeScheme(originalScheme)?.newScheme
            Xloger.logger().d("LazyAudioUriJumpHelper", "exchangeScheme:接口返回的Scheme=${newScheme}")
            SchemeJumpHelper.jump(
                if (StringUtil.isNotEmpty(newScheme)) {
                    // The !! relies on the isNotEmpty check just above.
                    val resultUri = newScheme!!.toUri()
                    val publishType = SchemeJumpHelper.getPublishType(resultUri)

                    // 满足交换场景，填充"publishValue"字段值
                    if (SchemeJumpHelper.isExchangeType(publishType)) {
                        replaceScheme(resultUri, publishType, newScheme).apply {
                            Xloger.logger().d("LazyAudioUriJumpHelper", "exchangeScheme：替换后的Scheme=${this}")
                        }
                    } else {
                        newScheme
                    }
                } else {
                    // Reached when the server returns null or an empty scheme.
                    originalScheme
                }
            )
        }
    }

    /**
     * 将scheme中的"publishValue"字段值填充上本地收听记录的值
     *
     * @param resultUri 接口返回的scheme解析成[Uri]
     * @param publishType schemeJump的类型[SchemeJumpHelper.getPublishType]
     * @param newScheme 接口返回的scheme
     */
    private fun replaceScheme(resultUri: Uri, publishType: Int, newScheme: String): String {
        val publishValue = parseResourceId(resultUri)

        val listenType = resolveListenType(publishType)
        val syncRecentListen: SyncRecentListen? =
            ListenDatabaseHelper.getInstance().querySyncRecentListen(publishValue, listenType)

        // 按 [MineHistoryAdapter] 的格式拼接"publishValue"的值
        return if (syncRecentListen != null) {
            // For example, with id 123, the text publishValue=123 becomes publishValue=123_
            // followed by the value that MineHistoryAdapter builds from the record.
            val targetPublishValue =
                "publishValue=${publishValue}_${MineHistoryAdapter.buildPublishValue(listenType, syncRecentListen)}"
            // replace swaps every occurrence of the exact text publishValue=<parsed id> in the
            // scheme.
            newScheme.replace("publishValue=$publishValue", targetPublishValue)
        } else {
            // With no matching listen record, the server's scheme is used as returned.
            newScheme
        }
    }

    /**
     * scheme中publishValue字段的值
     */
    fun parseResourceId(uri: Uri): Long {
        val publishValue = SchemeJumpHelper.getPublishValue(uri)
        return NumberUtil.parseLong(publishValue)
    }

    /**
     * 将资源类型映射成同步数据库字段定义
     *
     * @return 2表示专辑；4表示单期；
     */
    fun resolveListenType(publishType: Int): Int {
        // Album types map to 2, and every other type, including unrecognised ones, maps to 4.
        return if (SchemeJumpHelper.isAlbumType(publishType)) {
            2
        } else {
            4
        }
    }
}
