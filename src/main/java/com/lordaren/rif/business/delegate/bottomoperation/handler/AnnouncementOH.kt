/*
 * Handles a tap on the announcement entry by fetching the current announcement through
 * RoomManagementViewModel and, on success, opening AnnouncementEditFragment with that text. When
 * the user confirms changed text, publishAnnouncement checks the network and then asks the same
 * view model to update the announcement, showing a toast for either outcome. Both requests turn a
 * failure into a toast text by one rule: a NetworkError with a non-zero code and a non-empty msg
 * shows its own msg, and any other error shows a fixed string resource. Clicks and editor
 * dismissals are reported through BottomOperationViewModel.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import android.content.DialogInterface
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.roommanagement.widget.AnnouncementEditFragment
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.roommanagement.RoomManagementViewModel
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.widget.dialog.CommonToast

class AnnouncementOH(
    fragment: LiveRoomFragment
) : OperationHandler(10, fragment) {

    private val roomManagementViewModel: RoomManagementViewModel
            by ViewModelFactory.lazyViewModel(RoomManagementViewModel::class.java, getFragmentOf(this))

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        // The first lambda is the success callback and receives the announcement text that the
        // editor opens with. The second lambda is the failure callback.
        roomManagementViewModel.requestAnnouncement({
            showAnnouncementEditor(it)
        }, {
            // Example: a NetworkError with code 5 and msg "x" shows "x". Code 0, a null or empty
            // msg, or any other Throwable type falls back to the generic network error string.
            val msg = if (it is NetworkError) {
                if (it.code != 0) {
                    if (!it.msg.isNullOrEmpty()) {
                        it.msg!!
                    } else {
                        activity.getString(R.string.rif_business_common_network_error)
                    }
                } else {
                    activity.getString(R.string.rif_business_common_network_error)
                }
            } else {
                activity.getString(R.string.rif_business_common_network_error)
            }

            CommonToast.showErrorText(
                activity,
                msg
            )
        })
        // The click is reported as soon as the request is issued, whatever its result.
        bottomOperationViewModel.reportOnClickEntry("notice")
    }

    private fun showAnnouncementEditor(content: String) {
        AnnouncementEditFragment.showWithContent(
            getFragment(),
            object : AnnouncementEditFragment.AnnouncementListener {
                override fun onContentConfirmed(newContent: String): Boolean {
                    // 内容有变化时才发布
                    if (newContent != content) {
                        publishAnnouncement(newContent)
                    }
                    // Returns false whether or not a publish was started.
                    return false
                }

                override fun onDismiss(dialog: DialogInterface) {
                    super.onDismiss(dialog)
                    // Nothing here checks how the editor was closed, so every dismissal is
                    // reported as a cancel.
                    bottomOperationViewModel.reportOnClickEntry("notice_cancel_post")
                }
            },
            content
        )
    }

    private fun publishAnnouncement(content: String) {
        // 检查网络是否可用
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            // With no network, the update request is never sent and the editor's text is not
            // retried.
            CommonToast.showErrorRes(
                activity, com.lordaren.rif.business.R.string.rif_business_common_network_error
            )
            return
        }

        roomManagementViewModel.updateAnnouncement(content, {
            Logger.info(TAG, "[publish] successful")
            // On success, show is called again with only the fragment, with no content, and then
            // the success toast appears.
            AnnouncementEditFragment.show(getFragment())
            CommonToast.showSuccessRes(
                activity,
                R.string.rif_business_room_management_announcement_publish_successful
            )
        }, {
            // This follows the same rule as the request failure above, but the fallback text is
            // the publish-failed string instead of the network error.
            val msg = if (it is NetworkError) {
                if (it.code != 0) {
                    if (!it.msg.isNullOrEmpty()) {
                        it.msg!!
                    } else {
                        activity.getString(R.string.rif_business_room_management_announcement_publish_failed)
                    }
                } else {
                    activity.getString(R.string.rif_business_room_management_announcement_publish_failed)
                }
            } else {
                activity.getString(R.string.rif_business_room_management_announcement_publish_failed)
            }
            CommonToast.showErrorText(
                activity,
                msg
            )
        })
    }

    private companion object {
        const val TAG = "AnnouncementOH"
    }
}
