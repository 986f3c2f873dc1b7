/*
 * Shows a card dialog that lists link candidates loaded page by page from LinkViewModel, grouped
 * under follow-state titles, with a checkbox that switches whether links are received.
 * onViewCreated queries the switch state and tints the checkbox icons. onResume wires the list and
 * the checkbox, then starts a refresh through the list view's load-more listener, which calls
 * loadCandidates. Each page is turned into a mixed list of String titles and
 * GameCenterCandidateUser rows, which ListAdapter draws with two view types. Tapping a row's call
 * button requests a link and closes the dialog, and dismiss disposes both pending subscriptions.
 */
package com.lordaren.rif.business.delegate.link.dialog

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateUser
import com.lordaren.rif.business.viewmodel.link.LinkViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.recyclerview.BaseLoadMoreAdapter
import com.lordaren.rif.widget.recyclerview.LoadMoreRecycleView
import com.lordaren.rif.widget.view.GlideImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@DialogRouter(tag = "AnchorLinkListDialogFragment")
class AnchorLinkListDialogFragment : CardFragment() {
    private var titleText: TextView? = null
    private var receiveCheckBox: CheckBox? = null
    private var listView: LoadMoreRecycleView? = null
    private var infoContainer: ConstraintLayout? = null
    /**
     * Kotlin's lazy caches whatever the first access returns, so if context is null at that moment
     * the adapter stays null and every adapter?. call afterwards does nothing.
     */
    private val listAdapter by lazy {
        context?.let { ListAdapter(it) }
    }

    /**
     * Becomes true only when the last page reports hasMore false; a missing pageInfo or hasMore
     * counts as not last.
     */
    private var lastPage: Boolean = false
    private var loadDisposable: Disposable? = null
    private var switchDisposable: Disposable? = null
    /**
     * Paging cursor passed to getLinkCandidateList; null asks for the first page.
     */
    private var pageInfo: CandidateListPageInfo? = null
    /**
     * Title of the group the last added candidate belongs to, kept across pages so a page that
     * continues the same group adds no second title.
     */
    private var followHint: String = ""

    /**
     * Scoped to the parent fragment; the first access throws IllegalArgumentException if the
     * parent is not a LiveRoomFragment.
     */
    private val linkViewModel: LinkViewModel by lazy {
        (parentFragment as? LiveRoomFragment)?.let { fragment ->
            ViewModelFactory.getViewModel(LinkViewModel::class.java, fragment, fragment)
        } ?: throw IllegalArgumentException("Fragment $parentFragment is not an instance of LiveRoomFragment")
    }

    private val adapter
        get() = listAdapter

    private fun loadCandidates(refresh: Boolean) {
        // Ignores the call while a page is still loading, so refresh and load-more requests cannot
        // overlap.
        if (loadDisposable != null && !loadDisposable!!.isDisposed) return
        // A refresh drops the cursor and the group title so the first page starts its groups
        // again.
        if (refresh) {
            pageInfo = null
            followHint = ""
        }
        loadDisposable = linkViewModel.getLinkCandidateList(pageInfo)
            ?.observeOn(Schedulers.io())
            ?.map {
                // This map runs on the io scheduler and updates the paging fields there, before
                // the result reaches the main thread.
                pageInfo = it.pageInfo
                lastPage = it.pageInfo?.hasMore?.not() ?: false
                val list = arrayListOf<Any>()
                // Example: followed A, followed B, unfollowed C with an empty followHint gives
                // [followed title, A, B, unfollowed title, C].
                it.candidates?.forEach { anchor ->
                    val hint = if (anchor.isFollowed) context?.getString(R.string.rif_business_link_anchor_followed) ?: "" else context?.getString(R.string.rif_business_link_anchor_unfollow) ?: ""
                    // A group title is inserted whenever the follow state changes
                    if (hint != followHint) {
                        followHint = hint
                        list.add(followHint)
                    }
                    // Drops the room's own showId and candidates the adapter already holds; if the
                    // adapter or its items are null the check is false and the candidate is
                    // dropped too.
                    if (anchor.strShowId != linkViewModel.showId && adapter?.items?.contains(anchor) == false) {
                        list.add(anchor)
                    }
                }
                list
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                adapter?.update(it)
                // lastPage tells the list view whether further load-more requests should follow.
                listView?.updateSuccessfulState(lastPage)
            }, {
                listView?.updateFailedState(it)
            })
    }

    private fun requestLinkTo(peerShowId: String) {
        // A link request is ignored while a candidate page is still loading.
        if (loadDisposable != null && !loadDisposable!!.isDisposed) return
        linkViewModel.requestLink(peerShowId)
        // Uses dismissAllowingStateLoss so closing after the state has been saved does not throw.
        this.dismissAllowingStateLoss()
    }

    /**
     * Runs on every onResume, so the listeners are set again and a fresh refresh load starts each
     * time the dialog resumes.
     */
    private fun initViews() {
        titleText?.setText(R.string.rif_business_link_dialog_title)
        receiveCheckBox?.visibility = View.VISIBLE
        infoContainer?.visibility = View.GONE
        listView?.visibility = View.VISIBLE
        listView?.getRootRecycleView()?.layoutManager = LinearLayoutManager(context)
        adapter?.let {
            listView?.adapter = it
        }
        listView?.loadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore(refresh: Boolean) {
                loadCandidates(refresh)
            }
        }
        receiveCheckBox?.setOnClickListener { view ->
            if (switchDisposable == null || switchDisposable!!.isDisposed) {
                linkViewModel.reportOnAcceptInvitation()
                // The CheckBox has already flipped its checked state on click; clicks stay blocked
                // until the request ends, and on failure the state is flipped back.
                view.isClickable = false
                val isChecked = receiveCheckBox?.isChecked ?: false
                switchDisposable = linkViewModel
                    .enableAnchorLink(isChecked)
                    ?.observeOn(RxSchedulers.mainThreadScheduler)
                    ?.subscribe({
                        receiveCheckBox?.isClickable = true
                    }, {
                        CommonToast.showErrorRes(view.context, R.string.rif_business_link_operate_error)
                        receiveCheckBox?.isChecked = !isChecked
                        receiveCheckBox?.isClickable = true
                    })
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        listView?.loadData(true)
    }

    private fun querySwitchStatus() {
        if (switchDisposable != null && !switchDisposable!!.isDisposed) return
        switchDisposable = linkViewModel
            .queryGameCenterSwitchStatus()
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({
                // Checked when the map is null or has no key 1; unchecked when key 1 is present.
                receiveCheckBox?.isChecked = it.mapSwitchFlag?.containsKey(1)?.not() ?: true
            }, {
                // Errors are ignored here
            })
    }

    fun tintCompoundDrawables(@ColorInt color: Int) {
        receiveCheckBox?.compoundDrawables?.forEach { it?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP) }
    }

    /**
     * Disposes after dismissing so that pending callbacks do not touch the views of a closed
     * dialog.
     */
    override fun dismiss() {
        super.dismiss()
        loadDisposable?.dispose()
        switchDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        initViews()
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        // With a non-null root and no attach flag, inflate attaches the layout to container and
        // returns container, so the lookups search the whole container.
        return inflater.inflate(R.layout.rif_business_link_panel_list_layout, container).apply {
            titleText = findViewById(R.id.rif_business_link_dialog_title_tv)
            receiveCheckBox = findViewById(R.id.rif_business_link_dialog_receive_cb)
            listView = findViewById(R.id.rif_business_link_dialog_list_content_rc)
            infoContainer = findViewById(R.id.rif_business_link_dialog_info_container_cl)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        querySwitchStatus()
        arguments?.let {
            // getInt returns 0 when themeColor is absent, which applies a fully transparent color
            // filter.
            tintCompoundDrawables(it.getInt("themeColor"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ListAdapter(context: Context) : BaseLoadMoreAdapter<Any>(context) {
        /**
         * Items that are Strings use titleType; any other item uses this type.
         */
        private var anchorType = 0
        private val titleType = 1

        override fun getDataViewType(position: Int): Int {
            return if (getItem(position) is String) titleType else anchorType
        }

        override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = getItem(position)
            if (holder is GroupTitleHolder && data is String) {
                holder.itemView.visibility = View.VISIBLE
                holder.title.text = data
            } else if (holder is AnchorHolder && data is GameCenterCandidateUser) {
                data.userInfo?.let { user ->
                    holder.itemView.visibility = View.VISIBLE
                    holder.avatar.loadWithCircleCrop(user.logo)
                    holder.nameView.text = user.nick
                    // The listener is replaced on every bind so a recycled row always targets its
                    // current candidate's showId.
                    holder.callButton.setOnClickListener { view ->
                        this@AnchorLinkListDialogFragment.requestLinkTo(data.strShowId)
                        linkViewModel.reportOnChooseToLink()
                        EventCollector.getInstance().onViewClicked(view)
                    }
                }
            }
        }

        override fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == titleType) {
                val view = LayoutInflater.from(context).inflate(R.layout.rif_business_link_item_title, parent, false)
                GroupTitleHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.rif_business_link_item_anchor, parent, false)
                AnchorHolder(view)
            }
        }
    }

    /**
     * Looks up its child view on first access and then reuses it.
     */
    class GroupTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView by lazy {
            itemView.findViewById(R.id.rif_business_link_item_group_title_tv)
        }
    }

    /**
     * Each child view is looked up once, on first use, and then cached for later binds.
     */
    class AnchorHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView by lazy {
            itemView.findViewById(R.id.rif_business_link_item_anchor_name_tv)
        }
        val callButton: ImageView by lazy {
            itemView.findViewById(R.id.rif_business_link_item_anchor_call_iv)
        }
        val avatar: GlideImageView by lazy {
            itemView.findViewById(R.id.rif_business_link_item_anchor_avatar_iv)
        }
    }
}
