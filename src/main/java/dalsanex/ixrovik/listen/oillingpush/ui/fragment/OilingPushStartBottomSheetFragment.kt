/*
 * A non-draggable bottom sheet with no title bar and no full-screen mode, drawn on a custom
 * rounded background. It hosts OilingPushStartFragment as its content and passes its own arguments
 * straight through, so the dialog info stored by the factory reaches that fragment.
 */
package dalsanex.ixrovik.listen.oillingpush.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.BaseBottomSheetFragment
import dalsanex.ixrovik.listen.oillingpush.model.OilingPushDialogInfo
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

class OilingPushStartBottomSheetFragment : BaseBottomSheetFragment() {

    companion object Factory {
        fun newInstance(oilingPushDialogInfo: OilingPushDialogInfo): OilingPushStartBottomSheetFragment = OilingPushStartBottomSheetFragment().apply {
            this.arguments = Bundle().apply {
                this.putSerializable("oilingPushDialogInfo", oilingPushDialogInfo)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Applied after super.onCreateView, which is what makes the container view available.
        getContainerView().setBackgroundResource(R.drawable.shape_oiling_push_start_bottom_sheet_bg)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView)
        return rootView
    }

    override fun createContentFragment(): Fragment {
        // Forwards the whole arguments Bundle, including the "oilingPushDialogInfo" entry.
        return OilingPushStartFragment.newInstance(arguments)
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun showTitleBar() = false

    override fun isFullScreen() = false
}
