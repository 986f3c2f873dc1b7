package com.lordaren.rif.client.core.create.video

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.base.LiveCreateBaseFragment

/**
 * The create page's video tab. A video show captures the camera, a device the app's live client
 * does not drive here, so the tab shows its title only; an audio show is created on the audio tab.
 */
class VideoCreateFragment : LiveCreateBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.rif_client_create_live_video_title_tx)
        }

    override fun firstLazyLoadOnResume() {
        trackViewClicks()
    }
}
