/*
 * Shows a song's cover, name and singer in the bottom sheet, with links to a singer page and an
 * album page. onCreateView reads the MusicModel from the arguments into musicModel, fills the
 * views, shows each link only when its mid is non-empty, and wires the clicks to extension
 * functions in the companion. onViewCreated then registers page and element exposure reports. Each
 * click routes through ActionRouter action 100001 with a pageName and a mid, and then closes the
 * parent sheet through dismiss.
 */
package dalsanex.ixrovik.listen.musicradio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.FragmentMusicSingerHomePageBinding
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.BaseBottomSheetFragment
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioPlayHelper
import c4.ActionRouter
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import f0.ExposureReporter

class MusicSingerHomePageFragment : BaseFragment() {

    private lateinit var viewBinding: FragmentMusicSingerHomePageBinding
    /**
     * This is null until onCreateView runs, and stays null if the arguments hold no MusicModel.
     * Every use goes through safe calls, so a missing model gives null text or "" mids.
     */
    private var musicModel: MusicModel? = null

    companion object {
        fun newInstance(args: Bundle?): MusicSingerHomePageFragment =
            MusicSingerHomePageFragment().apply { arguments = args }

        // 跳转歌手个人页
        fun MusicSingerHomePageFragment.onSingerDetailClicked(view: View) {
            // onViewClickedBefore and onViewClicked bracket the whole handler, so the click is
            // reported even when nothing navigates.
            EventCollector.getInstance().onViewClickedBefore(view)
            // The mid depends on where the sheet was opened. If isSingerPage() is true it is
            // singerHomeMid, otherwise singerMid, and a null model or field gives "".
            val singerMid = if (musicModel?.isSingerPage() == true) {
                // 如果是歌手个人页打开的，则获取歌手个人页的mid
                LogFactory.getLogger(LogConfig.DEFAULT).d("MusicSingerHomePageFragment", "歌手主页来源，获取歌手主页的歌手ID")
                musicModel?.singerHomeMid ?: ""
            } else {
                // 非歌手个人页打开的，则获取歌手信息的mid
                LogFactory.getLogger(LogConfig.DEFAULT).d("MusicSingerHomePageFragment", "非歌手主页来源，获取歌手ID")
                musicModel?.singerMid ?: ""
            }

            // Navigation and closing the sheet happen only when isValidMid accepts the mid.
            // Otherwise the sheet stays open.
            if (MusicRadioPlayHelper.instance.isValidMid(singerMid)) {
                ActionRouter.builder().action(100001)
                    .param("pageName", "singerHome")
                    .param("singerMid", singerMid)
                    .navigate()

                dismiss()
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        // 跳转专辑页
        fun MusicSingerHomePageFragment.onAlbumDetailClicked(view: View) {
            EventCollector.getInstance().onViewClickedBefore(view)
            // The album link is sent without the isValidMid check, and a missing albumMid goes as
            // "".
            ActionRouter.builder().action(100001)
                .param("pageName", "musicAlbum")
                .param("albumMid", musicModel?.albumMid ?: "")
                .navigate()

            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentMusicSingerHomePageBinding.inflate(inflater, container, false)

        // The as? cast yields null instead of throwing when the key is absent or holds another
        // type.
        musicModel = (arguments?.getSerializable("musicModel") as? MusicModel)

        // 歌曲信息
        ImageLoader.loadImage(viewBinding.ivCover, musicModel?.pic)
        viewBinding.tvSongName.text = musicModel?.songName
        viewBinding.tvSingerName.text = musicModel?.singerName

        // 歌手信息
        viewBinding.tvSingerDetail.isVisible = StringUtil.isNotEmpty(musicModel?.singerMid)
        // Each link is shown only for a non-empty mid. The singer link is keyed on singerMid
        // alone, whatever isSingerPage returns.
        viewBinding.tvAlbumDetail.isVisible = StringUtil.isNotEmpty(musicModel?.albumMid)

        viewBinding.tvSingerDetail.setOnClickListener {
            onSingerDetailClicked(it)
        }
        viewBinding.tvAlbumDetail.setOnClickListener {
            onAlbumDetailClicked(it)
        }

        val root = viewBinding.root
        // The root is registered with the fragment view collector before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page report "K11" carries the song mid, the song name and media type 6. The same
        // three fields repeat in both element reports below.
        val pageParams = mapOf(
            "lr_media_id" to musicModel?.songMid,
            "lr_media_name" to musicModel?.songName,
            "lr_media_type" to 6,
        )
        val reporter = ExposureReporter.instance
        reporter.pageReporter().setPageReport(view, "K11", "", pageParams)

        // Each button gets its own element id plus its singer or album mid, so clicks and
        // exposures are tied to that mid.
        reporter.elementReporter().setElementReport(
            viewBinding.tvSingerDetail,
            "singer_button",
            null,
            mapOf(
                "lr_singer_id" to (musicModel?.singerMid),
                "lr_media_id" to musicModel?.songMid,
                "lr_media_name" to musicModel?.songName,
                "lr_media_type" to 6,
            )
        )
        reporter.elementReporter().setElementReport(
            viewBinding.tvAlbumDetail,
            "ablum_button",
            null,
            mapOf(
                "lr_ablum_id" to (musicModel?.albumMid),
                "lr_media_id" to musicModel?.songMid,
                "lr_media_name" to musicModel?.songName,
                "lr_media_type" to 6,
            )
        )
    }

    /**
     * The surrounding sheet is closed only when the parent fragment is a BaseBottomSheetFragment.
     * Otherwise the call does nothing.
     */
    fun dismiss() {
        (parentFragment as? BaseBottomSheetFragment)?.dismiss()
    }
}
