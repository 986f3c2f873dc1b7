/*
 * Shows a music ranking list on top of RankingBaseFragment, whose MusicRankPresenter gets the rank
 * fields plus srcPos. The fragment registers on EventBus as soon as its view is built and
 * unregisters in onDestroyView, redrawing the list on every playback state change.
 */
package dalsanex.ixrovik.listen.discover.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.listen.book.controller.presenter.MusicRankPresenter
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import playerevent.PlayStateChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankingMusicFragment : RankingBaseFragment<MusicRankPresenter>() {

    override fun createPresenter(context: Context?): MusicRankPresenter {
        return MusicRankPresenter(context, this, rankId, parentId, getPublishType(), rankName, topName, ruleRemark, descUrl, parentPageId, srcPos)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            // Inside apply, this is the view, so the fragment is named through its label;
            // registering here, not in onViewCreated, starts delivery as soon as the view exists,
            // and the guard prevents a duplicate registration, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this@RankingMusicFragment)) {
                EventBus.getDefault().register(this@RankingMusicFragment)
            }
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this@RankingMusicFragment, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dynamicMessageEvent: PlayStateChangedEvent) {
        // Redraws every row so each one can show the new play state; the event's own contents are
        // not read.
        getListAdapter().notifyDataSetChanged()
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }

    class Factory {
        fun newInstance(
            rankId: Long, rankType: Int, parentId: Long, pageType: Int, rankName: String?, topName: String?,
            sortType: Int, count: Int, index: Int, ruleRemark: String?, descUrl: String?, showFooter: Boolean, parentPageId: String?, srcPos: String?
        ): RankingMusicFragment {
            return RankingMusicFragment().apply {
                // Unlike the announcer factory, showFooter comes from the caller and is passed
                // through to buildArguments unchanged.
                arguments = RankingBaseFragment.buildArguments(rankId, rankType, parentId, pageType, rankName, topName, sortType, count, index,
                    ruleRemark, descUrl, showFooter, parentPageId, srcPos)
            }
        }
    }
}
