/*
 * Runs the live room's bottom operation bar, a horizontal, non-scrolling list of operation items
 * fed by BottomOperationViewModel. When the view is created it wires up the list, works out how
 * many items fit beside the comment area and passes that count to the view model, then observes
 * four view-model streams. A data-set change registers one handler per operation type and shows
 * the outer items. A handle-operation event goes to the handler registered for its type. Handlers
 * sit in a type-keyed map that lives until the view is destroyed.
 */
package com.lordaren.rif.business.delegate.bottomoperation

import android.graphics.Rect
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.bottomoperation.handler.AnnouncementOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.BackgroundOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.ConvenientGiftOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.MessageOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.MoreOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.OperationHandler
import com.lordaren.rif.business.delegate.bottomoperation.handler.ShareOH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type2OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type4OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type5OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type6OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type7OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type12OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type13OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type14OH
import com.lordaren.rif.business.delegate.bottomoperation.handler.Type16OH
import com.lordaren.rif.business.delegate.bottomoperation.widget.OperationOuterItemDecoration
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

class BottomOperationDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    companion object {
        private const val TAG = "BottomOperationDelegate"
    }

    private val tvRoomId by lazy { findViewById<TextView>(R.id.rif_business_fragment_bottom_operation_room_id) }
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rif_business_fragment_bottom_operation_list) }
    private val operationAdapter by lazy { BottomOperationAdapter(activity, rvList) }
    private val operationLayoutManager by lazy {
        // The third argument makes the layout reversed, and canScrollHorizontally returning false
        // keeps the row fixed, so only the items that fit the width computed in
        // calculateOuterItemCount are meant to be shown.
        object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
    }
    private val itemDecoration by lazy {
        OperationOuterItemDecoration(
            Rect(
                0, 0,
                getDimensionPixelSize(R.dimen.rif_business_bottom_operation_list_item_margin_end), 0
            )
        )
    }

    private val itemClickListener by lazy {
        object : BottomOperationAdapter.OnItemClickListener {
            override fun onItemClick(model: OperationModel) {
                // A click passes the model to the view model and does not call a handler here;
                // handlers are only invoked from onHandleOperation when the view model emits an
                // OperationEvent.
                vmBottomOperation.handleOperation(model, true)
            }
        }
    }

    /**
     * One slot is the item size plus the same end margin the item decoration adds on the right.
     * For example, 40px + 8px gives 48px per item.
     */
    private val itemWidth by lazy {
        getDimensionPixelSize(R.dimen.rif_business_bottom_operation_list_item_size) +
                getDimensionPixelSize(R.dimen.rif_business_bottom_operation_list_item_margin_end)
    }

    /**
     * The run block executes once, when this delegate is constructed, so the destroyed-state check
     * and the viewModelOf call happen then, and the block's result serves as the property
     * delegate.
     */
    private val vmBottomOperation: BottomOperationViewModel by run {
        // Creating a view model on an already destroyed lifecycle leaks it
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.d(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.viewModelOf(BottomOperationViewModel::class.java, fragment)
    }

    /**
     * The list gets the screen width minus the send-comment area. For example, (1080 − 300) / 48 =
     * 16, because integer division drops any partial item.
     */
    private fun calculateOuterItemCount() {
        val viewWidth = getDimensionPixelSize(R.dimen.rif_business_bottom_operation_send_comment_width) +
                getDimensionPixelSize(R.dimen.rif_business_bottom_operation_send_comment_text_margin_start)
        val listWidth = getScreenSize().width - viewWidth
        val visibleCount = listWidth / itemWidth
        Logger.i(TAG, "[calculateVisibleItemCount] listWidth:$listWidth, count:$visibleCount")
        vmBottomOperation.setOuterVisibleCount(visibleCount)
    }

    /**
     * Each call builds a new handler instance. Types with no branch here (1, 8, 9, negatives,
     * above 17) return null, so no handler is registered for them and their events reach the
     * no-handler path in onHandleOperation.
     */
    private fun generateHandler(model: OperationModel): OperationHandler? {
        return when (model.type) {
            0 -> MoreOH(fragment)
            2 -> Type2OH(fragment)
            3 -> ShareOH(fragment)
            4 -> Type4OH(fragment)
            5 -> Type5OH(fragment)
            6 -> Type6OH(fragment)
            7 -> Type7OH(fragment)
            10 -> AnnouncementOH(fragment)
            11 -> BackgroundOH(fragment)
            12 -> Type12OH(fragment)
            13 -> Type13OH(fragment)
            14 -> Type14OH(fragment)
            15 -> MessageOH(fragment)
            16 -> Type16OH(fragment)
            17 -> ConvenientGiftOH(fragment)
            else -> null
        }
    }

    /**
     * rvList comes from findViewById and may be null. In that case the list setup is skipped, but
     * the click listener is still attached to the adapter.
     */
    private fun initView() {
        rvList?.apply {
            adapter = operationAdapter
            layoutManager = operationLayoutManager
            addItemDecoration(itemDecoration)
        }
        operationAdapter.setOnItemClickListener(itemClickListener)
    }

    /**
     * The observers are lazy and held in fields, so the same instances are observed again each
     * time onViewCreated runs. They are bound to viewLifecycleOwner, so they stop when the view is
     * destroyed.
     */
    private val onDataSetChangedObserver: Observer<List<OperationModel>> by lazy {
        Observer<List<OperationModel>> { models ->
            onDataSetChanged(models)
        }
    }

    private val onDataSetUpdatedObserver: Observer<Boolean> by lazy {
        // The Boolean payload is ignored; any emission refreshes the adapter with the view model's
        // updated models, using the same argument 1 passed to getOriginModels in onDataSetChanged.
        Observer<Boolean> {
            operationAdapter.refreshModels(vmBottomOperation.getUpdatedModels(1))
        }
    }

    private val onPanelVisibilityObserver: Observer<Boolean> by lazy {
        Observer<Boolean> { updateOperationPanelVisibility(it) }
    }

    private val onHandleOperationObserver: Observer<OperationEvent> by lazy {
        Observer<OperationEvent> { onHandleOperation(it) }
    }

    private fun onDataSetChanged(models: List<OperationModel>) {
        Logger.i(TAG, "[onDataSetChanged] size:${models.size}")
        // Handlers are registered for every model in the set, but only the models returned by
        // getOriginModels(1) are given to the adapter.
        registerHandlers(models)

        val outerItems = vmBottomOperation.getOriginModels(1)
        val count = outerItems.size
        if (count == 0) {
            Logger.d(TAG, "[onDataSetChanged] no model display outer.")
        } else if (count == 1) {
            operationAdapter.setData(outerItems)
        } else {
            val firstItem = outerItems.first()
            // When the first item has type 0 and there are at least two, the list is rebuilt to
            // the same length: the [More] item moves from the front to the end.
            if (firstItem.type == 0) {
                val result = ArrayList<OperationModel>(count)
                // For example, [More, A, B] becomes [A, B] after drop(1), and appending More
                // yields [A, B, More].
                result.addAll(outerItems.drop(1))
                result.add(firstItem)
                operationAdapter.setData(result)
            } else {
                Logger.d(TAG, "[onDataSetChanged] first model isn't the [More]")
                operationAdapter.setData(outerItems)
            }
        }
    }

    private fun onHandleOperation(event: OperationEvent) {
        // The lookup key is the event model's type, so it must equal the type the handler reports
        // in registerHandlers.
        val handler = operationHandlers[event.model.type]
        if (handler == null) {
            // Debug builds fail fast on a missing handler; other builds log it and drop the event.
            if (AppBuildConfig.DEBUG) {
                throw IllegalStateException("Have you register your handler for type[${event.model.type}]?")
            } else {
                Logger.d(TAG, "[onHandleOperation] no handler found for type[${event.model.type}]")
            }
            return
        }
        handler.handleOperation(event)
    }

    /**
     * This map holds at most one handler per type. It persists across data-set changes and is
     * emptied only in onDestroyView.
     */
    private val operationHandlers = HashMap<Int, OperationHandler>()
    /**
     * The first handler of each type is kept and its listener, if any, is attached to the adapter.
     * Any later handler of the same type, whether from a duplicate model or a repeated data-set
     * change, is released at once.
     */
    private fun registerHandlers(models: List<OperationModel>) {
        models.map {
            generateHandler(it)
        }.filterNotNull().forEach {
            if (!operationHandlers.containsKey(it.type)) {
                operationHandlers[it.type] = it
                it.getListener()?.let { listener ->
                    operationAdapter.setTypeListener(it.type, listener)
                }
            } else {
                it.release()
            }
        }
    }

    private fun updateOperationPanelVisibility(isVisible: Boolean) {
        Logger.i(TAG, "[updateOperationPanelVisibility] $isVisible")
        // Both branches look up the same hosted dialog by its tag and only switch it between shown
        // and hidden.
        if (isVisible) {
            HostingDialogManager.getInstance().getDialog(fragment, "OperationPanelFragment").show()
        } else {
            HostingDialogManager.getInstance().getDialog(fragment, "OperationPanelFragment").hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is told about creation here, before any view exists.
        vmBottomOperation.onCreate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each handler is cleared and the map emptied, so the next data-set change after view
        // recreation registers fresh handlers and adapter listeners.
        operationHandlers.values.forEach { it.clear() }
        operationHandlers.clear()
        // Detaching the adapter stops the RecyclerView from holding it after its view is
        // destroyed.
        rvList?.adapter = null
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The adapter is set and the visible count is sent to the view model before any stream is
        // observed.
        initView()
        calculateOuterItemCount()
        vmBottomOperation.getOnDataSetChanged().observe(viewLifecycleOwner, onDataSetChangedObserver)
        vmBottomOperation.getOnDataSetUpdated().observe(viewLifecycleOwner, onDataSetUpdatedObserver)
        vmBottomOperation.getOnPanelVisibilityChanged().observe(viewLifecycleOwner, onPanelVisibilityObserver)
        vmBottomOperation.getOnHandleOperation().observe(viewLifecycleOwner, onHandleOperationObserver)
        // The text is the room-id string resource formatted with the view model's anchorUid; it is
        // skipped if the view is missing.
        tvRoomId?.text = getString(R.string.rif_business_bottom_operation_room_id, vmBottomOperation.anchorUid)
    }

}
