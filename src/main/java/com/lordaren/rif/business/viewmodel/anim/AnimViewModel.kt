/*
 * Schedules queued animation models from the animation module onto registered placements and hands
 * started transactions to observers. Module data changes, placement releases and resumes each post
 * one playAnim run to the main-thread handler. That run first lets a running transaction absorb
 * the head model. Otherwise it picks the first pending model whose placement types are all free
 * and not reserved by an earlier waiting model. The chosen transaction marks its placements
 * occupied and is queued with them; callers take it through dequeueAnim and later return the
 * placements with releasePlacement.
 */
package com.lordaren.rif.business.viewmodel.anim

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.module.anim.AnimListener
import com.lordaren.rif.business.module.anim.IAnimModule
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.BlindBoxAnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.EnterRoomAnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.OpenNobleAnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.SendGiftAnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.SystemAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction
import com.lordaren.rif.business.viewmodel.anim.transaction.TransactionStopListener
import com.lordaren.rif.business.viewmodel.anim.transaction.custom.BlindBoxAnimTransaction
import com.lordaren.rif.business.viewmodel.anim.transaction.custom.EnterRoomTransaction
import com.lordaren.rif.business.viewmodel.anim.transaction.custom.OpenNobleAnimTransaction
import com.lordaren.rif.business.viewmodel.anim.transaction.custom.SendGiftTransaction
import com.lordaren.rif.business.viewmodel.anim.transaction.custom.SystemAnimTransaction
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.widget.vap.VapAnimException
import java.io.InvalidClassException
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap

class AnimViewModel(context: VMContext) : BaseViewModel(context), AnimListener {

    companion object {
        private const val TAG = "AnimViewModel"
    }

    // 暂停状态
    private var pause = false
    // 动画模块
    private val animModule: IAnimModule? by context.modules(IAnimModule::class.java)

    // 播放动画LiveData
    private val playAnimLiveData = MutableLiveData<Boolean>()
    // 取消动画LiveData
    private val cancelAnimLiveData = MutableLiveData<Boolean>()

    fun getCancelAnim(): LiveData<Boolean> = cancelAnimLiveData

    /**
     * Bound to the main looper, so every playAnim run executes on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so removeCallbacks can drop an already-posted run and at most one
     * stays pending.
     */
    private val runnablePlay = Runnable {
        playAnim()
    }

    // Placement状态 true空闲，false占用
    private val placementStateMap: SortedMap<AnimPlacement, Boolean> by lazy {
        // Ordered by AnimPlacement.comparator(), so the placement scans in playAnim pick
        // placements in that order.
        TreeMap(AnimPlacement.comparator())
    }

    // 正在执行的动画
    private val runningTransactions = HashSet<AnimTransaction<out AnimModel>>()

    // 正在播放队列
    private val runningQueue = LinkedList<Pair<AnimTransaction<out AnimModel>, List<AnimPlacement>>>()

    /**
     * Names of callers that paused playback; playback resumes only after every name has been
     * removed.
     */
    private val pausedBizSet by lazy { HashSet<String>() }

    /**
     * Added to each started transaction so that its stop takes it out of runningTransactions and
     * no more models merge into it; its placements come back only through releasePlacement.
     */
    class RunningTransactionRemover(
        private val transaction: AnimTransaction<out AnimModel>,
        private val viewModel: AnimViewModel
    ) : TransactionStopListener() {
        override fun onStop() {
            viewModel.runningTransactions.remove(transaction)
        }
    }

    /**
     * 根据数据模型创建动画事务
     */
    private fun convert(model: AnimModel): AnimTransaction<out AnimModel> {
        // Each bizType expects its matching model subclass. An unknown type throws
        // InvalidClassException, which leaves playAnim uncaught.
        return when (model.bizType) {
            // 送礼
            1 -> SendGiftTransaction(model as SendGiftAnimModel)
            // 进房
            2 -> EnterRoomTransaction(model as EnterRoomAnimModel)
            // 开通贵族
            3 -> OpenNobleAnimTransaction(model as OpenNobleAnimModel)
            // 盲盒
            4 -> BlindBoxAnimTransaction(model as BlindBoxAnimModel)
            // 系统消息
            99 -> SystemAnimTransaction(model as SystemAnimModel)

            else -> throw InvalidClassException("No transaction matched model: $model")
        }
    }

    /**
     * 动画播放的逻辑，需要判断Placement空缺，将等待队列中可以播放的动画动画播放出来。
     */
    private fun playAnim() {
        // 获取下一个要播放的动画
        val nextModel = animModule?.peek()
        // With nothing queued, no new run is posted; the next onDataChanged starts the cycle
        // again.
        if (nextModel == null) {
            Logger.i(TAG, "[playAnim] no transaction")
            return
        }

        // 尝试跟正在播放的动画对比，看是否需要合入
        if (runningTransactions.any { transaction ->
                if (transaction.canInterrupt(nextModel, false)) {
                    animModule?.dequeue()?.let { transaction.onModelAttached(it) }
                    true
                } else {
                    false
                }
            }) {
            playNextAnim()
            return
        }

        // 计算可用的播放槽位
        val availableList = mutableListOf<Int>()
        // 不可用的播放槽位
        val occupiedList = mutableListOf<Int>()
        // Several placements may share a type, so both lists can hold repeated type numbers.
        placementStateMap.forEach {
            if (it.value) availableList += it.key.type
            else occupiedList += it.key.type
        }
        // No run is reposted here; releasePlacement posts one once a placement frees up.
        if (availableList.isEmpty()) {
            Logger.i(TAG, "[playAnim] no available placement")
            return
        }

        Logger.i(TAG, "[playAnim] available placement: ${availableList.joinToString()}")

        // 从等待队列中匹配出下一个要播放的事务
        var targetTransaction: AnimTransaction<out AnimModel>? = null
        // Types reserved by earlier pending models that could not start yet.
        val blockedTypeSet = HashSet<Int>()
        // Pending models are tried in module order, so earlier ones get first claim on placements.
        for (model in animModule?.pending.orEmpty()) {
            // Models a running transaction would absorb stay pending instead of starting as new
            // transactions.
            if (runningTransactions.any { it.canInterrupt(model, true) }) {
                Logger.i(TAG, "[playAnim] model:$model can be merged, skip")
                continue
            }

            val newTransaction = convert(model) // 根据模型创建事务
            val typeList = newTransaction.getTypes() // 获取事务需要的条件

            // 找到跟可用和未被优先占坑条件匹配的事务即停止查找
            if (typeList.all { it in availableList } && typeList.all { it !in blockedTypeSet }) {
                Logger.i(TAG, "[playAnim] find target:$model")
                targetTransaction = newTransaction
                break
            }

            // 占坑逻辑：只要存在前面的事务没有执行条件，但是后面有执行的事务需要的条件跟前面要执行的一样，那么
            // 后面的事务不满足条件执行。
            (typeList.toList() - occupiedList).forEach { blockedTypeSet += it }
        }

        // Copied to a val so it smart-casts to non-null.
        val transaction = targetTransaction
        if (transaction == null) {
            Logger.i(TAG, "[playAnim] no available transaction for [${availableList.joinToString()}]")
            return
        }

        // 从等待列表中移除数据模型
        animModule?.remove(transaction.data)
        // For each required type, the first free placement of that type is taken. If typeList
        // repeats a type, for example [1,1], and only one type-1 placement is free, the second
        // lookup finds none and is skipped.
        val occupied = mutableListOf<AnimPlacement>()
        transaction.getTypes().forEach { type ->
            val occupyPlacement = placementStateMap.entries.firstOrNull { it.key.type == type && it.value } ?: return@forEach
            Logger.i(TAG, "[playAnim] occupy type[$type] at ${occupyPlacement.key}")
            occupied += occupyPlacement.key
            placementStateMap[occupyPlacement.key] = false
        } // 占坑
        // Registered before the transaction joins the running set, so a later stop always removes
        // it again.
        transaction.addListener(RunningTransactionRemover(transaction, this)) // 添加执行完成的监听，用于从运行列表中移除
        transaction.onReset() // 执行初始化
        runningTransactions += transaction // 正在运行事务列表
        // The occupied placements travel with the transaction so the consumer can pass the same
        // list back to releasePlacement.
        runningQueue += transaction to occupied // 放入动画播放队列
        Logger.i(TAG, "[playAnim] execute $transaction with ${occupied.joinToString()}")
        // postValue calls made before delivery merge into one, so a single signal may stand for
        // several queued entries; dequeueAnim returns null once the queue is drained.
        playAnimLiveData.postValue(true) // 动画驱动
        // Reposts so another pending model can fill any placements that are still free.
        playNextAnim() // 尝试继续播放
    }

    // 尝试走下一轮动画
    private fun playNextAnim() {
        Logger.i(TAG, "[playNextAnim] pause:$pause")
        if (pause) return // 暂停状态不继续
        // Removing before posting keeps only one queued run however often this is called.
        handler.removeCallbacks(runnablePlay)
        handler.post(runnablePlay)
    }

    /**
     * Returns started transactions in the order they were started, each with the placements
     * occupied for it.
     */
    fun dequeueAnim(): Pair<AnimTransaction<out AnimModel>, List<AnimPlacement>>? {
        if (runningQueue.isEmpty()) return null
        return runningQueue.poll()
    }

    fun getPlayAnim(): LiveData<Boolean> = playAnimLiveData

    /**
     * Placements currently marked occupied, in comparator order.
     */
    val runningPlacements: List<AnimPlacement>
        get() = placementStateMap.filterValues { it == false }.keys.toList()

    /**
     * Unregisters from the module, drops pending runs and cancels running transactions; placement
     * states and runningQueue stay as they are.
     */
    override fun onCleared() {
        super.onCleared()
        animModule?.removeListener(this)
        handler.removeCallbacksAndMessages(null)
        runningTransactions.forEach { it.cancel() }
    }

    override fun onCreate() {
        super.onCreate()
        // Registering makes module data changes trigger onDataChanged and a new scheduling round.
        animModule?.addListener(this)
    }

    override fun onDataChanged() {
        playNextAnim()
    }

    /**
     * Running transactions keep playing unless cancelCurrent posts the cancel signal. A name
     * paused twice is stored once, so one resumeAnim call clears it.
     */
    fun pauseAnim(bizName: String, cancelCurrent: Boolean) {
        pause = true
        pausedBizSet += bizName
        handler.removeCallbacks(runnablePlay)
        if (cancelCurrent) {
            cancelAnimLiveData.postValue(true)
        }
    }

    /**
     * Marks placements free without posting a round, so play starts at the next data change or
     * release. Registering an occupied placement again frees it.
     */
    fun registerPlacement(placements: List<AnimPlacement>) {
        placements.forEach {
            placementStateMap[it] = true
        }
    }

    /**
     * Also adds placements that were never registered, then posts a round to fill them.
     */
    fun releasePlacement(placements: List<AnimPlacement>) {
        Logger.i(TAG, "[releasePlacement] placements:${placements.joinToString()}")
        placements.forEach {
            placementStateMap[it] = true
        }
        playNextAnim()
    }

    /**
     * Sends int3 as "0" on success, as the exception type for VapAnimException and as "-1" for any
     * other error; str1 carries the error message or an empty string.
     */
    fun reportOnVapAnimFinish(resType: Int, resId: Long, throwable: Throwable?) {
        val map = HashMap<String, String>()
        map["int1"] = resType.toString()
        map["int2"] = resId.toString()
        if (throwable != null) {
            if (throwable is VapAnimException) {
                map["int3"] = throwable.type.toString()
                map["str1"] = throwable.msg ?: ""
            } else {
                Logger.e(TAG, "[reportOnVapAnimFinish] unknown error: $throwable")
                map["int3"] = "-1"
                map["str1"] = throwable.message ?: ""
            }
        } else {
            map["int3"] = "0"
        }

        StatisticsReporter
            .create(
                EventBuilder
                    .beginReport("main_interface_of_live")
                    .setModule("tech_anim")
                    .setSubModule(AnimStatistics.SubModule.TECH_VAP)
                    .setEvent("tech_write_trigger")
                    .build(),
                this
            )
            .append(map)
            .launch()
    }

    /**
     * Removing a name that was never paused changes nothing; play restarts only when no paused
     * names remain.
     */
    fun resumeAnim(bizName: String) {
        pausedBizSet -= bizName
        if (pausedBizSet.isEmpty()) {
            pause = false
            playNextAnim()
        }
    }

    /**
     * Only the head model is offered. If the consumer accepts it, the model is dequeued and
     * returned; otherwise it stays queued and null is returned.
     */
    fun tryToMergeModel(consumer: (AnimModel) -> Boolean): AnimModel? {
        val next = animModule?.peek()
        if (next == null) {
            Logger.i(TAG, "[tryMergingTransaction] no data")
            return null
        } else {
            if (consumer(next)) {
                val result = animModule?.dequeue()
                Logger.i(TAG, "[tryMergingTransaction] merge $result")
                return result
            }
        }

        return null
    }
}
