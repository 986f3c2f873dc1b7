/*
 * Shows a PK contribution ranking card and switches it between loading, error, empty and list
 * views. createCardView finds the child views, then onViewCreated attaches the adapter and calls
 * initContent. initContent reads the isAnchor argument, observes the PKViewModel rank LiveData,
 * shows loading and requests the list. The observer sends success to updateState and failure to
 * showError with a retry. showRankList fills the shared list with at most ten PKRankItem rows and
 * one trailing String, and the inner adapter renders each entry by its class.
 */
package com.lordaren.rif.business.delegate.pk.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.pk.model.PKRankItem
import com.lordaren.rif.business.module.pk.model.PKRankList
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelVisibility
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.popupwindow.TopArrowPopupWindow
import com.lordaren.rif.widget.recyclerview.LoadStateView
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils as DisplayUtil
import com.lordaren.rif.widget.view.GlideImageView

@DialogRouter(tag = "PKRankDialogFragment")
class PKRankPanelDialogFragment : CardFragment() {

    companion object {
        private const val TAG = "PKRankDialogFragment"
        private const val KEY_IS_ANCHOR = "isAnchor"
        /**
         * Caps the rows shown, so a response with 15 users renders only the first 10.
         */
        private const val MAX_RANK_ITEM_COUNT = 10

        /**
         * updateState handles only LOADING on its own; every other value takes the same
         * data-driven branch.
         */
        enum class PKSTATE {
            LOADING,
            START,
            PKING,
            END,
            FORCE_STOP
        }
    }

    /**
     * Built lazily from the current context, so it is null if first read while the fragment has no
     * context, and the RecyclerView then gets no adapter.
     */
    private val adapter by lazy {
        context?.let { PKRankResultAdapter(it) }
    }

    /**
     * Holds the capped slice of the latest ranking and is cleared on every showRankList call.
     */
    private val contributeRankList by lazy { arrayListOf<PKRankItem>() }
    /**
     * Backing data for the adapter, with ranking rows first and one String reminder last;
     * getItemViewType decides the row type from each element's class.
     */
    private val list by lazy {
        arrayListOf<Any>()
    }

    /**
     * Scoped to the parent LiveRoomFragment, so the dialog shares that fragment's PKViewModel; the
     * first access, from initContent, throws if the dialog is hosted anywhere else.
     */
    private val pkViewModel: PKViewModel by lazy {
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(PKViewModel::class.java, parent, parent)
    }

    /**
     * 礼物ViewModel
     */
    private val giftViewModel: GiftViewModel by lazy {
        // Same parent check as pkViewModel, but it only runs when the empty-state add text is
        // clicked.
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(GiftViewModel::class.java, parent, parent)
    }

    private var titleText: TextView? = null
    private var itemClickListener: RankItemClickListener? = null

    private var emptyView: View? = null
    private var emptyAddText: TextView? = null
    private var loadStateView: LoadStateView? = null
    private var ruleIcon: ImageView? = null

    /**
     * Text shown in the rule popup; it stays empty until a response carries a non-null ruleText.
     */
    private var ruleText: String = ""
    private var reminderText = ""

    /**
     * Filled from arguments in initContent, false when absent; it picks the title and is passed to
     * requests and the item click callback.
     */
    private var anchor: Boolean = false

    /**
     * 是否是连麦主播房间
     */
    private var peerRoom: Boolean = false

    /**
     * 贡献列表
     */
    private var rankList: RecyclerView? = null

    /**
     * The Pair holds a success flag and the payload. Success always maps to PKING, so a null
     * payload still reaches updateState and produces the empty state. Failure shows the error
     * view, and its retry calls requestRankList(anchor, null).
     */
    private val rankListObserver = Observer<Pair<Boolean, PKRankList?>> {
        it.first.let { result ->
            if (result) {
                updateState(PKSTATE.PKING, it.second, anchor)
            } else {
                showError("") {
                    pkViewModel.requestRankList(anchor, null)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rankList was assigned in createCardView, which runs before this callback.
        rankList?.layoutManager = LinearLayoutManager(context)
        rankList?.adapter = adapter
        initContent()
    }

    /**
     * The two-argument inflate attaches the layout to container and returns container, so the
     * lookups below search within it.
     */
    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.rif_business_pk_panel_rank_layout, container).apply {
            this@PKRankPanelDialogFragment.emptyView = findViewById(R.id.rif_business_pk_rank_empty_cl)
            this@PKRankPanelDialogFragment.emptyAddText = findViewById(R.id.rif_business_pk_rank_empty_add_tv)
            this@PKRankPanelDialogFragment.titleText = findViewById<TextView?>(R.id.rif_business_pk_rank_title_tv)
            loadStateView = findViewById(R.id.rif_business_link_pk_state_view)
            ruleIcon = findViewById(R.id.rif_business_pk_rank_rule_iv)
            rankList = findViewById(R.id.rif_business_pk_rank_list_content_rv)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRuleIcon() {
        // Opens a 220dp popup whose x offset is 220dp minus half the icon width minus half the
        // arrow width, putting the arrow over the icon centre; for example 660 - 60/2 - 20/2 = 620
        // px.
        ruleIcon?.setOnClickListener { view ->
            if (ruleIcon != null) {
                context?.let { context ->
                    TopArrowPopupWindow.show(
                        context, ruleText, DensityUtils.dp2px(context, 220f),
                        0, 0, DensityUtils.dp2px(context, 220f) - (ruleIcon?.width ?: 0) / 2
                            - context.resources.getDimensionPixelSize(R.dimen.rif_widget_pop_menu_arrow_width) / 2, ruleIcon!!, Gravity.END)
                }
            }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun initContent() {
        setupRuleIcon()
        // Read before observing and requesting, because both the observer's retry and the request
        // use anchor.
        anchor = arguments?.getBoolean(KEY_IS_ANCHOR) ?: false
        pkViewModel.rankListLiveData.observe(this, rankListObserver)
        // Loading is shown first, so the spinner stays until the observer delivers a result.
        updateState(PKSTATE.LOADING, null, anchor)
        pkViewModel.requestRankList(anchor)

        // Closes this dialog, then asks the gift view model to open the gift panel with giftId 0.
        emptyAddText?.setOnClickListener { view ->
            dismissAllowingStateLoss()
            giftViewModel.updatePanelVisibility(GiftPanelVisibility(true).apply { giftId = 0L })
            EventCollector.getInstance().onViewClicked(view)
        }
    }


    /**
     * A null tip keeps the previous rule text rather than clearing it.
     */
    private fun updateRuleText(tips: String?) {
        tips?.let {
            ruleText = it
        }
    }

    /**
     * Both calls in this class omit reminderText, so showRankList receives an empty string and
     * uses the string resource.
     */
    private fun updateState(state: PKSTATE, data: PKRankList?, isSelfRoom: Boolean, reminderText: String = "") {
        if (data?.isInvited == true) {
        }

        // isSelfRoom chooses between the self and peer title strings.
        if (!isSelfRoom) {
            titleText?.text = context?.getString(R.string.rif_business_pk_rank_title_peer)
        } else {
            titleText?.text = context?.getString(R.string.rif_business_pk_rank_title_self)
        }

        updateRuleText(data?.ruleText)

        when (state) {
            PKSTATE.LOADING -> {
                showLoading()
            }
            else -> {
                // A null payload, or one that PKRankList.isEmpty reports as empty, shows the empty
                // view instead of the list.
                if (data == null || data.isEmpty()) {
                    showEmptyState(isSelfRoom)
                } else {
                    showRankList(data, reminderText)
                }
            }
        }
    }

    /**
     * 展示空列表情况
     */
    private fun showEmptyState(isSelfRoom: Boolean) {
        // The add-gift prompt is visible only in the user's own room when peerRoom is false.
        if (peerRoom || !isSelfRoom) {
            emptyAddText?.visibility = View.GONE
        } else {
            emptyAddText?.visibility = View.VISIBLE
        }
        loadStateView?.visibility = View.GONE
        rankList?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Hides the list and empty views and puts the load-state view into its error state.
     */
    private fun showError(errMsg: String, onRetry: () -> Unit) {
        rankList?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadStateView?.visibility = View.VISIBLE
        // The retry is read back from the state just set and bound to a click on the whole
        // load-state view.
        loadStateView?.state = LoadStateView.State.Error(errMsg, onRetry)
        (loadStateView?.state as? LoadStateView.State.Error)?.onRetry?.let { retry ->
            loadStateView?.setOnClickListener { view ->
                retry()
                EventCollector.getInstance().onViewClicked(view)
            }
        }
    }

    /**
     * Hides the list and empty views behind the load-state spinner.
     */
    private fun showLoading() {
        Logger.log(TAG, "[showLoading]")
        rankList?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadStateView?.visibility = View.VISIBLE
        loadStateView?.state = LoadStateView.State.Loading
    }

    private fun showRankList(data: PKRankList, reminderText: String?) {
        emptyView?.visibility = View.GONE
        loadStateView?.visibility = View.GONE
        rankList?.visibility = View.VISIBLE
        contributeRankList.clear()
        data.rankUserList?.let {
            list.clear()

            // A list of 15 takes subList(0, 10), indices 0 to 9; 10 or fewer are copied whole.
            if (it.size > MAX_RANK_ITEM_COUNT) {
                contributeRankList.addAll(it.subList(0, MAX_RANK_ITEM_COUNT))
            } else {
                contributeRankList.addAll(it)
            }
        }

        // A null or empty reminder falls back to the default limit string.
        if (reminderText.isNullOrEmpty()) {
            this.reminderText = resources.getString(R.string.rif_business_pk_rank_limit)
        } else {
            this.reminderText = reminderText
        }

        // Rows come first and the reminder last, so 3 users give 4 adapter rows with the footer at
        // index 3.
        list.addAll(contributeRankList)
        list.add(this.reminderText)
        // Redraws every row, since the whole list was rebuilt.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Inner class, so it reads the fragment's list, anchor and itemClickListener directly.
     */
    inner class PKRankResultAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * 0=贡献列表数据
         * 1=贡献列表尾部数据
         */
        override fun getItemViewType(position: Int): Int {
            // Type 0 is a ranking row; any other element, here the reminder String, is type 1 and
            // gets the footer layout.
            return if (list[position] is PKRankItem) {
                0
            } else
                1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val view = LayoutInflater.from(this@PKRankPanelDialogFragment.context)
                        .inflate(R.layout.rif_business_pk_item_rank_panel, parent, false)
                    PKRankViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(this@PKRankPanelDialogFragment.context)
                        .inflate(R.layout.rif_business_pk_panel_rank_bottom_content, parent, false)
                    PKRankBottomViewHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val listSize = list.size
            // Binds only positions that exist in the current list.
            if (position >= 0 && listSize > position) {
                if (holder is PKRankViewHolder) {
                    val item = list[position]
                    if (item is PKRankItem) {
                        holder.avatar.loadWithCircleCrop(item.userInfo?.logo)
                        holder.nick.text = item.userInfo?.nick
                        holder.count.text = DensityUtils.formatCount(item.score)
                        // A click on the avatar closes the dialog and passes the item and anchor
                        // to itemClickListener, if one is set.
                        holder.avatar.setOnClickListener { view ->
                            dismiss()
                            itemClickListener?.onItemClick(item, anchor)
                            EventCollector.getInstance().onViewClicked(view)
                        }

                        val platformLogo = item.userInfo?.platformLogo
                        // A null or empty platform logo hides that view; otherwise the logo is
                        // loaded and shown.
                        if (platformLogo.isNullOrEmpty()) {
                            holder.platformLogo.visibility = View.GONE
                        } else {
                            holder.platformLogo.visibility = View.VISIBLE
                            holder.platformLogo.load(platformLogo, 0)
                        }
                    }
                    // 设置排行榜个性资源
                    val colorId = if (position < 3) {
                        // Positions 0 to 2, which are ranks 1 to 3, use the sandy colour; rank 4
                        // and below use white.
                        R.color.rif_business_pk_rank_sandy
                    } else {
                        R.color.white
                    }
                    holder.achievement.text = "${position + 1}"
                    // With no context it falls back to -1, which as an ARGB int is opaque white.
                    holder.achievement.setTextColor(this@PKRankPanelDialogFragment.context?.resources?.getColor(colorId) ?: (-1))
                } else if (holder is PKRankBottomViewHolder) {
                    val item = list[position]
                    if (item is String) {
                        holder.content.text = item
                    }
                }
            }
            // Runs for every bind, footer included, outside the position guard.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
        }
    }

    /**
     * 贡献榜Content
     */
    class PKRankBottomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView by lazy {
            itemView.findViewById(R.id.rif_business_pk_rank_bottom_content_tv)
        }
    }

    /**
     * Each child view is looked up on first access and then cached by lazy.
     */
    class PKRankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nick: TextView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_nick_tv)
        }
        val count: TextView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_gift_count_tv)
        }
        val avatar: GlideImageView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_avatar_iv)
        }
        val achievement: TextView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_achievement_tv)
        }

        val avatarPendant: GlideImageView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_avatar_pendant_iv)
        }

        val platformLogo: GlideImageView by lazy {
            itemView.findViewById(R.id.rif_business_pk_item_rank_platform_giv)
        }

        /**
         * 昵称最大宽度 = 屏幕宽度 - 245dp
         */
        init {
            // With a 1080 px wide screen and dp2px(245) returning 735, the nickname is capped at
            // 345 px.
            nick.maxWidth = view.resources.displayMetrics.widthPixels - DisplayUtil.dp2px(view.context, 245f)
        }
    }

    /**
     * Receives the tapped ranking item together with the dialog's anchor flag.
     */
    interface RankItemClickListener {
        fun onItemClick(item: PKRankItem, isAnchor: Boolean)
    }
}
