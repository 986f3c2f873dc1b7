/*
 * Supplies the pages for LittleBannerLayout's ViewPager2 and imitates endless paging: with two or
 * more banners it reports 1000 items and maps each position to a banner by modulo. Each bound page
 * loads the banner picture and, on click, opens its target and sends a click analytics event built
 * from clickEventName, tabName and tabId, which the layout sets before the list.
 */
package dalsanex.ixrovik.live.widget.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackManager
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.BannerData
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class LiveLittleBannerAdapter : RecyclerView.Adapter<LiveLittleBannerAdapter.InnerViewHolder>() {

    var clickEventName: String? = null
    var tabName: String? = null
    var tabId: Long = 0

    /**
     * Page count used for two or more banners; paging starts just above middleOffset, 500, leaving
     * room to swipe either way.
     */
    private val maxCount = 1000
    private val middleOffset = maxCount / 2
    private val bannerList : MutableList<BannerData> = mutableListOf()
    /**
     * Needs a non-empty list, as size 0 makes the modulo divide by zero; e.g. 502 with 3 banners
     * gives 1.
     */
    fun toRealPosition(position: Int): Int = position % bannerList.size
    /**
     * Gives the first page above middleOffset whose real index is 0: with 3 banners, 3 - 500 % 3 +
     * 500 = 501, and 501 % 3 = 0.
     */
    fun getStartPosition(): Int{
        val startPosition = bannerList.size - middleOffset % bannerList.size + middleOffset
        return startPosition
    }

    override fun getItemCount(): Int {
        return if (bannerList.size < 2) bannerList.size else maxCount
    }

    override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
        val element = bannerList[toRealPosition(position)]
        holder?.coverView?.setImageURI(element?.picUrl ?: "")
        // jumpType 1 opens the target through LiveFragmentProxy with a label counted from 1, e.g.
        // index 0 gives "livefocus_pic1"; any other type navigates a page event with the target as
        // url. The banner is captured at bind time.
        holder?.itemView?.setOnClickListener { view ->
            if(element != null){
                if(element?.jumpType == 1){
                    LiveFragmentProxy.instance.startActivity(null,
                        element?.target,
                        "livefocus_pic" + (toRealPosition(position) + 1))
                } else {
                    val pageEvent = PageTrackManager.getInstance().build(1)
                    pageEvent.withString("url", element.target)
                    pageEvent.navigate()
                }
            }
            UmengAnalytics.trackClick(AppContextUtils.getApplication(), clickEventName, "Banner", "", "封面", "", "", "", "", tabName, tabId.toString(), element?.title, element?.bannerId.toString(), "")
            EventCollector.getInstance().onViewClicked(view)
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_little_viewpager_layout, parent, false)
        return InnerViewHolder(view)
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen; null empties it, and every call redraws all pages.
     */
    fun setBannerList(list : List<BannerData>?){
        bannerList.clear()
        if(list != null){
            bannerList.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.sdv_live_cover)
    }


}
