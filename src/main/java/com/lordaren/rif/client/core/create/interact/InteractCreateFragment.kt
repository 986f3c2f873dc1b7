package com.lordaren.rif.client.core.create.interact

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.base.LiveCreateBaseFragment

/**
 * The create page's interact tab. A interact show captures the camera, a device the app's live client
 * does not drive here, so the tab shows its title only; an audio show is created on the audio tab.
 */
class InteractCreateFragment : LiveCreateBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.rif_client_create_live_interact_title_tx)
        }

    override fun firstLazyLoadOnResume() {
        trackViewClicks()
    }
}
