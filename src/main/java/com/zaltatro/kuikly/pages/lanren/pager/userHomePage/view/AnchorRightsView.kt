/*
 * Shows two tappable areas for an anchor's exclusive decorations, one for the avatar frame and one
 * for the comment background, and lets the signed-in user equip or remove them. A tap checks the
 * user's state and then does one of three things: it opens a cancel-confirmation dialog, opens a
 * confirmation dialog that replaces another anchor's decoration, or sends the request at once.
 * Non-VIP users who tap the comment background get a follow guide instead. Before a dialog opens,
 * the chosen type and operation are stored in fields, and the dialog's confirm button replays them
 * through requestEquipDecoration. On creation the view loads both rule texts, and it loads them
 * again each time the user-change notification arrives.
 */
@file:JvmName("AnchorRightsViewFileKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.QuestionDetailModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.AnchorRightsViewModel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.event.click
import com.tencent.kuikly.core.coroutines.Job
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor

/**
 * 日志标签，用于日志输出的标识
 */
private const val TAG = "UserHomePage"

class AnchorRightsView : LRBaseComposeView<AnchorRightsViewAttr, AnchorRightsViewEvent>() {

    /**
     * 控制取消佩戴提示弹窗的显示/隐藏
     * 当用户点击已佩戴的头像挂件或评论背景时显示，确认取消佩戴
     */
    internal var showCancelEquippedDialog by observable(false)

    /**
     * 控制佩戴提示弹窗的显示/隐藏
     * 佩戴时若已佩戴其他主播的专属装饰，显示替换确认
     */
    internal var showEquippedDialog by observable(false)

    /**
     * 佩戴提示弹窗显示的文案内容
     * 根据装饰类型显示不同的提示文案
     */
    internal var equippedDialogMsg by observable("")

    /**
     * 装饰类型 - 用于标记当前操作的装饰类型
     * 1=头像挂件，否则为评论背景框
     */
    internal var dialogActionEquipType = -1

    /**
     * 装饰操作类型
     * 1=穿戴装饰，2=取消装饰
     */
    internal var dialogActionOpType = -1

    // 头像挂件规则数据
    internal var avatarRule: QuestionDetailModel? = null

    // 评论背景框规则数据
    internal var bgRule: QuestionDetailModel? = null

    /**
     * 取消佩戴弹窗和佩戴替换确认弹窗
     */
    private fun bodyDialog(viewContainer: ViewContainer<*, *>) {
        /**
         * 取消装饰弹窗
         */
        viewContainer.LRAlertDialog {
            // Bound to an observable flag, so the dialog opens as soon as cancelEquipDecoration
            // sets the flag to true.
            attr {
                showAlert(showCancelEquippedDialog)
            }
            event {
                // Any button closes the dialog first, and only index 1 (confirm) sends the
                // request. That request reuses the type and opType (2) stored by
                // cancelEquipDecoration.
                clickActionButton { index ->
                    showCancelEquippedDialog = false
                    if (index == 1) {
                        requestEquipDecoration(dialogActionEquipType, dialogActionOpType)
                    }
                }
            }
        }

        /**
         * 装饰提示弹窗（穿戴装饰确认）
         */
        viewContainer.LRAlertDialog {
            attr {
                // The message is set by equipDecoration just before the flag is raised, so it
                // names the anchor whose decoration is about to be replaced.
                showAlert(showEquippedDialog)
                message(equippedDialogMsg)
            }
            event {
                clickActionButton { index ->
                    showEquippedDialog = false
                    // On confirm, the request replays the stored type with opType 1.
                    if (index == 1) {
                        requestEquipDecoration(dialogActionEquipType, dialogActionOpType)
                    }
                }
            }
        }
    }

    override fun created() {
        super.created()
        LogUtils.debug(TAG, "[AnchorRightsView]:页面创建")
        // Must be assigned before getRuleInfo runs, because the rule coroutine reads the lateinit
        // viewModel.
        viewModel = AnchorRightsViewModel(PageContextHelper.contextOf(this))

        // 获取规则
        getRuleInfo()
        // 注册用户信息变更通知
        val notifyModule = acquireModule("KRNotifyModule") as NotifyModule
        // The returned reference is kept so that viewDestroyed can remove exactly this
        // registration.
        userChangeEventCallbackRef =
            notifyModule.addNotify("LR_EVENT_USER_CHANGE") {
                LogUtils.info(TAG, "[AnchorRightsView]:收到用户信息变更通知")
                // A login or account switch can change what the rules return, so both rules are
                // fetched again.
                getRuleInfo()
            }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        LogUtils.debug(TAG, "[AnchorRightsView]:页面销毁")

        val notifyModule = acquireModule("KRNotifyModule") as NotifyModule
        // Removes the listener registered in created, using the reference stored there.
        notifyModule.removeNotify("LR_EVENT_USER_CHANGE", userChangeEventCallbackRef)
    }

    override fun createAttr(): AnchorRightsViewAttr = AnchorRightsViewAttr()

    override fun createEvent(): AnchorRightsViewEvent = AnchorRightsViewEvent()

    override fun body(): ViewBuilder {
        return {
            // 取消佩戴弹窗和佩戴替换确认弹窗
            bodyDialog(this@AnchorRightsView)

            attr {
                // The avatar area and the comment-background area are laid out side by side.
                flexDirectionRow()
            }

            // 头像挂件
            View {
                event {
                    click {
                        this@AnchorRightsView.onAvatarDecorationsClick()
                    }
                }
            }

            // 评论背景
            View {
                event {
                    click {
                        this@AnchorRightsView.onBgDecorationsClick()
                    }
                }
            }
        }
    }

    /**
     * 处理头像挂件点击事件
     */
    internal fun onAvatarDecorationsClick() {
        // Returns silently when there is no UserManager or the avatar decoration data is not
        // loaded yet.
        val userManager = UserManager.instance ?: return
        val avatarDecorations = attr.avatarDecorations ?: return
        // 未登录
        if (!userManager.isLogin()) {
            LogUtils.info(TAG, "[AnchorRightsView]:用户未登录，跳转登录页面")
            PageContextHelper.pageOf(this).navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        // An equipStatus of 1 means this decoration is already worn, so a tap asks to remove it.
        // Any other value goes down the equip path.
        if (avatarDecorations.equipStatus == 1) {
            LogUtils.info(TAG, "[AnchorRightsView]:点击取消佩戴头像挂件")
            cancelEquipDecoration(avatarDecorations.equipType)
        } else {
            LogUtils.info(TAG, "[AnchorRightsView]:点击佩戴头像挂件")
            equipDecoration(avatarDecorations)
        }
    }

    /**
     * 处理评论背景框点击事件
     */
    internal fun onBgDecorationsClick() {
        val userManager = UserManager.instance ?: return
        val avatarDecorations = attr.bgDecorations ?: return
        // Both the decoration data and the anchor info are needed, because the non-VIP branch
        // passes the anchor's userId to the follow guide.
        val anchorInfo = attr.anchorInfo ?: return

        // 未登录
        if (!userManager.isLogin()) {
            LogUtils.info(TAG, "[AnchorRightsView]:用户未登录，跳转登录页面")
            PageContextHelper.pageOf(this).navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }

        // The user info is read only after the login check and supplies the userId for the
        // self-page comparison below.
        val currentUserInfo = userManager.syncGetUserInfo() ?: return

        if (avatarDecorations.equipStatus == 1) {
            LogUtils.info(TAG, "[AnchorRightsView]:点击取消佩戴评论背景")
            // 取消佩戴
            cancelEquipDecoration(avatarDecorations.equipType)
        } else {
            // Only VIP users can equip the comment background directly.
            if (UserManager.instance?.isVip() == true) {
                LogUtils.info(TAG, "[AnchorRightsView]:点击佩戴评论背景")
                equipDecoration(avatarDecorations)
            } else {
                // 是否关注
                LogUtils.info(TAG, "[AnchorRightsView]:非VIP用户点击评论背景，打开引导弹窗")
                // The guide opens preselected if the user already follows the anchor or is viewing
                // their own page. For example, an anchor userId of 42 with a current userId of 42
                // gives true even when isFollow is 0.
                val isGuideSelected = anchorInfo.isFollow == 1 || anchorInfo.userId == currentUserInfo.userId
                PageContextHelper.contextOf(this).showFollowGuide(
                    isGuideSelected,
                    anchorInfo.userId
                )
            }
        }
    }

    /**
     * 取消佩戴
     * 
     * @param equipType 装饰类型，1=头像挂件，否则为评论背景框
     */
    private fun cancelEquipDecoration(equipType: Int) {
        // Stores the action for the dialog's confirm handler and then shows the dialog. Nothing is
        // sent until the user confirms.
        dialogActionEquipType = equipType
        dialogActionOpType = 2
        showCancelEquippedDialog = true
    }

    /**
     * 装扮
     *
     * @param decorations 装饰模型
     */
    private fun equipDecoration(decorations: AnnouncerDecorations) {
        val userManager = UserManager.instance ?: return
        var dialogShowFlag = false // 是否显示提示文案
        val anchorId = attr.anchorInfo?.userId // 主播ID
        var announcerName = "" // 已装扮的主播昵称

        // 已装扮的主播信息 (头像挂件)
        if (decorations.equipType == 1) {
            // 已装扮的头像挂件
            var equippedAvatarDecoration: EquippedDecoration? =
                userManager.syncGetUserInfo()?.equippedHeadPicDecoration
            // A replacement prompt is needed only when a decoration from a different anchor is
            // worn. For example, if announcerId is 5, the page's anchor is 7 and available is 1,
            // the dialog is shown. If announcerId is 0, or it equals the anchor, the request is
            // sent directly.
            if (equippedAvatarDecoration != null && equippedAvatarDecoration.announcerId != 0L &&
                (anchorId == null || equippedAvatarDecoration.announcerId != anchorId)) {
                dialogShowFlag = decorations.available == 1
            }
            if (equippedAvatarDecoration != null) {
                // The name is read even when no prompt follows; it is only used in the dialog
                // message.
                announcerName = equippedAvatarDecoration.announcerName ?: ""
            }
        } else {
            // 已装扮的评论背景框
            var equippedBg: EquippedDecoration? =
                userManager.syncGetUserInfo()?.equippedCommentBg
            // Same rule as the avatar branch, applied to the comment background that is currently
            // worn.
            if (equippedBg != null && equippedBg.announcerId != 0L &&
                (anchorId == null || equippedBg.announcerId != anchorId)) {
                dialogShowFlag = decorations.available == 1
            }
            if (equippedBg != null) {
                announcerName = equippedBg.announcerName ?: ""
            }
        }
        // When no prompt is needed, the equip request (opType 1) is sent at once, with no dialog.
        if (dialogShowFlag) {
            // 显示提示文案
            equippedDialogMsg =
                "是否需要替换掉主播“${announcerName}”的专属${if (decorations.equipType == 1) "头像挂件" else "评论背景"}?"
            dialogActionEquipType = decorations.equipType
            dialogActionOpType = 1
            showEquippedDialog = true
        } else {
            // 直接佩戴
            requestEquipDecoration(decorations.equipType, 1)
        }
    }

    /**
     * 佩戴装饰请求
     * 
     * @param equipType 装饰类型，1=头像挂件，否则为评论背景框
     * @param opType 操作类型，1=穿戴装饰，2=取消装饰
     */
    internal fun requestEquipDecoration(
        equipType: Int,
        opType: Int
    ) {
        // A missing anchor gives 0, and the check below then drops the request without any toast.
        val anchorId = attr.anchorInfo?.userId ?: 0L  // 主播ID
        val announcerName = attr.anchorInfo?.nickname ?: ""  // 主播昵称
        
        // 参数验证
        if (anchorId <= 0) return
        
        val isCancelDecoration = (opType == 2)
        val actionText = if (isCancelDecoration) "取消佩戴" else "佩戴"
        
        LogUtils.info(TAG, "[AnchorRightsView]:开始请求${actionText}装饰，equipType=$equipType, anchorId=$anchorId")
        
        // Runs in the pager's lifecycle scope, so the request is tied to the page's lifetime.
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                val result = viewModel.updateDecoration(
                    equipType,
                    opType,
                    anchorId
                )
                
                // Only status 0 counts as success. Any other status shows the server message or a
                // fallback text.
                if (result.status == 0) {
                    // 操作成功
                    LogUtils.debug(TAG, "[AnchorRightsView]:${actionText}装饰成功")
                    val toastMsg = if (isCancelDecoration) "操作成功" else "佩戴成功"
                    PageContextHelper.contextOf(this@AnchorRightsView).showToast(toastMsg)
                    
                    // 更新页面
                    event.updateAnchorRights?.invoke()
                    
                    // 通知装饰更新
                    val decorations = if (equipType == 1) {
                        attr.avatarDecorations
                    } else {
                        attr.bgDecorations
                    }
                    
                    // If the decoration data is null, the toast and page refresh still happen, but
                    // no equipped-decoration update is sent.
                    decorations?.let {
                        val equippedDecoration = if (isCancelDecoration) {
                            null
                        } else {
                            // Equipping sends the anchor's id, 0L, the nickname and the
                            // decoration's picUrl. Cancelling sends null for this equipType.
                            EquippedDecoration(
                                anchorId,
                                0L,
                                announcerName,
                                it.picUrl
                            )
                        }
                        PageContextHelper.contextOf(this@AnchorRightsView).updateEquippedDecoration(
                            equipType,
                            equippedDecoration
                        )
                    }
                } else {
                    // 操作失败
                    val errorMsg = result.msg.orEmpty().ifEmpty {
                        // Used when result.msg is null or empty, with wording chosen by the
                        // operation.
                        if (isCancelDecoration) "操作失败，请稍后再试" else "佩戴失败，请稍后再试"
                    }
                    PageContextHelper.contextOf(this@AnchorRightsView).showToast(errorMsg)
                    LogUtils.error(TAG, "[AnchorRightsView]:${actionText}装饰失败，status=${result.status}")
                }
            } catch (error: Exception) {
                // 异常情况
                val errorMsg = if (NetworkMonitor.isAvailable()) {
                    // A thrown exception shows this retry text only when the network is available.
                    // Otherwise it shows the no-network text.
                    val failureText = if (isCancelDecoration) "操作失败，请稍后再试" else "佩戴失败，请稍后再试"
                    failureText
                } else {
                    "当前无网络，请检查网络配置"
                }
                PageContextHelper.contextOf(this@AnchorRightsView).showToast(errorMsg)
                LogUtils.error(TAG, "[AnchorRightsView]:${actionText}装饰异常, error=$error")
            }
        }
    }

    /**
     * 获取规则信息
     * 获取头像挂件和评论背景框的规则说明
     * 
     * @return Job 协程任务
     */
    private fun getRuleInfo(): Job {
        // Both rules are fetched one after the other in a single coroutine. Each fetch has its own
        // try, so a failed avatar fetch does not stop the background fetch.
        return CoroutineUtils.launch(pager.lifecycleScope) {
            // 获取头像挂件规则
            try {
                LogUtils.info(TAG, "[AnchorRightsView]:开始获取头像挂件规则")
                // A response with null data sets the rule to null. A thrown error leaves the
                // previous value unchanged.
                avatarRule = viewModel.fetchDecorationRule("decoration_avatar").data?.questionDetail
                LogUtils.debug(TAG, "[AnchorRightsView]:获取头像挂件规则成功")
            } catch (error: Exception) {
                LogUtils.error(TAG, "[AnchorRightsView]:获取头像挂件规则失败, error=$error")
            }
            
            // 获取评论背景框规则
            try {
                LogUtils.info(TAG, "[AnchorRightsView]:开始获取评论背景规则")
                // Same handling as the avatar rule, using the comment-background key.
                bgRule = viewModel.fetchDecorationRule("decoration_comment_bg").data?.questionDetail
                LogUtils.debug(TAG, "[AnchorRightsView]:获取评论背景规则成功")
            } catch (error: Exception) {
                LogUtils.error(TAG, "[AnchorRightsView]:获取评论背景规则失败, error=$error")
            }
        }
    }

    /**
     * 主播权益View的ViewModel
     * 负责数据管理和业务逻辑
     */
    private lateinit var viewModel: AnchorRightsViewModel

    /**
     * 用户信息变更通知的回调引用
     */
    private lateinit var userChangeEventCallbackRef: String
}
