/*
 * Binds home-menu entries as image cells. Each MenuData is turned into a ClientAdvert, and that
 * object drives cover loading, the delayed exposure record, the element report and the click
 * record. The Fresco listener resizes each cover view to match the aspect ratio of the loaded
 * image, using menuImageRatio as the height on ordinary phones. A click records the advert click,
 * sends a Umeng event and calls reportMenuClick, which picks a statistics module from pt or the
 * url. pageSource, menuImageRatio and menuPosition are read during binding or clicks, so they
 * should be set before the list is shown.
 */
package dalsanex.ixrovik.live.ui.adapter

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.advert.AdvertHelper
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.proxy.live.DelayStatisticsManager
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveMenuBarInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModelBuilder
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import dalsanex.ixrovik.live.model.MenuData
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveHomeMenuImgViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.tencent.qqlive.module.videoreport.collect.EventCollector

// 描述：首页菜单列表

class LiveHomeMenuAdapter : BaseSimpleRecyclerAdapter<MenuData>(false) {

    var pageSource: String? = null
    /**
     * Used directly as the target cover height when it is above 0 on screens that are neither
     * large nor a pad; 0 keeps the layout's own height.
     */
    var menuImageRatio: Double = 0.0
    /**
     * Key handed to DelayStatisticsManager for every exposure scheduled by this adapter.
     */
    var menuPosition: Int = 0

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! throws if the list holds a null entry at this position.
        val menuInfo = dataList[position]!!
        // 58 is stored as the advert's advertType, while the show and click records below pass 68.
        val clientAdvert = toClientAdvert(menuInfo, 58)
        (holder as ItemLiveHomeMenuImgViewHolder).let {
            it.loadCoverImage(clientAdvert)
            // Exposure is not recorded at bind time; it is queued and recorded later by the
            // manager.
            scheduleAdDelayShow(clientAdvert, 68, holder.itemView)
            LiveFragmentProxy.reportElement(LiveElementInfo(
                2, LiveMenuBarInfo(holder.itemView, clientAdvert.id)))
        }

        holder.itemView.setOnClickListener {
            AdvertHelper.recordClick(clientAdvert, 68)
            UmengAnalytics.reportEvent(AppContextUtils.getContext(), pageSource, "菜单", "", "封面",
                PageTrackConfig.pageNames[menuInfo.pt], "", menuInfo.title, menuInfo.menuId.toString(), "", "", "", "", "")
            reportMenuClick(menuInfo.pt, menuInfo.url)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemLiveHomeMenuImgViewHolder.create(LayoutInflater.from(parent.context), parent)
    }

    /**
     * 菜单埋点
     */
    private fun reportMenuClick(pt: Int, url: String?) {
        // One builder is shared by all branches. Only the first matching branch sets a module and
        // reports, and nothing is sent when no branch matches.
        val liveModelBuilder = StatisticsLiveModelBuilder()
            .pageName("hub_main_interface")
            .operation("click")
        // The pt checks win over url checks. For example, pt 187 with a url containing "live/rank"
        // reports "start_now".
        when {
            pt == 187 -> {
                liveModelBuilder.mainModuleName("start_now")
                LiveFragmentProxy.reportStatistics(liveModelBuilder.build())
            }
            pt == 186 -> {
                liveModelBuilder.mainModuleName("personal_center")
                LiveFragmentProxy.reportStatistics(liveModelBuilder.build())
            }
            url != null && url.contains("live/rank") -> {
                liveModelBuilder.mainModuleName("list_entry")
                LiveFragmentProxy.reportStatistics(liveModelBuilder.build())
            }
            url != null && url.contains("live/user/record") -> {
                liveModelBuilder.mainModuleName("watch_history")
                LiveFragmentProxy.reportStatistics(liveModelBuilder.build())
            }
        }
    }

    /**
     * 封面加载
     * */
    private fun ItemLiveHomeMenuImgViewHolder.loadCoverImage(clientAdvert: ClientAdvert?) {
        val controller =
            object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: ImageInfo?,
                    animatable: Animatable?
                ) {
                    // With no image info, the view keeps its current size.
                    if (imageInfo == null) {
                        return
                    }
                    val layoutParams = coverView.layoutParams
                    var targetHeight =
                        if ((!DensityUtils.isLargeScreen() && !DisplayUtils.isPad(coverView.context)) && menuImageRatio > 0) {
                            menuImageRatio
                        } else {
                            layoutParams.height.toDouble()
                        }
                    // width = imageWidth × targetHeight / imageHeight. For example, a 200×100
                    // image with targetHeight 60 gives width 120 and height 60.
                    layoutParams.width =
                        (imageInfo.width * targetHeight * 1.0f / imageInfo.height).toInt()
                    layoutParams.height = targetHeight.toInt()
                    coverView.layoutParams = layoutParams
                }

                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}

                override fun onFailure(id: String?, throwable: Throwable) {
                    // A failed load only prints the stack trace and leaves the view's size as it
                    // was.
                    throwable.printStackTrace()
                }
            }

        coverView.controller = Fresco.newDraweeControllerBuilder().apply {
            // Passing the current controller lets Fresco reuse it when a recycled holder is bound
            // again.
            setOldController(coverView.controller)
            controllerListener = controller
            autoPlayAnimations = true
            val icon = clientAdvert?.icon
            // A null or empty icon loads Uri.EMPTY instead of trying to parse a URI.
            if (icon.isNullOrEmpty()) setUri(Uri.EMPTY) else setUri(Uri.parse(icon))
        }.build()
    }

    private fun scheduleAdDelayShow(clientAdvert: ClientAdvert?, type: Int, view: View) {
        // The lambda captures this advert and view, so the later record refers to the cell as it
        // was bound.
        DelayStatisticsManager.getInstance().schedule(menuPosition) {
            AdvertHelper.recordShow(clientAdvert, type, view)
        }
    }

    /**
     * A null advertInfo returns a default ClientAdvert with none of these fields set, including
     * advertType.
     */
    private fun toClientAdvert(advertInfo: MenuData?, type: Int): ClientAdvert {
        return ClientAdvert().apply {
            advertInfo?.let {
                id = it.menuId
                url = it.url
                action = it.pt
                startTime = it.startTime
                endTime = it.endTime
                icon = it.icon
                text = it.title
                advertType = type
            }
        }
    }
}
