/*
 * Lets the user pick an image from the gallery and set it as the room background in two remote
 * steps. The chosen Uri is resolved to a file path, and uploadPicture sends that file through
 * BackgroundViewModel. The URL returned by the upload goes to setRemoteBackground, which shows a
 * success or failure toast. Problems before or during the upload (a null Uri, an unresolvable or
 * empty path, a failed upload) are only logged and show the user nothing.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import android.net.Uri
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.common.ui.bind
import com.lordaren.rif.common.utils.FilePathUtil
import com.lordaren.rif.common.utils.GalleryUtil
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.background.BackgroundViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonToast

class BackgroundOH(
    fragment: LiveRoomFragment
) : OperationHandler(11, fragment) {

    private val backgroundViewModel: BackgroundViewModel by ViewModelFactory.lazyViewModel(
        BackgroundViewModel::class.java, getFragmentOf(this)
    )

    override fun handleOperation(event: OperationEvent) {
        val dialogFragment = GalleryUtil.fromFragment(getFragment())
        dialogFragment.setPickMode()
        dialogFragment.performSelect()
        dialogFragment.setOnSelectActionListener(object : GalleryUtil.OnSelectActionListener {

            override fun onUriSelected(uri: Uri?) {
                super.onUriSelected(uri)
                Logger.info(TAG, "[onSelectPic] uri:$uri")
                // A null Uri skips path resolution, so path stays null and only the log line below
                // runs.
                var path = uri?.let {
                    FilePathUtil.getPathFromUri(getFragment().requireContext(), uri)
                }
                if (path != null) {
                    uploadPicture(path)
                } else {
                    Logger.d(TAG, "[onSelectPic] path is null")
                }
            }
        })
    }

    private fun uploadPicture(filePath: String) {
        // An empty path is rejected here because getPathFromUri can return a non-null but empty
        // string.
        if (filePath.isEmpty()) {
            Logger.d(TAG, "[doUpload] err,due to filepath is empty.")
            return
        }
        Logger.info(TAG, "[doUpload] filePath:$filePath")
        // The success callback passes the uploaded URL straight to setRemoteBackground. The safe
        // call binds the returned handle to viewLifecycleOwner only when uploadPic returns one.
        backgroundViewModel.uploadPic(filePath, {
            setRemoteBackground(it)
        }, {
            Logger.d(TAG, "[doUpload] $it")
        })?.bind(viewLifecycleOwner)
    }

    private fun setRemoteBackground(url: String) {
        Logger.info(TAG, "[setRemoteBackground] url:$url")
        // Only this second step shows toasts, so the user sees feedback only once the upload
        // itself has succeeded.
        backgroundViewModel.updateRemoteBackground(url, {
            CommonToast.showSuccessRes(
                activity, R.string.rif_framework_background_set_successful
            )
        }, {
            CommonToast.showErrorRes(
                activity, R.string.rif_framework_background_set_failed
            )
        })
    }

    private companion object {
        const val TAG = "BackgroundOH"
    }
}
