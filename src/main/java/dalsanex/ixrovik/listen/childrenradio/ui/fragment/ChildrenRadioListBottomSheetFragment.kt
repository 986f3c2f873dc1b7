/*
 * Shows a bottom sheet listing children's radio items fetched from ChildrenRadioApi and passes
 * taps on them to a host-supplied callback. onViewCreated inflates the list layout into the
 * sheet's fl_sheet_content container, builds the adapter over the shared items list, binds the
 * loading and error states, then starts the fetch. A successful result replaces items and notifies
 * the adapter. A failure switches to the error state, whose retry reloads only when the network is
 * up. A ticker registered in onCreate and removed in onDestroy asks the adapter to refresh the
 * visible rows on each tick.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioData
import dalsanex.ixrovik.listen.childrenradio.ui.adapter.ChildrenRadioListAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.BaseBottomSheetFragment
import dalsanex.ixrovik.mediaplayer.utils.TickerManager
import dalsanex.ixrovik.pro.R

import api.ChildrenRadioApi

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import report.ExposureReporter

import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.StateLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import stateservice.UIStateBinder

class ChildrenRadioListBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Can fire from onCreate onward, before the view exists, so it skips ticks until both lateinit
     * views have been assigned.
     */
    private val tickerListener = object : TickerManager.Callback {
        override fun onTick() {
            if (!this@ChildrenRadioListBottomSheetFragment::adapter.isInitialized ||
                !this@ChildrenRadioListBottomSheetFragment::recyclerView.isInitialized) return
            
            adapter.refreshVisibleItems(recyclerView)
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChildrenRadioListAdapter
    /**
     * The adapter receives this same list instance, so onDataLoaded changes it in place and then
     * only needs to notify the adapter.
     */
    private val items = mutableListOf<ChildrenRadioApiItem>()
    
    /**
     * Holds the in-flight fetches; they are cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()
    
    /**
     * States shown here reach the StateLayout only through the binding made in setupStateService.
     */
    private val uiState = UIStateServiceLiveData()

    companion object {
        // Key under which the ticker callback is registered and later unregistered.
        const val TICKER = "children_radio_list_ticker"

        fun newInstance(bundle: Bundle?): ChildrenRadioListBottomSheetFragment {
            val fragment = ChildrenRadioListBottomSheetFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Receives the item and type from the adapter, and is called only after the network check in
     * onItemClicked passes.
     */
    private var itemClickCallback: ((ChildrenRadioApiItem, String) -> Unit)? = null

    fun setOnItemClickListener(listener: ((ChildrenRadioApiItem, String) -> Unit)?) {
        itemClickCallback = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TickerManager.register(TICKER, tickerListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        TickerManager.unregister(TICKER)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes any pending fetch so its callbacks cannot touch a destroyed view. Unlike
        // dispose, it still lets the composite accept new requests if the view is created again.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = view.findViewById<ViewGroup>(R.id.fl_sheet_content) as ViewGroup
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_children_radio_list, container, false) as View
        container.addView(contentView)

        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_list) as RecyclerView
        // The adapter must exist before loadData so that onDataLoaded can notify it.
        setupRecyclerView()
        
        // States are bound before loadData so the initial loading state can be shown.
        setupStateService(contentView)

        loadData()
        
        trackExposure()
    }

    private fun setupRecyclerView() {
        adapter = ChildrenRadioListAdapter(items) { item, type ->
            onItemClicked(item, type)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun loadData() {
        // Every call, including each retry, shows loading first and adds a new subscription, and
        // results come back on the main thread.
        uiState.showState("loading")

        val disposable = ChildrenRadioApi.fetchRadioList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                onDataLoaded(result)
            }, { e ->
                onLoadError(e)
            })
        disposables.add(disposable)
    }

    /**
     * Success needs a status of 0, non-null data and a non-null list. Anything else, including a
     * null result, shows the error state. An empty list still shows content, just with no rows.
     */
    private fun onDataLoaded(result: DataResult<ChildrenRadioData>?) {
        val childrenData = result?.data
        if (result?.status == 0 && childrenData != null) {
            val radioList = childrenData.list
            if (radioList != null) {
                uiState.showContent()
                items.clear()
                items.addAll(radioList)
                // Guards the lateinit adapter, which setupRecyclerView assigns before any fetch
                // starts.
                if (this::adapter.isInitialized) {
                    adapter.notifyDataSetChanged()
                }
            } else {
                uiState.showState("error")
            }
        } else {
            uiState.showState("error")
        }
    }

    private fun onLoadError(e: Throwable) {
        e.printStackTrace()
        uiState.showState("error")
    }

    private fun onItemClicked(item: ChildrenRadioApiItem, type: String) {
        // When offline, only a toast is shown and the callback is not invoked.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.network_error)
            return
        }
        itemClickCallback?.invoke(item, type)
    }

    private fun trackExposure() {
        // Binds the exposure page ID to this fragment's root view, which exists because this runs
        // at the end of onViewCreated.
        ExposureReporter.getInstance().bindPageId(getView(), "b24")
    }

    override fun getSheetParentFragment(): Fragment? {
        return null
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun isHideOnDrag(): Boolean {
        return false
    }

    override fun getSheetStyle(): Int {
        return 1
    }

    override fun isDimEnabled(): Boolean {
        return false
    }

    /**
     * Leaves 244 dp plus the status bar uncovered. For example, on a 2400 px screen where 244 dp
     * is 732 px and the status bar is 96 px, the sheet is 1572 px tall.
     */
    override fun getSheetHeight(): Int {
        val context = AppContextHolder.getContext()
        val screenHeight = DensityUtil.getScreenHeight(context)
        val margin = DensityUtil.dip2px(context, 244.0)
        val statusBarHeight = DensityUtil.getStatusBarHeight(context)
        return screenHeight - margin - statusBarHeight
    }

    private fun onRetryClicked(view: View) {
        // The handling runs between the collector's before and after calls, so the click is
        // reported even when only the toast appears.
        EventCollector.getInstance().onViewClickedBefore(view)
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.network_error)
        } else {
            loadData()
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun setupStateService(contentView: View) {
        // A retry from the error view goes through onRetryClicked, which repeats the network
        // check.
        val errorConfig = ErrorStateConfig { view ->
            onRetryClicked(view)
        }
        
        val loadingConfig = LoadingStateConfig()
        loadingConfig.setBgColorRes(android.R.color.white)
        
        val stateLayout = StateLayout.Builder()
            .addState("loading", loadingConfig)
            .addState("error", errorConfig)
            .build()
            
        stateLayout.attach(contentView)
        
        // Passing viewLifecycleOwner ties the binding to the view's lifecycle rather than to the
        // fragment's.
        UIStateBinder.bind(uiState, stateLayout, viewLifecycleOwner)
    }

}
