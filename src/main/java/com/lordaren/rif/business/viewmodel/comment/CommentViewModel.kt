/*
 * Connects the comment module and the IM module to the UI. On onCreate it registers itself as a
 * CommentListener on the comment module, and it unregisters on onCleared. Each listener callback
 * posts true on one of four LiveData signals, and observers then pull the matching queue through
 * the dequeue methods. sendComment runs imModule.sendMessage on the background scheduler and
 * handles results on the main thread. Some NetworkError codes either enqueue a system comment back
 * into the comment module or post a verification URL. The report methods send fixed click events
 * through StatisticsReporter.
 */
package com.lordaren.rif.business.viewmodel.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.module.comment.CommentListener
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.comment.model.ICommentResolver
import com.lordaren.rif.business.viewmodel.comment.model.offer
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.im.IImModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.im.ImMessageBuilder
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.functions.Consumer
import proto_im_webapp.SendChatMsgRsp

/**
 * IM消息，关于弹幕的模块
 *
 */
class CommentViewModel(context: VMContext) : BaseViewModel(context), CommentListener {

    companion object {
        private const val TAG = "CommentViewModel"

    }

    /**
     * Both modules come from the VMContext delegate and may be null. Every call uses ?., so with
     * no module bound, calls do nothing and the dequeue methods return null.
     */
    private val commentModule: ICommentModule? by context.modules(ICommentModule::class.java)

    private val imModule: IImModule? by context.modules(IImModule::class.java)

    /**
     * Each signal carries only true and means "something arrived". postValue lets listener
     * callbacks fire from any thread. Several posts before the main thread dispatches are
     * delivered once, which is enough here because the observer pulls the whole queue.
     */
    private val cachedReceivedLiveData = MutableLiveData<Boolean>()

    val notifyCachedReceived: LiveData<Boolean> = cachedReceivedLiveData

    private val unresolvedReceivedLiveData = MutableLiveData<Boolean>()

    val notifyUnresolvedReceived: LiveData<Boolean> = unresolvedReceivedLiveData

    private val resolvedReceivedLiveData = MutableLiveData<Boolean>()

    val notifyResolvedReceived: LiveData<Boolean> = resolvedReceivedLiveData

    private val resolvedUpdatedLiveData = MutableLiveData<Boolean>()

    val notifyResolvedUpdated: LiveData<Boolean> = resolvedUpdatedLiveData

    /**
     * 合规校验地址通知
     */
    private val verificationLiveData by lazy {
        // Created on first access, from either notifyVerificationReceived or onSafetyVerification.
        MutableLiveData<String>()
    }

    /**
     * 转换未解决的弹幕
     */
    fun convertUnsolvedComments() {
        commentModule?.convertUnsolvedComments()
    }

    /**
     * 拉取缓存的弹幕
     */
    fun dequeueCachedComments() = commentModule?.dequeueCachedComments()

    /**
     * 拉取已解决弹幕
     */
    fun dequeueSolvedComments() = commentModule?.dequeueSolvedComments()

    /**
     * 拉取已更新弹幕
     */
    fun dequeueUpdatedComments() = commentModule?.dequeueUpdatedComments()

    /**
     * Turns a send failure's message into a system IM message so the error appears inline among
     * the comments. An error whose msg is null or empty is only logged and produces no comment.
     */
    private fun generateSystemComment(error: NetworkError) {
        val msgDesp = error.msg
        if (msgDesp.isNullOrEmpty()) {
            Logger.error(TAG, "[generateSystemComment] invalid:$error")
            return
        }
        val roomMsg = ImMessageBuilder.buildSystemMsg(msgDesp, context)
        // offer calls enqueueComment on commentModule. If the module is null, the message is
        // dropped.
        CommentData.obtain(roomMsg, null)
            .offer(commentModule)
    }

    val notifyVerificationReceived: LiveData<String>
        get() = verificationLiveData

    /**
     * Each callback only raises its signal; the data itself stays queued in the comment module
     * until a dequeue method is called.
     */
    override fun onCacheCommentsReceived() {
        cachedReceivedLiveData.postValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with addListener in onCreate so the module stops calling back into a cleared view
        // model.
        commentModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Module events raised before onCreate are not signalled.
        commentModule?.addListener(this)
    }

    override fun onSolvedCommentsReceived() {
        resolvedReceivedLiveData.postValue(true)
    }

    override fun onSolvedCommentsUpdated() {
        resolvedUpdatedLiveData.postValue(true)
    }

    override fun onUnsolvedCommentReceived() {
        unresolvedReceivedLiveData.postValue(true)
    }

    /**
     * 弹幕样式Resolver注册
     */
    fun registerCommentResolver(resolver: ICommentResolver) {
        commentModule?.register(resolver)
    }

    /**
     * 进入菜单
     * @see CommentStatistics.MenuAction
     */
    fun reportOnClickMenu(action: Int) {

    }

    /**
     * 评论区头像点击
     */
    fun reportOnClickAvatar() {
        // Every report uses page "main_interface_of_live" and module "barrage", and differs only
        // in subModule and action. These subModule strings match the CommentStatistics.SubModule
        // constants. launch() dispatches the built report.
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule("click_avatar")
                .action("click")
                .build(), this
        )
            .launch()
    }

    /**
     * 评论区关注点击
     */
    fun reportOnClickConcernComment() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule("guide_follow_button")
                .action("click")
                .build(), this
        )
            .launch()
    }

    /**
     * 输入框发送按钮点击
     */
    fun reportOnClickEditFragmentSendBtn() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule("send_button")
                .action("click")
                .build(), this
        )
            .launch()
    }

    /**
     * 昵称点击
     */
    fun reportOnClickNickname() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule("click_nickname")
                .action("click")
                .build(), this
        )
            .launch()
    }

    /**
     * 点击发送入口
     */
    fun reportOnClickSendEntry() {
        // The send-entry click is reported with no sub-module.
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule(null)
                .action("click")
                .build(), this
        )
            .launch()
    }

    /**
     * 评论区关注执行
     */
    fun reportOnFollowSuccessful() {
        // Unlike the other reports, this one uses action "write_follow" rather than "click".
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("barrage")
                .subModule("guide_attention")
                .action("write_follow")
                .build(), this
        )
            .launch()
    }

    /**
     * 发送文本消息
     * @param remindUid 对别人发送弹幕时关联的uid
     */
    fun sendComment(content: String, remindUid: Long = 0L) {
        Logger.info(TAG, "[sendComment] content:${content}, remindUid:$remindUid")
        // If imModule is null, the whole chain evaluates to null and nothing is subscribed.
        // Otherwise the subscription is handed to addDisposable.
        imModule?.sendMessage(content)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(
                SendCommentSuccessConsumer.instance,
                Consumer { throwable: Throwable? ->
                    Logger.error(TAG, "[sendComment] $throwable")
                    // Only NetworkError is acted on; any other throwable is just logged. Codes
                    // -16001, -10012, -10009 and -10011 become a system comment built from
                    // error.msg. Code -10030 starts the safety verification. Any other code is
                    // only logged.
                    if (throwable is NetworkError) {
                        when (throwable.code) {
                            -16001, -10012, -10009, -10011 -> {
                                generateSystemComment(throwable)
                            }
                            -10030 -> {
                                onSafetyVerification(throwable)
                            }
                        }
                    }
                }
            )
            ?.let {
                addDisposable(it)
            }
    }

    /**
     * 合规校验
     */
    private fun onSafetyVerification(error: NetworkError) {
        (error.extra as? SendChatMsgRsp)?.let {
            // A null strCheckUrl is posted as "", so observers always get a non-null string. An
            // extra that is not a SendChatMsgRsp is only logged, and nothing is posted.
            val url = it.strCheckUrl
            Logger.info(TAG, "[onSafetyVerification] url:${url}")
            verificationLiveData.postValue(url ?: "")
        } ?: let {
            Logger.error(TAG, "[onSafetyVerification] unknown extra")
        }
    }

    /**
     * 弹幕样式Resolver反注册
     */
    fun unregisterCommentResolver(resolver: ICommentResolver) {
        commentModule?.unregister(resolver)
    }

    fun updateComment(bean: CommentBean) {
        // CommentBean.update in CommentExt routes here.
        commentModule?.updateComment(bean)
    }
}
