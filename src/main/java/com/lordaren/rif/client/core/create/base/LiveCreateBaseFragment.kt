/*
 * Shared base for the create-room tab fragments. It provides a view model scoped to the parent
 * fragment, a square image picker, and room creation. On success, room creation caches the cover
 * and title under the current live type so the next create screen can fill them in again.
 */
package com.lordaren.rif.client.core.create.base

import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.create.home.view.LiveCreateActivity
import com.lordaren.rif.client.core.create.home.viewmodel.LiveCreateFragmentVM
import com.lordaren.rif.common.utils.GalleryUtil
import com.lordaren.rif.common.utils.ViewClickReporter
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger

abstract class LiveCreateBaseFragment : BaseLazyFragment() {
    /**
     * requireParentFragment throws if this fragment is not nested in another fragment, so read
     * this only after attach. Sibling tabs with the same parent get the same instance.
     */
    protected val sharedHomeCreateFragmentVM by lazy {
        ViewModelProvider(
            requireParentFragment(), ViewModelProvider.NewInstanceFactory()
        ).get(LiveCreateFragmentVM::class.java)
    }

    protected val themeColor: Int by lazy {
        ResourceManager.require(CommonResource::class.java).themeColor
    }

    protected fun openPictureSelector(selectListener: GalleryUtil.OnSelectActionListener) {
        val fragment = GalleryUtil.fromFragment(this)
        fragment.setPickMode()
        // A 1:1 ratio forces a square crop, and the chosen file is limited to 100 KB.
        fragment.setCropRatio(1, 1)
        fragment.setMaxFileSize(100, GalleryUtil.PictureSelectBridgeFragment.LimitSizeUnit.KB)
        fragment.performSelect()
        fragment.setOnSelectActionListener(object : GalleryUtil.OnSelectActionListener {
            // Logs the picked URI, which may be null, and then passes it on to the caller's
            // listener.
            override fun onUriSelected(uri: Uri?) {
                super.onUriSelected(uri)
                Logger.info("CreateLiveBaseFragment", "[onSelectPic] uri:$uri")
                selectListener.onUriSelected(uri)
            }
        })
    }

    protected fun createLive(args: CreateArgs) {
        val showInternal = LiveClientInternal.createShowInternal().setCreateArgs(args)
        val activityTmp = activity
        // Hosted in LiveCreateActivity, the create activity is finished and the show screen is
        // started from it; in any other activity the show fragment is added to the container ID
        // passed in the arguments, which is 0 when absent.
        val code = if (activityTmp != null) {
            if (activityTmp is LiveCreateActivity) {
                Logger.info("CreateLiveBaseFragment", "[createLive] by LiveCreateActivity")
                activityTmp.finish()
                showInternal.startActivity(activityTmp)
            } else {
                Logger.info("CreateLiveBaseFragment", "[createLive] by FragmentActivity")
                showInternal.addFragment(
                    activityTmp, arguments?.getInt("KEY_CONTAINER_VIEW_ID", 0) ?: 0
                )
            }
        } else {
            // No activity means nothing is started and nothing is cached.
            Logger.error("CreateLiveBaseFragment", "[createLive] activity is null")
            return
        }
        // Only a result code of 0 caches the values. For example, if the current live type is 2,
        // the cover is stored under "CREATE_COVER_2".
        if (code == 0) {
            //建房成功, 缓存封面和标题
            val cacheLiveType = sharedHomeCreateFragmentVM.getCurrentLiveType
            sharedHomeCreateFragmentVM.saveCreateInfoHelper.cacheCoverUrl(cacheLiveType, args.cover)
            sharedHomeCreateFragmentVM.saveCreateInfoHelper.cacheTitle(cacheLiveType, args.title)
        }
    }

    fun trackViewClicks() {
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The reporter gets the fragment's root view, while the collector gets the view
                // that was clicked.
                ViewClickReporter.instance.report(view)
                EventCollector.getInstance().onViewClicked(v)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
