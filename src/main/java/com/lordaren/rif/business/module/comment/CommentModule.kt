/*
 * Collects a room's comment messages and moves them through stages: raw CommentData waiting to be
 * resolved, resolved CommentBeans waiting to be picked up, a cache of beans already handed out,
 * and a separate queue of updated beans. Live IM messages and the history fetched once show info
 * arrives both pass through handleIM, which builds CommentData according to message type.
 * Listeners are only told that something is pending and then pull it with the dequeue methods.
 * Resolution runs only when convertUnsolvedComments is called and a resolver is registered.
 * Conversion and cache trimming each run as one background job at a time.
 */
package com.lordaren.rif.business.module.comment

import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.comment.model.ICommentResolver
import com.lordaren.rif.business.viewmodel.comment.model.offer
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedQueue
import proto_across_right_operation.AdminIM
import proto_across_right_operation.BanTalkIM
import proto_across_right_operation.KickoutIM
import proto_im_webapp.GetMsgHistoryReq
import proto_im_webapp.RoomMsg

/**
 * As IMHandler it receives room messages in handleIM, and as RoomProcessCallback it is told when
 * show info arrives and when the room is being exited.
 */
class CommentModule : BaseModule<CommentListener, ICommentModule>(), ICommentModule, IMHandler,
    RoomProcessCallback {
    /**
     * 消息解析器
     */
    private var resolver: ICommentResolver? = null
    /**
     * 待解析的所有评论
     */
    private val unresolvedComments: ConcurrentLinkedQueue<CommentData> = ConcurrentLinkedQueue()
    /**
     * 已解析的所有评论
     */
    private val resolvedComments: ConcurrentLinkedQueue<CommentBean> = ConcurrentLinkedQueue()
    /**
     * 已更新的所有评论
     */
    private val updatedComments: ConcurrentLinkedQueue<CommentBean> = ConcurrentLinkedQueue()
    /**
     * 已缓存的所有评论
     */
    private val cachedComments: ConcurrentLinkedQueue<CommentBean> = ConcurrentLinkedQueue()

    /**
     * Each queue has its own lock so that a snapshot followed by clear() happens as one step
     * against producers holding the same lock; the concurrent queue alone would not stop an item
     * added in between from being cleared unseen.
     */
    private val unresolvedLock = Any()
    private val resolvedLock = Any()
    private val updatedLock = Any()
    private val cachedLock = Any()

    /**
     * These hold the last background job; while one has not yet been disposed or completed, a new
     * request of the same kind is skipped.
     */
    private var convertUnsolvedDisposable: Disposable? = null
    private var trimCachedDisposable: Disposable? = null

    /**
     * 获取当前仍缓存的所有评论
     */
    override fun dequeueCachedComments(): List<CommentBean>? {
        // Takes a snapshot and clears the cache under the lock, so the caller receives the beans
        // exactly once; returns null rather than an empty list when nothing is cached.
        synchronized(cachedLock) {
            if (cachedComments.isEmpty()) {
                return null
            }
            val result = cachedComments.toMutableList()
            cachedComments.clear()
            Logger.info(TAG, "[dequeueCachedComments] size:${result.size}")
            return result
        }
    }

    /**
     * 获取当前所有已解析的评论并清空
     */
    override fun dequeueSolvedComments(): List<CommentBean>? {
        // The return inside this inline block leaves the whole method with null, so an empty queue
        // skips the caching step below.
        val result = synchronized(resolvedLock) {
            if (resolvedComments.isEmpty()) {
                return null
            }
            Logger.info(TAG, "[dequeueSolvedComments] resolvedComments.size:${resolvedComments.size}")
            val tmp = resolvedComments.toMutableList()
            resolvedComments.clear()
            tmp
        }
        // Beans handed out are also kept in the cache and then trimmed; the two locks are taken
        // one after the other and never nested.
        synchronized(cachedLock) {
            cachedComments.addAll(result)
            trimCachedComments()
            Logger.info(TAG, "[dequeueSolvedComments] size:${result.size}")
            return result
        }
    }

    /**
     * 获取当前所有已更新的评论并清空
     */
    override fun dequeueUpdatedComments(): List<CommentBean>? {
        synchronized(updatedLock) {
            if (updatedComments.isEmpty()) {
                return null
            }
            val result = updatedComments.toMutableList()
            updatedComments.clear()
            Logger.info(TAG, "[dequeueUpdatedComments] size:${result.size}")
            return result
        }
    }

    /**
     * 缓存需要被解析的comment
     */
    override fun enqueueComment(data: CommentData) {
        Logger.debug(TAG, "[enqueueComment] $data")
        // Pairs with the drain in convertUnsolvedComments, which takes the same lock.
        synchronized(unresolvedLock) {
            unresolvedComments.offer(data)
        }
        // Listeners are only notified; nothing is resolved until convertUnsolvedComments is
        // called.
        listeners.forEach {
            it.onUnsolvedCommentReceived()
        }
    }

    /**
     * 请求历史消息
     */
    private fun requestHistoricalComments() {
        val req = GetMsgHistoryReq().apply {
            strShowId = context.showId()
            strRoomId = context.roomId()
        }
        // Runs on the background scheduler, and errors are only logged by HistoryErrorHandler.
        val disposable = CommentHistoryApi().create(req)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe({
                // Every history message takes the same handleIM path as a live message.
                it.vctMsg?.toList()?.also {
                    Logger.info(TAG, "[requestHistoricalComments] size:${it.size}")
                    it.forEach { msg ->
                        handleIM(msg)
                    }
                } ?: Logger.error(TAG, "[requestHistoricalComments] list is null!")
            }, HistoryErrorHandler)
        addDisposable(disposable)
    }

    /**
     * 移除缓存中最后一条已开始的评论及其之前的所有评论
     */
    private fun trimCachedComments() {
        // A first call, with a null disposable, passes because null == false is false.
        if (trimCachedDisposable?.isDisposed == false) {
            Logger.debug(TAG, "[trimCachedComments] is not Disposed")
            return
        }
        Logger.debug(TAG, "[trimCachedComments]")
        val disposable = Completable.fromAction {
            synchronized(cachedLock) {
                // Drops trailing beans that have not started and removes the rest from the cache;
                // for [A started, B not, C started, D not, E not], the kept list is [A, B, C], so
                // the cache ends as [D, E].
                ArrayList(cachedComments).dropLastWhile {
                    !it.hasStarted()
                }.also {
                    cachedComments.removeAll(it)
                }
            }
        }.subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe({
                Logger.info(TAG, "[trimCachedComments] size:${cachedComments.size}")
            }, TrimCacheErrorHandler)
        addDisposable(disposable)
        trimCachedDisposable = disposable
    }

    /**
     * Returns early while a conversion is still running, when nothing is waiting, or when no
     * resolver is set.
     */
    override fun convertUnsolvedComments() {
        if (convertUnsolvedDisposable?.isDisposed == false) {
            Logger.debug(TAG, "[convertUnsolvedComments] is not Disposed")
            return
        }
        if (unresolvedComments.isEmpty()) {
            Logger.debug(TAG, "[convertUnsolvedComments] isEmpty")
            return
        }
        if (resolver == null) {
            Logger.debug(TAG, "[convertUnsolvedComments] resolver is null")
            return
        }
        Logger.debug(TAG, "[convertUnsolvedComments]")
        val disposable = Completable.fromAction {
            synchronized(unresolvedLock) {
                // The queue is drained inside the background action, so comments enqueued after
                // this point wait for the next call.
                val tmp = unresolvedComments.toMutableList()
                unresolvedComments.clear()
                return@synchronized tmp
            }.let {
                // The resolver is read again here because it may have been unregistered after the
                // check above; a null resolver or a null result is only logged.
                resolver?.resolveComment(it)
            }?.also {
                synchronized(resolvedLock) {
                    resolvedComments.addAll(it)
                }
            } ?: Logger.error(TAG, "[convertUnsolvedComments] resolver is null")
        }.subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                // This size also counts earlier resolved beans that have not been dequeued yet.
                Logger.info(TAG, "[convertUnsolvedComments] size:${resolvedComments.size}")
                listeners.forEach {
                    it.onSolvedCommentsReceived()
                }
            }, ConvertUnsolvedErrorHandler)
        addDisposable(disposable)
        convertUnsolvedDisposable = disposable
    }

    /**
     * 增加自定义的评论解析器
     */
    override fun register(resolver: ICommentResolver) {
        Logger.debug(TAG, "[register] $resolver")
        if (this.resolver != null) {
            Logger.warn(TAG, "[register] overrides ${this.resolver}")
        }
        // Only one resolver is kept, and a new registration replaces the old one.
        this.resolver = resolver
    }

    /**
     * 将自定义的评论解析器移出
     */
    override fun unregister(resolver: ICommentResolver) {
        Logger.debug(TAG, "[unregister]")
        // Clears the resolver only if this is the one currently set, so unregistering an old
        // resolver does not remove its replacement.
        if (this.resolver == resolver) {
            this.resolver = null
        }
    }

    /**
     * 更新已解析的comment
     */
    override fun updateComment(bean: CommentBean) {
        Logger.debug(TAG, "[updateComment] $bean")
        synchronized(updatedLock) {
            // Listeners then pull the updated beans with dequeueUpdatedComments.
            updatedComments.offer(bean)
        }
        listeners.forEach {
            it.onSolvedCommentsUpdated()
        }
    }

    private fun handleImChat(msg: RoomMsg): Boolean {
        CommentData.obtain(msg, null).offer(this)
        return true
    }

    private fun handleImNotice(msg: RoomMsg): Boolean {
        CommentData.obtain(msg, null).offer(this)
        return true
    }

    private fun handleImOperation(msg: RoomMsg): Boolean {
        // Subtypes 1 and 6 carry no payload; 2, 4 and 5 decode their "data" entry into a typed
        // object that is attached to the CommentData; any other subtype is not handled.
        when (msg.iMsgSubType) {
            1 -> {
                CommentData.obtain(msg, null).offer(this)
                return true
            }

            2 -> {
                val data = JsonUtils.decode(
                    msg.mapExtByte?.get("data"),
                    AdminIM::class.java
                )
                CommentData.obtain(msg, data).offer(this)
                return true
            }

            4 -> {
                val data = JsonUtils.decode(
                    msg.mapExtByte?.get("data"),
                    BanTalkIM::class.java
                )
                CommentData.obtain(msg, data).offer(this)
                return true
            }

            5 -> {
                val data = JsonUtils.decode(
                    msg.mapExtByte?.get("data"),
                    KickoutIM::class.java
                )
                CommentData.obtain(msg, data).offer(this)
                return true
            }

            6 -> {
                CommentData.obtain(msg, null).offer(this)
                return true
            }

            else -> return false
        }
    }

    override fun handleIM(msg: RoomMsg): Boolean {
        // Returns true only for the message types turned into CommentData here, and false for all
        // others.
        return when (msg.iMsgType) {
            10 -> handleImNotice(msg)
            1 -> handleImChat(msg)
            50 -> handleImOperation(msg)
            else -> false
        }
    }

    override fun onShowInfoReceived() {
        // The live subscription is set up before the history request, and both paths feed
        // handleIM.
        subscribeIm(this)
        requestHistoricalComments()
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "[onCreate]")
        // Registers for the room callbacks that start and stop IM handling.
        addProcessCallback(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "[onDestroy]")
        removeProcessCallback(this)
        // Only the three pending queues are emptied; cachedComments is not touched here.
        unresolvedComments.clear()
        resolvedComments.clear()
        updatedComments.clear()
    }

    override fun onExitRoomStart(info: RoomInfo?) {
        // Stops live IM as soon as the room exit begins.
        unsubscribeIm(this)
    }

    override fun addListener(listener: CommentListener) {
        super.addListener(listener)
        // A listener added late is told at once about comments already cached or still waiting, so
        // it can pull them.
        if (cachedComments.isNotEmpty()) {
            listener.onCacheCommentsReceived()
        }
        if (unresolvedComments.isNotEmpty()) {
            listener.onUnsolvedCommentReceived()
        }
    }

    override fun removeListener(listener: CommentListener) {
        super.removeListener(listener)
        // Once the last listener leaves an active module, the cache is trimmed and pending updates
        // are dropped.
        if (listeners.isEmpty() && isActive()) {
            trimCachedComments()
            updatedComments.clear()
        }
    }

    companion object {
        private const val TAG = "CommentModule"
    }
}
