/*
 * Shows a user's info card as a card dialog inside a LiveRoomFragment parent. After the view is
 * created it observes infoCardChanged on InfoCardViewModel, and each InfoCardModel it emits goes
 * through updateDetailCardInfo. That method resets the card, stores the user's uid, identity,
 * follow and mute flags, fills the avatar, nickname, signature and counters, refreshes the button
 * labels and rebuilds the button bar. Button codes become reused InfoCardOperation objects: the
 * first three fill fixed slots and the rest go into a "more" popup. Each action reports its click,
 * stops with a toast when offline, then asks a view model to follow, mute, kick, change manager
 * state or open a private chat.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.business.message.PrivateChatArgs
import com.lordaren.rif.business.init.business.profile.ProfileJumpArgs
import com.lordaren.rif.business.module.infocard.model.InfoCardModel
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.business.viewmodel.infocard.model.ConcernEvent
import com.lordaren.rif.business.viewmodel.infocard.model.InfoCardOperation
import com.lordaren.rif.business.viewmodel.infocard.model.InfoCardSkinInfo
import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo
import com.lordaren.rif.business.viewmodel.message.MessageViewModel
import com.lordaren.rif.business.viewmodel.profile.ProfileViewModel
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.common.utils.ValueFormatter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.dialog.CommonToast
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.utils.glide.GlideLoader
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Desc 用户信息卡片视图
 */
@DialogRouter(tag = "InfoCardPanelFragment")
class InfoCardPanelFragment : CardFragment() {
    /**
     * Log tag for every Logger call in this class.
     */
    private val TAG = "InfoCardPanelFragment"

    /*View*/
    private val avatarImageView by lazy { findViewInCard(R.id.rif_business_info_card_avatar_iv) as ImageView } //头像
    private val concernsText by lazy { findViewInCard(R.id.rif_business_info_card_user_concern_tv) as TextView } //关注数
    private val fansText by lazy { findViewInCard(R.id.rif_business_info_card_user_fans_tv) as TextView } //粉丝数
    private val nickText by lazy { findViewInCard(R.id.rif_business_user_nick_tv) as TextView } //昵称
    private val nameplateLayout by lazy { findViewInCard(R.id.rif_business_info_card_user_nameplate_ll) as LinearLayout } //勋章layout
    private val autoFollowText by lazy { findViewInCard(R.id.rif_business_info_card_auto_follow_tv) as TextView } //关注按钮
    private val descText by lazy { findViewInCard(R.id.rif_business_info_card_desc_tv) as TextView } //签名
    private val operationLayout by lazy { findViewInCard(R.id.rif_business_info_card_operate_ll) as LinearLayout } //操作面板
    private val peerLivingTipsText by lazy { findViewInCard(R.id.rif_business_peer_living_tips_tv) as TextView } //角标
    private val fansAndConcernsLayout by lazy { findViewInCard(R.id.rif_business_info_card_user_fans_rl) as RelativeLayout } //粉丝和关注面板
    /**
     * Slot 0 of the button bar, filled by bindOperations with the first operation; the neutral and
     * positive pairs below are slots 1 and 2, and all three are hidden again before each rebuild.
     */
    private val negativeLayout by lazy { findViewInCard(R.id.rif_business_info_card_negative_cl) as ConstraintLayout }
    private val negativeText by lazy { findViewInCard(R.id.rif_business_info_card_negative_tv) as TextView }
    private val neutralLayout by lazy { findViewInCard(R.id.rif_business_info_card_neutral_cl) as ConstraintLayout }
    private val neutralText by lazy { findViewInCard(R.id.rif_business_info_card_neutral_tv) as TextView }
    private val positiveLayout by lazy { findViewInCard(R.id.rif_business_info_card_positive_cl) as ConstraintLayout }
    private val positiveText by lazy { findViewInCard(R.id.rif_business_info_card_positive_tv) as TextView }
    private val privilegeLayout by lazy { findViewInCard(R.id.rif_business_privilege_info_ll) as LinearLayout } //勋章

    /*data*/
    private var userName: String? = null
    private var userLogo: String? = null
    private var infoCardModel: InfoCardModel? = null
    /**
     * Never flipped on click; the flag and the follow label change only when a new model arrives
     * through updateDetailCardInfo.
     */
    private var followed = false //是否关注了用户
    private var forbidden = false //是否用户已被禁言
    /**
     * 0 gives the "auth" label and a mode 1 manager request on click; 2 gives the "unauth" label;
     * any other value gives an empty label and a mode 2 request.
     */
    private var identity: Int = 0
    /**
     * Read only by jumpPrivateChat; the other actions read infoCardModel?.uid instead.
     */
    private var uid = 0L
    /**
     * Rebuilt by createOperations in btnOptional order, with moreOperation at index 2 when there
     * are three or more items; entries past index 2 are flagged subOpt for the popup.
     */
    private val operations = ArrayList<InfoCardOperation>() //当前操作面板所有的数据
    private val animList by lazy { CopyOnWriteArrayList<WeakReference<Animator>>() }

    /*ViewModel*/
    private val infoCardViewModel by lazy {
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.create(InfoCardViewModel::class.java, parent, parent)
    }
    /**
     * Same parent check and creation as infoCardViewModel, for private chat.
     */
    private val messageViewModel by lazy {
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.create(MessageViewModel::class.java, parent, parent)
    }
    /**
     * Same parent check and creation as infoCardViewModel, used for the avatar jump.
     */
    private val profileViewModel by lazy {
        val parent = parentFragment
        if (parent == null || parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.create(ProfileViewModel::class.java, parent, parent)
    }

    /**
     * Registered in onViewCreated against viewLifecycleOwner, so a model is only rendered while
     * the card's view exists.
     */
    private val infoCardObserver = Observer<InfoCardModel> { info ->
        Logger.i(TAG, "[openInfoCardObserver]")
        updateDetailCardInfo(info)
    }

    /**
     * The label is fixed from followed on first access and refreshed by updateDetailCardInfo; the
     * click reads the field at click time and requests the opposite state.
     */
    private val followOperation by lazy {
        InfoCardOperation(getFollowText(followed), View.OnClickListener {
            followUser(!followed)
            EventCollector.getInstance().onViewClicked(it)
        })
    } //关注按钮

    /**
     * The click is reported before the network check, so offline taps are still reported; without
     * a model the event carries uid 0 and platform id 0.
     */
    private fun followUser(follow: Boolean) {
        infoCardViewModel.reportOnClickInfoCardFollowBtn()
        if (checkNetwork()) return
        infoCardViewModel.handleConcernEvent(
            ConcernEvent(
                follow, infoCardModel?.uid ?: 0L, infoCardModel?.targetPlatformId ?: 0
            )
        )
    }

    /**
     * Label and mode both depend on forbidden: a muted user gets the unban label and a mode 2
     * request.
     */
    private val muteOperation by lazy {
        InfoCardOperation(getForbidTalkingText(forbidden), View.OnClickListener {
            onMuteUser()
            EventCollector.getInstance().onViewClicked(it)
        })
    }

    private val kickOperation by lazy {
        InfoCardOperation(
            requireContext().getString(R.string.rif_business_info_card_kick),
            View.OnClickListener {
                onKickUser()
                EventCollector.getInstance().onViewClicked(it)
            }
        )
    }

    /**
     * identity is read when clicked, not when created, so the request matches the latest model
     * even though this object is reused.
     */
    private val userRoomManagementOperation by lazy {
        InfoCardOperation(getPrivilegeText(identity), View.OnClickListener {
            onUserRoomManagement(identity == 0)
            EventCollector.getInstance().onViewClicked(it)
        })
    }

    private val imOperation by lazy {
        InfoCardOperation(
            requireContext().getString(R.string.rif_business_info_card_message),
            View.OnClickListener {
                jumpPrivateChat()
                EventCollector.getInstance().onViewClicked(it)
            }
        )
    }

    /**
     * Opens a popup listing the subOpt operations, which are those past index 2 after
     * bindOperations. The popup is anchored to positiveLayout because this operation always sits
     * at index 2. The list is filtered at click time, so popup index i matches subList[i].
     */
    private val moreOperation by lazy {
        InfoCardOperation(requireContext().getString(R.string.rif_common_more), View.OnClickListener {
            val list = ArrayList<String>()
            val subList =
                operations.filter { it.subOpt }.toMutableList()
            Logger.i(TAG, "More sub list: $subList")
            subList.forEach { list.add(it.text) }
            val context = requireContext()
            val itemHeightPx: Int = DisplayUtils.dpToPx(100f)
            InfoCardPopupWindow.show(
                context,
                list,
                itemHeightPx,
                this.positiveLayout,
                0,
                0,
                object : InfoCardPopupWindow.OnItemClickListener {
                    override fun onItemClick(itemView: View, index: Int) {
                        // A bad index or a failing listener is only logged; the card is dismissed
                        // either way.
                        try {
                            val infoCardOperation = subList[index]
                            Logger.i(TAG, "Click operation: $infoCardOperation")
                            infoCardOperation.clickListener.onClick(itemView)
                        } catch (e: Exception) {
                            Logger.e(TAG, "Info card popup windows config error.")
                        }
                        dismiss()
                    }
                })
            EventCollector.getInstance().onViewClicked(it)
        })
    }

    /**
     * Bind positive and negative operations.
     */
    private fun bindOperations(operateList: ArrayList<InfoCardOperation>) {
        val size = operateList.size
        operateList.forEachIndexed { index, operation ->
            operation.subOpt = false
            when (index) {
                0 -> {
                    negativeLayout.visibility = View.VISIBLE
                    negativeLayout.setOnClickListener {
                        operation.clickListener.onClick(it)
                        dismiss()
                        EventCollector.getInstance().onViewClicked(it)
                    }
                    operation.view = negativeText
                    negativeText.text = operation.text
                }

                1 -> {
                    neutralLayout.visibility = View.VISIBLE
                    neutralLayout.setOnClickListener {
                        operation.clickListener.onClick(it)
                        dismiss()
                        EventCollector.getInstance().onViewClicked(it)
                    }
                    operation.view = neutralText
                    neutralText.text = operation.text
                }

                // Index 2 is reached only when the list has three or more items, so this click
                // leaves the card open and the popup's item click dismisses it.
                2 -> {
                    positiveLayout.visibility = View.VISIBLE
                    positiveLayout.setOnClickListener {
                        operation.clickListener.onClick(it)
                        if (size <= 2) {
                            dismiss()
                        }
                        EventCollector.getInstance().onViewClicked(it)
                    }
                    operation.view = positiveText
                    positiveText.text = operation.text
                }

                else -> {
                    operation.subOpt = true
                }
            }
        }
    }

    /**
     * Maps codes 1 to 5 to follow, message, kick, manager and mute; other codes are logged and
     * skipped, and a repeated code adds the same instance again. Example: [1,2,3] becomes [follow,
     * im, more, kick], while [1,2] gets no more entry.
     */
    private fun createOperations(info: InfoCardModel) {
        //创建按钮信息
        operations.clear()
        // Checks the raw codes, so a list made only of unknown codes leaves the bar visible with
        // every slot hidden.
        if (info.btnOptional.isEmpty()) operationLayout.visibility = View.GONE
        else operationLayout.visibility = View.VISIBLE
        // The standalone follow text is always hidden here, even though updateDetailCardInfo gives
        // it a listener.
        autoFollowText.visibility = View.GONE
        info.btnOptional.forEach {
            val operation: InfoCardOperation? = when (it) {
                1 -> {
                    //关注 /已关注
                    followOperation
                }

                2 -> {
                    //私信
                    imOperation
                }

                3 -> {
                    //踢出
                    kickOperation
                }

                4 -> {
                    //房管
                    userRoomManagementOperation
                }

                5 -> {
                    //禁言
                    muteOperation
                }

                else -> {
                    Logger.d(TAG, "[createMoreOperation] UserInfoCardButtonType is not matched")
                    null
                }
            }
            operation?.let { op -> operations.add(op) }
        }
        // Inserting at 2 pushes the third and later items past index 2, so bindOperations sends
        // them to the popup.
        if (operations.size > 2) operations.add(2, moreOperation)
        bindOperations(operations)
    }

    /**
     * 配置关注文字
     */
    private fun getFollowText(isFollowed: Boolean): String {
        val followText = if (isFollowed) {
            requireContext().getString(R.string.rif_common_followed)
        } else requireContext().getString(R.string.rif_common_follow)
        return followText
    }

    /**
     * Only 0 and 2 have labels; any other identity gives an empty button text.
     */
    private fun getPrivilegeText(userPrivilege: Int): String =
        when (userPrivilege) {
            0 -> requireContext().getString(R.string.rif_business_info_card_auth)
            2 -> requireContext().getString(R.string.rif_business_info_card_unauth)
            else -> ""
        }


    private fun getForbidTalkingText(isForbidden: Boolean): String =
        when (isForbidden) {
            true -> requireContext().getString(R.string.rif_business_info_card_unban_talking)
            false -> requireContext().getString(R.string.rif_business_info_card_forbid_talking)
        }

    /**
     * Needs an observed model; a null name or logo is passed as an empty string.
     */
    private fun jumpPrivateChat() {
        infoCardViewModel.reportOnClickInfoCardMessageBtn()
        if (checkNetwork()) return
        val info = infoCardModel
        if (info != null) {
            val privateChatArgs = PrivateChatArgs()
            privateChatArgs.setUid(uid)
            privateChatArgs.setName(info.name ?: "")
            privateChatArgs.setLogo(info.logo ?: "")
            messageViewModel.startPrivateChat(requireActivity(), privateChatArgs)
        } else Logger.d(TAG, "[jumpPrivateChat] info is null")
    }

    /**
     * 踢出
     */
    private fun onKickUser() {
        // Always mode 1; nothing opens if the model or its kickOptional list is null or empty,
        // which showKickOption only logs.
        infoCardViewModel.reportOnClickInfoCardKickOutBtn()
        if (checkNetwork()) return
        showKickOption(
            infoCardModel?.uid ?: 0L,
            1,
            infoCardModel?.kickOptional
        )
    }

    /**
     * 禁言/解禁用户
     */
    private fun onMuteUser() {
        infoCardViewModel.reportOnClickInfoCardMuteBtn()
        if (checkNetwork()) return
        // A muted user (forbidden true) gets mode 2, otherwise mode 1; with no model, uid is null
        // and the method stops after logging.
        val mode = if (forbidden) 2 else 1
        val uid = infoCardModel?.uid
            ?: run {
                Logger.d(TAG, "[onMuteUser] uid is null")
                return
            }
        infoCardViewModel.updateMutingUserState(uid, infoCardModel?.targetPlatformId ?: 0, mode)
    }

    /**
     * Returns true when offline, after showing the error toast; callers return early on true.
     */
    private fun checkNetwork(): Boolean {
        val context = requireContext()
        if (!NetworkHelper.isNetworkAvailable(context)) {
            Logger.d(TAG, "[networkErrorNotice] network_error")
            CommonToast.showErrorRes(activity, R.string.rif_business_common_network_error)
            return true
        }
        return false
    }

    /**
     * 设置/取消房管
     * mode : 设置房管为1， 取消房管为2
     */

    private fun onUserRoomManagement(isManager: Boolean) {
        infoCardViewModel.reportOnClickInfoCardRoomManagementBtn()
        if (checkNetwork()) return
        val mode = if (isManager) 1 else 2
        val uid = infoCardModel?.uid ?: run {
            Logger.d(TAG, "[onUserRoomManagement] uid is null")
            return
        }
        infoCardViewModel.updateRoomManagementState(uid, infoCardModel?.targetPlatformId ?: 0, mode)
    }

    /**
     * 展示踢人选项列表
     */
    private fun showKickOption(targetUid: Long, mode: Int, kickOption: ArrayList<KickOptionalInfo>?) {
        if (kickOption.isNullOrEmpty()) {
            Logger.d(TAG, "[showKickOption] kickOption isNullOrEmpty ")
            return
        }
        val kickOptionDialog = KickOptionDialog(
            requireContext(),
            targetUid,
            kickOption,
            object : KickOptionDialog.OnOptionChooseListener {
                override fun onOptionChoose(targetUid: Long, choose: KickOptionalInfo) {
                    infoCardViewModel.updateKickingUserState(
                        targetUid,
                        infoCardModel?.targetPlatformId ?: 0,
                        mode,
                        choose
                    )
                }
            }
        )
        kickOptionDialog.show()
    }

    /**
     * Optional sections and all three slots are hidden first and shown again only when the new
     * data needs them, so nothing stale from the previous model stays visible. Labels are
     * refreshed before createOperations, which must run last because it binds the texts into the
     * slots.
     */
    private fun updateDetailCardInfo(info: InfoCardModel) {
        privilegeLayout.visibility = View.GONE
        fansAndConcernsLayout.visibility = View.GONE
        descText.visibility = View.GONE
        peerLivingTipsText.visibility = View.GONE
        negativeLayout.visibility = View.GONE
        neutralLayout.visibility = View.GONE
        positiveLayout.visibility = View.GONE
        privilegeLayout.removeAllViews()
        InfoCardSkinInfo.obtain(info)
        infoCardModel = info
        identity = info.identity
        userName = info.name
        nickText.text = userName
        userLogo = info.logo
        uid = info.uid
        GlideLoader.loadImage(requireContext(), avatarImageView, userLogo)
        // The jump happens only when checkUserState accepts the user's platform id and identity;
        // the card is dismissed only after a jump.
        avatarImageView.setOnClickListener {
            infoCardViewModel.reportOnClickInfoCardAvatar()
            if (infoCardViewModel.checkUserState(info.targetPlatformId, info.identity)) {
                val profileJumpArgs = ProfileJumpArgs()
                profileJumpArgs.setUid(infoCardModel?.uid ?: 0L)
                profileViewModel.jump(requireActivity(), profileJumpArgs)
                dismiss()
            }
            EventCollector.getInstance().onViewClicked(it)
        }
        forbidden = info.forbid
        followed = info.followed
        autoFollowText.setOnClickListener {
            followUser(true)
            EventCollector.getInstance().onViewClicked(it)
        }

        // Blank or null signatures keep the text hidden.
        if (!info.desc.isNullOrBlank()) {
            descText.visibility = View.VISIBLE
            descText.text = info.desc
        }
        // A negative count hides its text; a null count leaves its visibility as it was. The
        // shared layout shows as soon as either count is non-negative, and the number is formatted
        // with RoundingMode.DOWN.
        info.concernNum?.let { concernNum ->
            if (concernNum.toInt() >= 0) {
                concernsText.text =
                    requireContext().resources?.getString(
                        R.string.rif_business_info_card_concern_num,
                        ValueFormatter.format(concernNum.toLong(), RoundingMode.DOWN)
                    ) ?: ""
                concernsText.visibility = View.VISIBLE
                fansAndConcernsLayout.visibility = View.VISIBLE
            } else concernsText.visibility = View.GONE
        }

        info.fansNum?.let { fansNum ->
            if (fansNum.toInt() >= 0) {
                fansText.text = requireContext().resources?.getString(
                    R.string.rif_business_info_card_fan_num,
                    ValueFormatter.format(fansNum.toLong(), RoundingMode.DOWN)
                ) ?: ""
                fansText.visibility = View.VISIBLE
                fansAndConcernsLayout.visibility = View.VISIBLE
            } else fansText.visibility = View.GONE
        }

        // The tip's listener is set only when showTips is true; a missing context is logged
        // instead of joining.
        if (info.showTips) {
            peerLivingTipsText.visibility = View.VISIBLE
            peerLivingTipsText.setOnClickListener {
                val currentContext = context
                if (currentContext != null) {
                    infoCardViewModel.joinShow(currentContext)
                } else {
                    Logger.d(TAG, "[updateDetailCardInfo] context is null")
                }
                EventCollector.getInstance().onViewClicked(it)
            }
        }

        // These lazy objects keep their first label, so e.g. a second model with followed true
        // needs the follow text refreshed here.
        followOperation.updateText(getFollowText(followed))
        muteOperation.updateText(getForbidTalkingText(forbidden))
        userRoomManagementOperation.updateText(getPrivilegeText(identity))

        createOperations(info)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the card container's background transparent, then passes the created view to the
        // AndroidX fragment collector.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            containerLayout.setBackgroundColor(Color.TRANSPARENT)
        }.also {
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching infoCardViewModel here also runs its parent check, so a wrong host fails as
        // soon as the view is created.
        infoCardViewModel.infoCardChanged.observe(viewLifecycleOwner, infoCardObserver)
    }

    /**
     * inflate with a root and no attach flag attaches the layout to container and returns
     * container itself.
     */
    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.rif_business_info_card_dialog, container)


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
