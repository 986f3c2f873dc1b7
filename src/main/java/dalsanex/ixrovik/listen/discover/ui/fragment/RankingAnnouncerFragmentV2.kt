/*
 * Shows an announcer ranking list on top of RankingBaseFragment. createPresenter passes the
 * fragment's rank fields to an AnnouncerRankPresenter, which reports back through
 * AnnouncerRankView callbacks such as notifyDataChanged, onLoadMoreComplete and updateRuleRemark.
 * The fragment listens on EventBus between onViewCreated and onDestroyView and reloads its data
 * after a login.
 */
package dalsanex.ixrovik.listen.discover.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.listen.book.controller.presenter.AnnouncerRankPresenter
import rankcontract.AnnouncerRankView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankingAnnouncerFragmentV2 : RankingBaseFragment<AnnouncerRankPresenter>(), AnnouncerRankView {

    override fun onLoadMoreComplete(hasMore: Boolean) {
        super.onLoadMoreComplete(hasMore)
        // Footer state is 0 while more pages remain and 2 once hasMore is false.
        getListAdapter()?.setFooterState(if (hasMore) 0 else 2)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard is needed because EventBus throws when the same subscriber registers twice,
        // for example if the view is created again before the unregister runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun createPresenter(context: Context?): AnnouncerRankPresenter {
        return AnnouncerRankPresenter(context, this, this, rankId, parentId, rankType, getPublishType(), rankName, topName, ruleRemark, descUrl, parentPageId)
    }

    override fun notifyDataChanged() {
        getListAdapter()?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Reloads from 0 after any login, through whatever presenter the base class currently
        // holds.
        getPresenter()?.loadData(0)
    }

    override fun updateRuleRemark() {
        ruleRemarkView.setRuleRemark(ruleRemark)
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }

    class Factory {
        fun newInstance(
            rankId: Long, rankType: Int, parentId: Long, pageType: Int, rankName: String?, topName: String?,
            sortType: Int, count: Int, index: Int, ruleRemark: String?, descUrl: String?, parentPageId: String?, srcPos: String?
        ): RankingAnnouncerFragmentV2 {
            return RankingAnnouncerFragmentV2().apply {
                // showFooter is always true here, while the music factory takes it from its
                // caller.
                arguments = RankingBaseFragment.buildArguments(rankId, rankType, parentId, pageType, rankName, topName, sortType, count, index,
                    ruleRemark, descUrl, true, parentPageId, srcPos)
            }
        }
    }
}
