/*
 * Binds a two-column grid of live-room cards. It has an optional full-width header, and a
 * full-width small banner goes into slot 6, counted after the header, whenever banners are set.
 * Binding sizes each cover from the screen width and stores that size in itemWidth/itemHeight.
 * loadImage then uses those fields to build Fresco resize requests and to resize or show views
 * once each image's dimensions arrive. View types 1002, 666 and 999 decide which rows span the
 * full grid and how edges are spaced, toDataPosition maps positions after the banner back to
 * dataList indices, and card clicks open the room and report analytics.
 */
package dalsanex.ixrovik.live.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerHeadAdapter
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import dalsanex.ixrovik.commonlib.utils.NumberFormatUtils
import dalsanex.ixrovik.commonlib.utils.ViewUtils
import dalsanex.ixrovik.live.model.BannerData
import dalsanex.ixrovik.live.model.RoomItemData
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveHomeRoomViewHolder
import dalsanex.ixrovik.live.widget.LiveLittleBannerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveModuleEntranceInfo
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils

import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * Tab name, id and index are kept for click reporting and banner data; a liveFrameRatio of zero or
 * less makes frame images fall back to a built-in ratio.
 */
class LiveHomeRoomAdapter constructor(tabName: String? = null, tabId: Long = 0L, tabIndex: Int = 0, liveFrameRatio: Double = -1.0, needHasMore: Boolean = true, headerView: View? = null) : BaseSimpleRecyclerHeadAdapter<RoomItemData>(needHasMore, headerView) {

    /**
     * Written by setItemSize on every card bind and read by buildImageRequest and resizeImage, so
     * they hold the size of the most recently bound card.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * A value above zero makes image requests ask Fresco to decode at itemWidth/itemHeight times
     * this factor; zero or below requests the image unresized.
     */
    private var imageScale = 1.0

    // 横幅Banner
    private var banners: MutableList<BannerData>? = null
    var moduleName: String? = null

    val tabName: String? = tabName
    val tabId: Long = tabId
    val tabIndex: Int = tabIndex
    var entranceName: String? = null
    val liveFrameRatio: Double
    private var headerView: View? = headerView
    /**
     * Derived on every read, so passing a null headerView removes the header slot from all
     * position maths.
     */
    private val hasHeader: Boolean
        get() = headerView != null

    init {
        this.liveFrameRatio = liveFrameRatio
    }

    /**
     * Scales a corner label to a quarter of the image's pixel size times density, e.g. a 120 px
     * wide image at density 3 gives 90. The width is capped at the card width minus both small
     * paddings. When itemWidth is still 0 the target is below 1 and no cap applies.
     */
    private fun resizeImage(holder: ItemLiveHomeRoomViewHolder, draweeView: SimpleDraweeView, imageInfo: ImageInfo) {
        val targetWidth = itemWidth - holder.smallPadding * 2 // 目标宽
        val scale = 4.0
        val newWidth: Int = (imageInfo.width * 1.0 / scale * holder.density).toInt()
        val newHeight: Int = (imageInfo.height * 1.0 / scale * holder.density).toInt()

        val lp: ViewGroup.LayoutParams = draweeView.layoutParams
        lp.height = newHeight
        // 目标宽有效时，宽度不超过目标宽
        lp.width = if (targetWidth < 1 || newWidth <= targetWidth) newWidth else targetWidth

        draweeView.layoutParams = lp
    }

    /**
     * The type decides what happens after load: 2 resizes a label, 3 toggles the frame side views,
     * and any other value only shows placeView. A null url clears the view instead of loading, so
     * no listener runs.
     */
    private fun loadImage(holder: ItemLiveHomeRoomViewHolder, draweeView: SimpleDraweeView, placeView: View?, url: String?, type: Int, pos: Int = 0) {
        if (url != null) {
            // Passing the old controller lets Fresco reuse it when a recycled holder is rebound.
            val oldController: DraweeController? = draweeView.controller

            val listener: ControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // With no image info there is nothing to measure, so the companion view stays
                    // hidden.
                    if (imageInfo == null) {
                        placeView?.visibility = View.GONE
                        return
                    }

                    when (type) {
                        2 -> resizeImage(holder, draweeView, imageInfo) // 二级标签
                        3 -> {
                            // With the default ratio of about 0.85, a 400×400 frame has ratio 1.0,
                            // which is wider, so the side filler views are shown; a 300×400 frame
                            // (0.75) hides them.
                            val frameRatio = if (liveFrameRatio > 0) liveFrameRatio else 335.0 / 394
                            val isShow = imageInfo.width * 1.0 / imageInfo.height > frameRatio

                            holder.leftPlaceView.visibility = if (isShow) View.VISIBLE else View.GONE
                            holder.rightPlaceView.visibility = if (isShow) View.VISIBLE else View.GONE
                            holder.frameExtraView.visibility = if (isShow) View.VISIBLE else View.GONE
                        }
                    }

                    placeView?.visibility = View.VISIBLE
                }

                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                }

                override fun onFailure(id: String, throwable: Throwable) {
                    throwable.printStackTrace()
                    placeView?.visibility = View.GONE
                }
            }

            val draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(oldController)
                    .setImageRequest(buildImageRequest(url))
                    .setControllerListener(listener)
                    .setAutoPlayAnimations(true)
                    .build()

            draweeView.controller = draweeController
        } else {
            draweeView.setImageURI(Uri.EMPTY)
        }
    }

    /**
     * Example: a 483×558 card with imageScale 0.5 gives ResizeOptions(241, 279).
     */
    private fun buildImageRequest(uriStr: String): ImageRequest? {
        return if (imageScale > 0) {
            // 压缩图片，按比例压缩
            val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriStr))
            imageRequestBuilder.setResizeOptions(ResizeOptions((itemWidth * imageScale).toInt(), (itemHeight * imageScale).toInt()))
            imageRequestBuilder.build()
        } else {
            ImageRequest.fromUri(uriStr)
        }
    }

    /**
     * With banners set, adapter slot 7 reads dataList[6], because slot 6 is taken by the banner.
     */
    private fun toDataPosition(pos: Int): Int {
        // 小banner之后的位置需减去banner占位
        return if ((banners?.size ?: 0) > 0 && pos >= 6) pos - 1 else pos
    }

    /**
     * With a header, only position 0 counts as the first row, so the cards right below it get
     * normal top spacing.
     */
    fun isFirstRowItem(position: Int, spanCount: Int): Boolean {
        return hasHeader && position == 0 || !hasHeader && position < spanCount
    }

    /**
     * Type 999 at the end is a full-span trailing row, so the last card row ends one slot earlier.
     * Example with itemCount 10 and that row present: a left cell matches at position 7 and a
     * right cell at 8; without it, 8 and 9.
     */
    fun isLastRowItem(position: Int, spanIndex: Int, spanSize: Int): Boolean {
        val last = getItemViewType(itemCount - 1) == 999
        return if (last) {
            if (spanIndex == 0) {
                position == itemCount - 1 - (if (spanSize == 2) 1 else 2)
            } else {
                position == itemCount - 1 - 1
            }
        } else {
            if (spanIndex == 0) {
                position == itemCount - 1 - (if (spanSize == 2) 0 else 1)
            } else {
                position == itemCount - 1
            }
        }
    }

    /**
     * Keeps its own list and copies the input into it, so later changes to the caller's list do
     * not affect the adapter; null leaves it empty.
     */
    fun setBanners(banners: List<BannerData>?) {
        if (this.banners == null) {
            this.banners = ArrayList()
        }
        this.banners?.clear()
        if (banners != null) this.banners?.addAll(banners)
    }

    fun setImageScale(imageScale: Double) {
        this.imageScale = imageScale
    }

    override fun getContentItemCount(): Int {
        // One extra slot is counted for the banner only when banners exist and there are more than
        // five rooms.
        return super.getContentItemCount() + if ((banners?.size ?: 0) > 0 && dataList.size > 5) 1 else 0
    }

    /**
     * Example with a header: position 7 becomes pos 6 and returns the banner type 666 if banners
     * exist.
     */
    override fun getContentItemViewType(position: Int): Int {
        if (hasHeader && position == 0) {
            return 1002
        }

        // 第6个位置插入小banner
        val pos = if (hasHeader) position - 1 else position
        if (pos == 6 && (banners?.size ?: 0) > 0) {
            return 666
        }

        return 1001
    }

    override fun onBindContentsViewHolder(vh: RecyclerView.ViewHolder, pos: Int, posItem: Int) {
        // posItem is compared with the banner view type here; the banner branch binds no room
        // data.
        if (posItem == 666) {
            val itemView = vh.itemView
            if (itemView is LiveLittleBannerView) {
                // 小banner位置
                itemView.setBannerData(banners, moduleName, tabName, tabId)
                // Closing clears the banner list and redraws everything, so the count, the view
                // types and toDataPosition all drop the banner slot at once.
                itemView.setBannerCloseListener({
                    banners?.clear()
                    notifyDataSetChanged()
                })
            }

            return
        }

        val item = dataList[toDataPosition(pos)] ?: return

        val holder = vh as ItemLiveHomeRoomViewHolder

        // Must run before loadImage, because buildImageRequest reads the itemWidth/itemHeight set
        // here.
        setItemSize(holder.coverView)

        ViewUtils.applyPadding(holder.coverView, holder.largePadding)

        loadImage(holder, holder.coverView, holder.topMaskView, item.cover, 1)
        holder.frameView.visibility = if (item.frame.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A missing frame means loadImage takes its null branch and the type-3 listener never
        // runs, so views left visible by a recycled holder are hidden here.
        if (item.frame.isNullOrEmpty()) {
            holder.leftPlaceView.visibility = View.GONE
            holder.rightPlaceView.visibility = View.GONE
            holder.frameExtraView.visibility = View.GONE
        }
        loadImage(holder, holder.topLeftLabelView, null, item.cornerMask?.topLeft, 2)
        loadImage(holder, holder.bottomLeftLabelView, null, item.cornerMask?.bottomLeft, 2)

        loadImage(holder, holder.frameView, null, item.frame, 3, toDataPosition(pos))
        holder.roomNameView.text = item.title

        holder.hotView.text = NumberFormatUtils.formatCount(item.hot.toLong())

        holder.itemView.setOnClickListener(RoomClickListener(item, this, vh, pos))
    }

    private fun setItemSize(view: View) {
        view.layoutParams?.let {
            // Example at density 3 on a 1080 px screen: (1080 − 45·2 − 24) / 2 = 483 wide, and 483
            // / 0.865 gives 558 high.
            it.width = (DisplayUtils.getScreenWidth(view.context) - DisplayUtils.dip2px(view.context, 15.0) * 2 - DisplayUtils.dip2px(view.context, 8.0)) / 2
            it.height = (it.width / 0.865).toInt()
            view.layoutParams = it
            itemWidth = it.width
            itemHeight = it.height
        }
    }

    /**
     * Type 666 gets a bare holder around a new banner view; every other type inflates a room card.
     */
    override fun onCreateContentsViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 666) {
            val banner = LiveLittleBannerView(parent.context)
            return object : RecyclerView.ViewHolder(banner) {}
        }

        val inflater = LayoutInflater.from(parent.context)
        return ItemLiveHomeRoomViewHolder.createHolder(inflater, parent)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            // Header, banner and type-999 rows take the whole span count; room cards take one
            // column each.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        999, 666, 1002 -> gridLayoutManager.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * Child indices 0 through last − first cover the attached visible views. GridLayoutManager is
     * a LinearLayoutManager, so the grid passes this check. Only banner views are resumed or
     * stopped.
     */
    fun updateBannerPlayback(recyclerView: RecyclerView?, resume: Boolean) {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            for (i in 0..(last - first)) {
                val child = recyclerView?.getChildAt(i)
                when (child) {
                    is LiveLittleBannerView -> if (resume) {
                        child.onResume()
                    } else {
                        child.stopBanner()
                    }
                }
            }
        }
    }

    fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        val size15 = DisplayUtils.dip2px(context, 15.0)
        val size8 = DisplayUtils.dip2px(context, 8.0)
        val size3 = DisplayUtils.dip2px(context, 3.0)
        // Top offsets are reduced by 3 dp, so at density 3: top = 36 − 9 = 27 and v = 24 − 9 = 15.
        val top = DisplayUtils.dip2px(context, 12.0) - size3
        val v = size8 - size3

        return object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // adapter position
                val pos = parent.getChildAdapterPosition(view)
                val params = view.layoutParams as? GridLayoutManager.LayoutParams
                val spanIndex = params?.spanIndex ?: 0
                val spanSize = params?.spanSize ?: 1
                val viewType = getItemViewType(pos)
                // Left-column cards get 15 dp outside and 4 dp toward the gutter, and right cards
                // get the mirror, so the two columns meet with an 8 dp gap. The banner gets only
                // an 8 dp top offset.
                if (viewType != 666) {
                    if (spanIndex != 0) {
                        outRect.set(size8 / 2, v, size15, 0)
                    } else {
                        outRect.set(size15, v, size8 / 2, 0)
                    }

                    if (isFirstRowItem(pos, 2)) {
                        outRect.top = top
                    } else if (isLastRowItem(pos, spanIndex, spanSize)) {
                        outRect.bottom = size8
                    }
                } else {
                    outRect.set(0, size8, 0, 0)
                }
            }
        }
    }

    /**
     * vh and pos are accepted but not stored; the listener reads tab data and names from the
     * adapter when the click happens.
     */
    private class RoomClickListener(private val data: RoomItemData, private val adapter: LiveHomeRoomAdapter, vh: RecyclerView.ViewHolder, pos: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            LiveFragmentProxy
                    .startActivity(data.showId, data.roomId, "centre-tab" + (adapter.tabIndex + 1))

            UmengAnalytics.reportEvent(AppContextUtils.getAppContext(), adapter.moduleName, "", "", "封面", PageTrackConfig.pageIds[185], "", "", "", adapter.tabName, adapter.tabId.toString(), data.title, data.roomId.toString(), "")
            LiveFragmentProxy
                    .reportElement(LiveElementInfo(1, LiveModuleEntranceInfo(data.roomId, data.userId, 2, adapter.entranceName)))
            EventCollector.getInstance().onViewClicked(v)
        }

    }
}
