/*
 * Shows a singer module from search results: a header with avatar, name and counts, a short song
 * list drawn by TabModuleSingerAdapter, and a play-all button. bindModule stores moduleView, fills
 * the header, copies every song into tracks, gives the adapter only the first moduleInfo.show
 * songs (3 by default), reports exposure and then sets the play-all icon. The adapter reads tracks
 * through its supplier lambda and calls stateCallback, which runs refreshPlayAllButton again.
 * Play-all checks whether the current chapter is among the displayed songs, then either pauses or
 * starts a radio queue of all tracks. release unregisters the adapter's event bus.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.LayoutSearchMusicSingerModuleViewBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioPlayHelper
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.listen.search.controller.adapter.TabModuleSingerAdapter
import dalsanex.ixrovik.listen.search.data.SearchSingerModuleView
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import player.PlayerManager
import report.ExposureReporter
import router.ActionRouter

class ItemSearchTabAllMusicSingerViewHolder(
    private val fragment: Fragment,
    private val binding: LayoutSearchMusicSingerModuleViewBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * 歌手模块的全部歌曲，供适配器和全部播放使用
     */
    val tracks = mutableListOf<SearchMusicInfo>()
    /**
     * Assigned in init, so it is ready before any bind or click.
     */
    private lateinit var adapter: TabModuleSingerAdapter
    /**
     * Null until the first bindModule. Clicks before that pass a null singerMid to
     * canOpenSingerHome.
     */
    private var moduleView: SearchSingerModuleView? = null

    init {
        // A span count of 1 gives a single vertical column.
        val layoutManager = GridLayoutManager(binding.root.context, 1)
        binding.recyclerView.layoutManager = layoutManager
        // The lambda returns the tracks list itself, so later clear and addAll calls are visible
        // to the adapter.
        adapter = TabModuleSingerAdapter(fragment = fragment) {
            //  用 getter 方法取到的 list 引用，不是拷贝
            tracks
        }
        adapter.stateCallback = { refreshPlayAllButton() }
        binding.recyclerView.adapter = adapter
        binding.tvMore.setOnClickListener {
            val singerMid = moduleView?.singer?.singerMid
            // The singer header below runs the same guard before opening the same page.
            if (!MusicRadioPlayHelper.canOpenSingerHome(singerMid)) return@setOnClickListener
            // 跳转到歌手主页
            openSingerHome()
        }
        binding.singerLayout.setOnClickListener {
            val singerMid = moduleView?.singer?.singerMid
            if (!MusicRadioPlayHelper.canOpenSingerHome(singerMid)) return@setOnClickListener
            openSingerHome()
        }
        binding.ivPlay.setOnClickListener {
            playAll()
        }
    }

    /**
     * 绑定处理
     * @param keyword 搜索关键字
     * @param srcOrder 排序
     * @param tabName tab名称 或 频道名称
     * @param lastPageId 上个事件的pageID
     * @param searchKeyId 搜索事件唯一ID
     * @param moduleType 搜索模块类型
     * @param searchModuleTypeName 搜索模块名称
     * @param moduleTypeMap 搜索模块额外参数
     * @param moduleView 搜索模块数据对象
     * @param channelName 频道名称，如果有再填，没有就不填
     */
    fun bindModule(
        keyword: String,
        srcOrder: Int,
        tabName: String,
        lastPageId: String,
        searchKeyId: String?,
        moduleType: Int,
        searchModuleTypeName: String,
        moduleTypeMap: HashMap<String, Any>?,
        moduleView: SearchSingerModuleView,
        channelName: String?
    ) {
        this.moduleView = moduleView
        bindSingerInfo(moduleView)
        bindTracks(
            keyword,
            srcOrder,
            tabName,
            lastPageId,
            searchKeyId,
            moduleType,
            searchModuleTypeName,
            moduleTypeMap,
            moduleView,
            channelName
        )

        // 上报
        trackExposure(
            keyword,
            srcOrder,
            searchKeyId,
            moduleType,
            searchModuleTypeName,
            moduleView
        )
        // This runs last because it reads adapter.data, which bindTracks has just set.
        refreshPlayAllButton()
    }

    /**
     * 绑定歌曲数据
     */
    private fun bindTracks(
        keyword: String,
        srcOrder: Int,
        tabName: String,
        lastPageId: String,
        searchKeyId: String?,
        moduleType: Int,
        searchModuleTypeName: String,
        moduleTypeMap: HashMap<String, Any>?,
        moduleView: SearchSingerModuleView,
        channelName: String?
    ) {
        val tracks = moduleView.tracks
        // A missing or empty list hides the module content. The singer row stays visible either way.
        if (tracks.isNullOrEmpty()) {
            setContentVisible(false)
            return
        } else {
            setContentVisible(true)
        }
        val tempAdapter: TabModuleSingerAdapter? = adapter
        tempAdapter?.run {
            pageName = lastPageId
            this.channelName = channelName
            sourceName = tabName
            this.keyword = keyword
            pageName = lastPageId
            searchId = searchKeyId
            this.srcOrder = srcOrder
            // The map is built fresh on each bind. putAll runs after the two fixed keys, so
            // moduleTypeMap entries with the same names replace them.
            val typeParams = HashMap<String, Any>()
            typeParams["lr_search_module_type"] = moduleType
            typeParams["lr_search_module_type_name"] = searchModuleTypeName
            if (moduleTypeMap != null) {
                typeParams.putAll(moduleTypeMap)
            }
            this.moduleTypeMap = typeParams
            moduleName = tabName
        }
        // The !! is safe here because a null list already returned above.
        val data = moduleView.tracks!!
        this.tracks.clear()
        // The list is cleared and refilled, not replaced, so the reference the adapter's supplier
        // holds stays the same.
        this.tracks.addAll(data)
        // With show null the limit is 3. Five tracks show the first 3, and two tracks show both.
        // subList is a view of data, not a copy.
        val subList =
            if (data.size <= (moduleView.moduleInfo?.show ?: 3)) data else data.subList(0, moduleView.moduleInfo?.show ?: 3)
        adapter.setDataList(subList)
    }

    private fun refreshPlayAllButton() {
        val chapterBean = PlayingChapterHolder.getPlayingChapter()
        // Only music-radio chapters count, matched against the displayed songs only. A playing
        // song past the show limit leaves the play-all icon showing.
        val isInThisList = if (chapterBean != null && chapterBean.isMusicRadioType) {
            adapter.data.any { it.songMid == chapterBean.musicRadioSongId }
        } else {
            false
        }

        if (chapterBean != null && chapterBean.isMusicRadioType && isInThisList) {
            val playHolder: PlayerController? = PlayerManager.getInstance().getPlayerController()
            if (playHolder != null && playHolder.isPlaying) {
                binding.ivPlay.setImageResource(R.drawable.icon_music_singer_stopall)
            } else {
                binding.ivPlay.setImageResource(R.drawable.icon_music_singer_playall)
            }
        } else {
            binding.ivPlay.setImageResource(R.drawable.icon_music_singer_playall)
        }
    }

    /**
     * 歌手数据
     */
    private fun bindSingerInfo(moduleView: SearchSingerModuleView) {
        // 绑定歌手头像
        ImageLoader.loadImage(binding.ivSingerPic, moduleView.singer?.pic)
        binding.tvSingerName.text = "歌手：${moduleView.singer?.singerName}"

        val trackNum = moduleView.singer?.trackNum ?: 0
        val albumNum = moduleView.singer?.albumNum ?: 0

        // Counts at zero or below count as absent. For example, 12 songs and 0 albums gives "歌曲
        // 12", and when both are positive they are joined with a pipe.
        if (trackNum <= 0 && albumNum <= 0) {
            binding.tvDesc.isVisible = false
            return
        }

        binding.tvDesc.isVisible = true

        val builder = StringBuilder()
        when {
            trackNum > 0 && albumNum > 0 -> {
                builder.append("歌曲 $trackNum  |  专辑 $albumNum")
            }
            trackNum > 0 -> {
                builder.append("歌曲 $trackNum")
            }
            else -> {
                builder.append("专辑 $albumNum")
            }
        }
        binding.tvDesc.text = builder.toString()
    }

    private fun setContentVisible(show: Boolean) {
        // The divider becomes INVISIBLE so it keeps its space; the other views become GONE and
        // collapse.
        binding.viewLine.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.tvTitle.visibility = if (show) View.VISIBLE else View.GONE
        binding.ivPlay.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvMore.visibility = if (show) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 上报
     */
    private fun trackExposure(
        keyword: String,
        srcOrder: Int,
        searchKeyId: String?,
        moduleType: Int,
        searchModuleTypeName: String,
        moduleView: SearchSingerModuleView,
    ) {
        val itemParams = mutableMapOf<String, Any?>()
        itemParams["lr_singer_id"] = moduleView.singer?.singerMid
        itemParams["lr_search_id"] = searchKeyId
        itemParams["lr_search_key"] = keyword
        itemParams["lr_search_module_type_name"] = searchModuleTypeName
        itemParams["lr_search_module_type"] = moduleType
        itemParams["lr_src_order"] = srcOrder
        // The element id is the map's hashCode, so equal parameter values give the same id on
        // later binds.
        ExposureReporter.getInstance().reportElement(binding.singerLayout, "singer_detail", itemParams.hashCode(), itemParams)
    }

    private fun playAll() {
        val chapterBean = PlayingChapterHolder.getPlayingChapter()
        val isInThisList = if (chapterBean != null && chapterBean.isMusicRadioType) {
            adapter.data.any { it.songMid == chapterBean.musicRadioSongId }
        } else {
            false
        }

        val playHolder: PlayerController? = PlayerManager.getInstance().getPlayerController()
        // In every other case, including a paused song from this list, a new queue is built
        // instead of resuming.
        if (playHolder != null && playHolder.isPlaying && isInThisList) {
            // 正在播放本列表的歌曲时暂停
            playHolder.control(2)
        } else {
            playRadioFromTracks()
        }
    }

    /**
     * 从 tracks 列表开始播放（全部播放逻辑）
     */
    private fun playRadioFromTracks() {
        // The queue takes every track, not just the displayed ones, and flagging isNewMusicRadio
        // changes those shared objects.
        val musicList = ArrayList<MusicModel>()
        // 使用 tracks 列表的数据
        for (i in tracks) {
            i.isNewMusicRadio = true
            musicList.add(i)
        }

        // Start id and radio fields come from the first displayed song. The adapter was given a
        // prefix of the same list, so this is also the queue's first entry.
        val item = adapter.data[0]
        val songId = item.songMid ?: ""
        val playMusicParam = PlayMusicParam(
            item.validTagId,
            "",
            "",
            songId,
            musicList,
            1
        )

        // 设置心动电台相关信息
        playMusicParam.dtRadioId = item.point ?: item.tagId?.toString()
        playMusicParam.dtRadioName = item.pointName

        // 执行跳转播放
        MusicRadioRouterHelper.playMusicWithParam(playMusicParam)
    }

    private fun openSingerHome() {
        // Both the header and the "more" click lead here, with singerMid as an empty string when
        // no singer is bound.
        ActionRouter.getInstance()
            .build(100001)
            .withString(
                "pageName",
                "singerHome"
            )
            .withString(
                "singerMid",
                moduleView?.singer?.singerMid ?: ""
            )
            .navigate()
    }

    fun release() {
        // Nothing in this class calls this, so the holder's owner must call it when the holder is
        // discarded.
        adapter.unregisterEventBus()
    }

    companion object {
        fun create(
            fragment: Fragment,
            parent: ViewGroup
        ): ItemSearchTabAllMusicSingerViewHolder {
            // attachToParent is false because the RecyclerView attaches the row itself.
            val binding = LayoutSearchMusicSingerModuleViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ItemSearchTabAllMusicSingerViewHolder(fragment, binding)
        }
    }
}
