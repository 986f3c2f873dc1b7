/*
 * Builds a TrafficDeliveryPlayDialog from the detail string and the server info's schema, landing
 * page entity type and active user type, then shows it on the given FragmentManager. The schema is
 * passed exactly as filterServerParamBody left it.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.TrafficDeliveryPlayDialog
import logging.LogConfig
import logging.LogFactory

/**
 * 展示弹窗
 *
 * @param detailInfo 详情
 * @param serverInfo 下发数据
 * @param fragmentManager 用于展示弹窗的FragmentManager
 */
internal suspend fun showPopupDialog(
    detailInfo: String,
    serverInfo: TrafficDeliveryDialogInfo,
    fragmentManager: FragmentManager
) {
    LogFactory.getLogger(LogConfig).d("TrafficDelivery", "准备弹窗")
    TrafficDeliveryPlayDialog.newInstance(
        detailInfo,
        serverInfo.schema,
        serverInfo.landingPageInfo.entityType,
        serverInfo.activeUserType
    ).showDialog(fragmentManager)
}
