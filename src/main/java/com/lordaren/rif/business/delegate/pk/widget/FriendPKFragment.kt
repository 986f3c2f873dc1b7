/*
 * Shows a paged list of candidate anchors for PK, with a button to start a random match and a
 * checkbox that switches whether invitations are accepted. All requests go through a PKViewModel
 * taken from the grandparent fragment, and their results are observed on the main thread. The
 * candidate list keeps its paging cursor in pageInfo and drops duplicates before adding items to
 * the adapter. Each stored Disposable lets only one request of its kind run at a time, and
 * onDestroyView disposes both.
 */
package com.lordaren.rif.business.delegate.pk.widget

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.adapter.PKCompetitionAdapter
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateUser
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.recyclerview.LoadMoreRecycleView

import io.reactivex.disposables.Disposable

class FriendPKFragment : ReportAndroidXFragment() {
    companion object {
        private const val TAG = "FriendPKFragment"
    }

    /**
     * Created on first access, not at construction. Throws if the grandparent fragment is not a
     * LiveRoomFragment, so it must not be touched before the fragment is attached inside that
     * hierarchy.
     */
    private val pkViewModel by lazy {
        (parentFragment?.parentFragment as? LiveRoomFragment).let {
            when (it) {
                null -> throw IllegalArgumentException("Fragment ${parentFragment?.parentFragment} is not an instance of LiveRoomFragment")
                else -> ViewModelFactory.create(PKViewModel::class.java, it, it)
            }
        }
    }
    private var adapter: PKCompetitionAdapter? = null
    /**
     * Paging cursor from the last response. Null means the next request fetches the first page.
     */
    private var pageInfo: CandidateListPageInfo? = null
    private var candidateListDisposable: Disposable? = null
    /**
     * Shared by the switch query and the switch update, so while one of them is still pending the
     * other returns at once.
     */
    private var switchStatusDisposable: Disposable? = null

    private var matchButton: Button? = null
    private var acceptInvitationBox: CheckBox? = null
    private var candidateRecycleView: LoadMoreRecycleView? = null
    /**
     * Read from the "Theme.Color" argument. 0 means no tint is applied.
     */
    private var themeColor = 0

    /**
     * A pending request makes this return without doing anything. With isRefresh set, the cursor
     * is cleared so the request starts again from the first page.
     */
    private fun loadCandidateList(isRefresh: Boolean) {
        // 不允许多次请求，必须前一个flow处理好
        if (candidateListDisposable?.isDisposed == false) {
            return
        }

        if (isRefresh) {
            pageInfo = null
        }

        candidateListDisposable = pkViewModel.getPKCandidateList(pageInfo)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(
                { candidateList ->
                    val isEnd = candidateList.pageInfo?.hasMore == false
                    pageInfo = candidateList.pageInfo
                    // 过滤当前主播及已经存在的主播
                    val filtered = ArrayList<GameCenterCandidateUser>()
                    // A candidate is added only when it is not the current show and the adapter
                    // exists and does not already hold an equal item. For example, if a page
                    // returns A and B and the adapter already holds A, only B is appended.
                    candidateList.candidates?.forEach { item ->
                        if (item.strShowId != pkViewModel.showId
                            && adapter?.items?.contains(item) == false
                        ) {
                            filtered.add(item)
                        }
                    }
                    adapter?.addItems(filtered)
                    candidateRecycleView?.updateSuccessfulState(isEnd)
                },
                {
                    candidateRecycleView?.updateFailedState(it)
                })
    }

    /**
     * Called after the click has already toggled the checkbox. The box stays unclickable until the
     * request finishes, and on failure it is set back to its previous state and an error toast
     * matching the attempted action is shown.
     */
    private fun enableAnchorPk(check: Boolean) {
        if (switchStatusDisposable?.isDisposed == false) {
            return
        }
        acceptInvitationBox?.isClickable = false
        switchStatusDisposable = pkViewModel.enableAnchorPK(check)?.observeOn(RxSchedulers.mainThreadScheduler)?.subscribe(
            {
                acceptInvitationBox?.isClickable = true
            }, {
                CommonToast.showErrorRes(
                    view?.context, if (check) R.string.rif_business_pk_check_invite_failed else R.string.rif_business_pk_uncheck_invite_failed
                )
                acceptInvitationBox?.isChecked = !check
                acceptInvitationBox?.isClickable = true
            })
    }


    private fun querySwitchStatus() {
        if (switchStatusDisposable?.isDisposed == false) {
            return
        }
        // The box is checked unless the switch map contains key 2. A null map also leaves it
        // checked, and errors are swallowed so the box keeps its current state.
        switchStatusDisposable = pkViewModel.queryGameCenterSwitchStatus()
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(
                { switchStatus ->
                    acceptInvitationBox?.isChecked =
                        !(switchStatus.mapSwitchFlag?.containsKey(2) ?: false)
                },
                IgnoreErrorConsumer
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        themeColor = arguments?.getInt("Theme.Color") ?: 0
        Logger.log(TAG, "Create view with theme color: $themeColor")
        
        val view = inflater.inflate(R.layout.rif_business_pk_panel_friend_list, container, false)
        
        matchButton = view.findViewById(R.id.rif_business_pk_entertainment_match_btn)
        acceptInvitationBox = view.findViewById(R.id.rif_business_pk_accept_invitation_cb)
        candidateRecycleView = view.findViewById(R.id.rif_business_pk_entertainment_rv)
        
        matchButton?.setOnClickListener {
            pkViewModel.requestRandomPK()
            pkViewModel.reportOnClickMatchStart()
            EventCollector.getInstance().onViewClicked(it)
        }
        acceptInvitationBox?.setOnClickListener {
            // If the box is missing, the call falls back to true.
            enableAnchorPk(acceptInvitationBox?.isChecked ?: true)
            pkViewModel.reportOnAcceptInvitation()
            EventCollector.getInstance().onViewClicked(it)
        }

        context?.let {
            adapter = PKCompetitionAdapter(it).apply {
                setOnAnchorClickListener(object : PKCompetitionAdapter.OnAnchorClickListener {
                    override fun onAnchorClick(view: View, anchor: GameCenterCandidateUser) {
                        pkViewModel.requestFriendPK(anchor.strShowId)
                        pkViewModel.reportOnChooseToPk()
                    }
                })
            }
            candidateRecycleView?.adapter = adapter
        }
        // The flag from the view is passed straight through as loadCandidateList's refresh
        // argument.
        candidateRecycleView?.setLoadMoreListener { isLoadMore: Boolean ->
            Logger.log(TAG, "onLoadMoreData :$isLoadMore")
            loadCandidateList(isLoadMore)
        }
        candidateRecycleView?.loadData(true)
        
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        candidateListDisposable?.dispose()
        switchStatusDisposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        if (themeColor != 0) {
            // Deferred through post so that the tint is applied to the compound drawables once the
            // checkbox has processed its pending work. The filter's SRC_ATOP mode recolours the
            // drawables' opaque pixels with themeColor.
            acceptInvitationBox?.post {
                acceptInvitationBox?.compoundDrawables?.forEach { it ->
                    it?.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
                }
                acceptInvitationBox?.invalidate()
            }
        }
        
        // Both requests start once the views and listeners from onCreateView are in place, because
        // their callbacks write to those views.
        querySwitchStatus()
        loadCandidateList(true)
    }
}
