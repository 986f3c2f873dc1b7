/*
 * Shows children's radio entities as rows with a cover, a title and a collect button with its
 * count, and shows at most three rows unless showAll is set. Callers push the list, the display
 * flag, the station and its time window, and the collection state through updateData. Collected
 * entities are kept as "entityId_entityType" keys, which each bind checks to pick the icon and
 * count colour. Binding also reads the player's current item to highlight the row playing on this
 * station, and it posts exposure reporting for the row. Taps on the collect icon toggle collection
 * only after login, and row taps go to onItemClick.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.account.utils.LoginListener
import dalsanex.ixrovik.listen.account.utils.LoginManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioEntityItem
import dalsanex.ixrovik.listen.childrenradio.model.CollectionInfo
import dalsanex.ixrovik.listen.childrenradio.ui.fragment.ChildrenRadioPlayerFragmentV2
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.widget.GlideImageView

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import exposure.ExposureReporter

import resourcecache.ResourceDataCache

import player.PlayerManager

import trace.TraceContext

/**
 * onItemClick receives the bound entity itself, not its position.
 */
class ChildrenRadioBookAdapter(
    dataList: List<ChildrenRadioEntityItem>,
    private val onItemClick: (ChildrenRadioEntityItem) -> Unit
) : RecyclerView.Adapter<ChildrenRadioBookAdapter.BookViewHolder>() {

    /**
     * Passed to StableTraceIdManager when building each row's trace id; it stays null until
     * setTraceContext is called.
     */
    private var traceContext: TraceContext? = null
    private var showAll = false
    private var sourceTitle: String? = null
    private var stationId: Long? = null
    private var startTime: Long? = null
    private var endTime: Long? = null

    /**
     * Holds the list reference given by the caller and is replaced as a whole by updateData, so it
     * is not copied here.
     */
    private var items = dataList

    private val maxVisibleCount = 3

    /**
     * Entries look like "42_2" for entity 42 of type 2; an empty set means every row renders as
     * not collected.
     */
    private var collectedKeys: Set<String> = emptySet()

    /**
     * With showAll false, a list of 5 gives 3 rows and a list of 2 gives 2 rows; with showAll
     * true, the full size is used.
     */
    override fun getItemCount(): Int {
        return if (showAll) {
            items.size
        } else {
            if (items.size > maxVisibleCount) maxVisibleCount else items.size
        }
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        // The position is passed one-based, so the first row reports source order 1 and the trace
        // key ends in _1.
        holder.bind(items[position], position + 1)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_children_radio_player_content, parent, false)
        return BookViewHolder(view)
    }

    /**
     * A null CollectionInfo or a null entity list yields an empty set, which clears every
     * collected mark; all rows are then rebound.
     */
    fun updateCollectedKeys(collectionInfo: CollectionInfo?) {
        collectedKeys = collectionInfo
            ?.collectEntityList
            ?.map { entity -> "${entity.entityId}_${entity.entityType}" }
            ?.toSet()
            ?: emptySet()
        notifyDataSetChanged()
    }

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverView = itemView.findViewById<GlideImageView>(R.id.iv_cover)
        private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        private val likeIcon = itemView.findViewById<ImageView>(R.id.iv_like)
        private val likeCountView = itemView.findViewById<TextView>(R.id.tv_like_count)

        fun bind(item: ChildrenRadioEntityItem, position: Int) {
            ImageLoader.loadImage(coverView, item.entityCoverUrl, "_326x326")
            titleView.text = item.entityName.orEmpty()

            // Every type other than 2 is looked up under type 1, so an entity of type 3 with id 7
            // is checked as "7_1".
            val isCollected = collectedKeys.contains("${item.entityId}_${if (item.entityType == 2) 2 else 1}")
            // Prefer the cached detail's count when it holds a positive value
            val cachedDetail = ResourceDataCache.getResourceDetail(item.entityType, item.entityId)
            // The cached detail wins only when its count is positive; for example, a cached count
            // of 0 and an item count of 12 shows 12.
            val collectCount = if (cachedDetail != null && cachedDetail.collectionCount > 0L) {
                cachedDetail.collectionCount
            } else {
                item.collectionCount
            }
            updateCollectCount(collectCount, isCollected)

            // Posting defers exposure binding to a later pass of the UI thread instead of running
            // it during bind.
            itemView.post {
                reportExposure(item, position, isCollected)
            }
            // Handle like button click
            likeIcon.isVisible = true
            likeIcon.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                // A minimal detail is built for the toggle call: type 1 maps to albumType 3, and
                // every other type maps to 2.
                val resourceDetail = ResourceDetail().apply {
                    this.id = item.entityId
                    this.name = item.entityName
                    this.cover = item.entityCoverUrl
                    this.albumType = if (item.entityType == 1) 3 else 2
                }
                // Type 2 maps to playType 2, and every other type maps to 0.
                val playType = if (item.entityType == 2) 2 else 0
                // The toggle runs only on login success, and cancelling login leaves the
                // collection unchanged. This handler does not update the icon or count itself.
                LoginManager.runAfterLogin(ChildrenRadioPlayerFragmentV2::class.java.name, object : LoginListener {
                    override fun onLoginSuccess() {
                        ResourceUtil.toggleCollect(itemView.context, playType, resourceDetail, "", true)
                    }

                    override fun onLoginCancel() {
                    }
                })
                EventCollector.getInstance().onViewClicked(view)
            }

            itemView.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                onItemClick(item)
                EventCollector.getInstance().onViewClicked(view)
            }

            // Highlight the entry that is currently playing on this station within its time window
            val playingChapter = if (stationId != null) {
                val musicItem = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()
                if (musicItem != null && musicItem.isChildrenRadioType()) {
                    musicItem.data as? ResourceChapterItem
                } else {
                    null
                }
            } else {
                null
            }
            // The playing chapter must belong to this station and must have this entity as its
            // parent.
            val isCurrentEntity = stationId != null && playingChapter != null &&
                playingChapter.childrenRadioExoInfo?.radioId == stationId &&
                playingChapter.parentId == item.entityId

            val shouldHighlight = if (isCurrentEntity) {
                // Server time is converted from milliseconds to seconds and compared to the
                // inclusive window; for example, 1500000 ms becomes 1500, which lies within
                // 1000..2000. If either bound is missing, any matching entity is highlighted.
                val playTime = ServerTimeUtils.getServerTime() / 1000
                if (startTime != null && endTime != null) {
                    playTime in startTime!!..endTime!!
                } else {
                    true
                }
            } else {
                false
            }

            // Both branches set the colour, so a recycled holder never keeps a stale highlight.
            if (shouldHighlight) {
                titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_fe6c35))
            } else {
                titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
            }
        }


        /**
         * Binds two exposure elements, the collect icon and the whole row, which share the media
         * id and media type.
         */
        fun reportExposure(item: ChildrenRadioEntityItem, position: Int, isCollected: Boolean) {
            val mediaType = if (item.entityType == 2) 2 else 0
            val baseParams = LinkedHashMap<String, Any?>()
            baseParams["lr_media_id"] = item.entityId
            baseParams["lr_media_type"] = mediaType
            // The trace key combines media type, entity id and one-based position, for example
            // "2_42_1".
            val sceneId = StableTraceIdManager.getTraceId(traceContext, "${mediaType}_${item.entityId}_${position}")

            val collectParams = HashMap<String, Any?>(baseParams)
            // The collect status is 0 when the entity is already collected and 1 otherwise.
            collectParams["lr_collect_status"] = if (isCollected) 0 else 1
            // The params' hashCode serves as the element key, so the key changes whenever any
            // param value changes.
            ExposureReporter.getReporter().bindElement(likeIcon, "collect_button", collectParams.hashCode(), collectParams)

            val resourceParams = HashMap<String, Any?>(baseParams)
            resourceParams["lr_media_name"] = item.entityName
            resourceParams["lr_station_id"] = stationId
            resourceParams["lr_src_order"] = position
            resourceParams["lr_src_title"] = sourceTitle
            resourceParams["lr_trace_id"] = sceneId
            // stationId and sourceTitle come from the last updateData call and may be null.
            ExposureReporter.getReporter().bindElement(itemView, "audio_resource", resourceParams.hashCode(), resourceParams)
        }

        /**
         * There are three looks: a zero count shows the zero icon with no text; a positive count
         * shows the collected icon in red if collected, otherwise the normal or dark icon.
         */
        fun updateCollectCount(collectCount: Long, alreadyCollected: Boolean) {
            if (collectCount == 0L) {
                likeIcon.setImageResource(R.drawable.icon_children_radio_collect_zero)
                likeCountView.text = ""
                likeCountView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cc000000))
            } else {
                if (alreadyCollected) {
                    likeIcon.setImageResource(R.drawable.icon_children_radio_already_collect_cnt)
                    likeCountView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_f46262))
                } else {
                    // The dark icon needs both the density dark-mode check and the night-mode
                    // check to return true.
                    if (DensityUtil.isDarkModeEnabled() && NetworkUtil.isNightMode(AppContextHolder.getAppContext())) {
                        likeIcon.setImageResource(R.drawable.icon_children_radio_collect_dark_cnt)
                    } else {
                        likeIcon.setImageResource(R.drawable.icon_children_radio_collect_cnt)
                    }
                    likeCountView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cc000000))
                }
                likeCountView.text = AndroidUtils.formatCapped(collectCount, 100)
            }
        }
    }

    /**
     * Every field is stored before the refresh, so the rebind sees the new list, flag, station and
     * window together.
     */
    fun updateData(
        newData: List<ChildrenRadioEntityItem>,
        showAll: Boolean,
        sourceTitle: String?,
        stationId: Long?,
        startTime: Long?,
        endTime: Long?,
        collectionInfo: CollectionInfo?
    ) {
        this.items = newData
        this.showAll = showAll
        this.sourceTitle = sourceTitle
        this.stationId = stationId
        this.startTime = startTime
        this.endTime = endTime
        // A null collectionInfo keeps the previous collected keys rather than clearing them, and
        // either branch triggers exactly one full refresh.
        if (collectionInfo != null) {
            updateCollectedKeys(collectionInfo)
        } else {
            notifyDataSetChanged()
        }
    }
}
