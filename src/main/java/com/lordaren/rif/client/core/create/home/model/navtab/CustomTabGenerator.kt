/*
 * Builds a tab's custom view and sets its title from the page list held by the fragment's view
 * model. onCreateTabView inflates the layout and keeps its title TextView in a shared field.
 * onViewCreated later writes the title for the given position, in white, into that field. Each tab
 * therefore needs onViewCreated before the next onCreateTabView, or the title lands on the newer
 * view.
 */
package com.lordaren.rif.client.core.create.home.model.navtab

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.google.android.material.tabs.TabLayout
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.home.view.LiveCreateFragment
import com.lordaren.rif.client.core.create.home.viewmodel.LiveCreateFragmentVM
import com.lordaren.rif.service.log.Logger

import java.lang.ref.WeakReference

class CustomTabGenerator(
    private val fragmentCreate: LiveCreateFragment,
    private val tLayout: TabLayout?
) {

    private val weakFragment = WeakReference(fragmentCreate)
    private val weakTLayout = WeakReference(tLayout)

    /**
     * Resolved lazily on first use and scoped to fragmentCreate, so other viewModels() lookups of
     * this class on that fragment share it.
     */
    private val liveCreateFragmentVM: LiveCreateFragmentVM by fragmentCreate.viewModels()
    private var tabTitle: TextView? = null

    fun onCreateTabView(context: Context, position: Int): View {
        val customView =
            View.inflate(context, R.layout.rif_client_item_create_fragment_tab, null)
        tabTitle = customView?.findViewById(R.id.rif_client_create_home_tab_item_name_tv)
        return customView
    }

    fun onViewCreated(view: View?, position: Int) {
        val fragmentInfoList = liveCreateFragmentVM.createPages
        Logger.info(
            TAG,
            "[onViewCreated] fragmentInfoList:${fragmentInfoList?.size}"
        )
        // A null list or null entry leaves title null, which clears the tab text.
        val title = fragmentInfoList?.get(position)?.title
        Logger.info(TAG, "[onViewCreated] pos:${position} title:${title} ")

        val startColor = Color.WHITE
        tabTitle?.setTextColor(startColor)
        tabTitle?.text = title
    }

    companion object {
        const val TAG = "CustomTabGenerator"
        const val TAB_SCALE_FACTOR_FROM: Float = 1.0f
        const val TAB_SCALE_FACTOR_DEST: Float = 1.4f
    }

}
