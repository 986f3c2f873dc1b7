/*
 * Loads live home page data for a label tab on a background thread and reports it two ways: the
 * screen state through the base class and the data through resultLiveData. Each public load method
 * packs the parts to request into a flag value with buildRequestFlags and calls loadData. loadData
 * fetches from ServiceManager on the io scheduler and handles the result on the main thread.
 * createUiStateService supplies the layouts for the state keys that setState uses.
 */
package dalsanex.ixrovik.live.viewmodel

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData

import dalsanex.ixrovik.ConfigUtils
import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.lib.aly.AlyUtils
import dalsanex.ixrovik.lib.uistate.EmptyState
import dalsanex.ixrovik.lib.uistate.LoadingState
import dalsanex.ixrovik.lib.uistate.NetworkErrorState
import dalsanex.ixrovik.lib.uistate.RetryState
import dalsanex.ixrovik.lib.uistate.UiStateService
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.LiveHomeData
import dalsanex.ixrovik.live.model.LiveHomeDataResult
import dalsanex.ixrovik.live.server.ServiceManager

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class LiveHomeViewModel : BaseUiServiceViewModel() {
    /**[sourceType]来源类型(来源页面)
     */
    var sourceType: Int = 0
    /**
     * This is read only in createUiStateService to pick the empty-state image, so it must be set
     * before bindUiStateService.
     */
    var useSmallIcon: Boolean = false

    /**
     * With showLoading, status 0 with data clears the state, status 0 with empty data shows the
     * empty layout, and anything else, null data included, shows network error. Without
     * showLoading, only a first-page load updates the state and only for status 0; a load-more
     * never changes it.
     */
    private fun updateState(result: DataResult<LiveHomeData>,
                            showLoading: Boolean,
                            isLoadMore: Boolean) {
        if (showLoading) {
            if (result.status == 0 && result.data?.isNotEmpty() == true) {
                clearState()
            } else if (result.status == 0 && result.data?.isNotEmpty() == false) {
                setState(emptyState)
            } else {
                setState(netErrorState)
            }
        } else {
            if (!isLoadMore) {
                if (result.status == 0 && result.data?.isNotEmpty() == true) {
                    clearState()
                } else if (result.status == 0 && result.data?.isNotEmpty() == false) {
                    setState(emptyState)
                }
            }
        }
    }

    /**
     * Shows the loading layout first when asked, then requests the page. The success path and the
     * error path each emit one LiveHomeDataResult carrying isLoadMore and a forceRefresh taken
     * from hasUpColumn.
     */
    private fun loadData(type: Int, labelId: Long, referId: String?, isLoadMore: Boolean,
                         showLoading: Boolean, hasUpColumn: Boolean, everInit: Boolean = false) {
        if (showLoading) {
            setState(loadingState)
        }
        // 请求的加载类型
        var loadType: Int = 0
        // When the loading layout is shown, the load type is 257 or 272 depending on everInit;
        // otherwise it is 256 without a referId and 0 with one.
        if (showLoading) {
            loadType = if (everInit)
                257
            else
                272
        } else {
            loadType = if (referId == null)
                256
            else {
                0
            }
        }
        Observable.create(ObservableOnSubscribe<DataResult<LiveHomeData>> { emitter ->
            val time = ConfigUtils.getInt(AlyUtils.getString(AppContextUtils.getContext(),
                    "param_live_center_refresh_interval"), 600)
            // The config interval defaults to 600 and is passed divided by 3600, so 600 becomes
            // about 0.167. sourceType is read here, on the io thread, when the request runs.
            var result: DataResult<LiveHomeData>? = ServiceManager.getLiveCenterPageData(loadType, type, labelId, referId, sourceType, time * 1.0f / 3600, hasUpColumn)
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                // A null response becomes an error, so onError emits a result with null data.
                emitter.onError(Throwable("result is null"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<DataResult<LiveHomeData>>() {
            override fun onNext(result: DataResult<LiveHomeData>) {
                updateState(result, showLoading, isLoadMore)
                //处理数据
                val liveHomeResult: LiveHomeDataResult = LiveHomeDataResult(isLoadMore)
                liveHomeResult.data = result.data
                liveHomeResult.forceRefresh = hasUpColumn
                resultLiveData.value = liveHomeResult
            }

            override fun onError(e: Throwable) {
                Log.i("livehome===", "livehomeviewmodel onError msg=" + e.fillInStackTrace())
                // Only a load that showed the loading layout replaces it with network error;
                // silent refreshes and load-mores keep their current state.
                if (showLoading) {
                    setState(netErrorState)
                }
                var liveHomeResult: LiveHomeDataResult = LiveHomeDataResult(isLoadMore)
                liveHomeResult.data = null
                liveHomeResult.forceRefresh = hasUpColumn
                resultLiveData.value = liveHomeResult
            }

            override fun onComplete() {}
        }).let { addDisposable(it) }
    }

    /**
     * A first page (isLoadMore false) asks for banners and rooms, giving 1 + 16 = 17; a load-more
     * asks only for rooms, giving 16.
     */
    fun loadByLabel(labelId: Long, referId: String?, isLoadMore: Boolean, showLoading: Boolean, everInit: Boolean) {
        //按照标签tab加载数据
        loadData(buildRequestFlags(!isLoadMore, false, false, false, true), labelId, referId, isLoadMore, showLoading, false, everInit)
    }

    fun showContent() {
        clearState()
    }

    fun onIndexSelected(position: Int) {
        //可在这里做打点
    }

    /**
     * Registers one layout per key, using the same strings that setState posts. When the callback
     * is null, a click only reports to EventCollector.
     */
    override fun createUiStateService(context: Context, callback: (() -> Unit)?): UiStateService {
        var emptyUiState: EmptyState = EmptyState(EmptyClickListener(callback))
        emptyUiState.setText(context.getResources().getString(R.string.live_no_anchor_living), "")
        emptyUiState.setTopMargin(DensityUtils.dp2px(context, 87.0))
        emptyUiState.setImage(if (useSmallIcon) R.drawable.pic_small_no_data else R.drawable.pic_no_data)
        var errorUiState: RetryState = RetryState(ErrorClickListener(callback))
        var netErrorUiState: NetworkErrorState = NetworkErrorState(NetErrorClickListener(callback))
        var loadingUiState: LoadingState = LoadingState()
        return with(UiStateService.Builder()) {
            this.addState(loadingState, loadingUiState)
            this.addState(emptyState, emptyUiState)
            this.addState(errorState, errorUiState)
            this.addState(netErrorState, netErrorUiState)
            this.build()
        }
    }

    val resultLiveData: MutableLiveData<LiveHomeDataResult> = MutableLiveData()

    fun loadHomeData(labelId: Long, showLoading: Boolean) {
        // Label 0 goes through loadDefaultLabel. Any other label requests all five parts (31) with
        // hasUpColumn true, so its result has forceRefresh set.
        if (labelId == 0L) {
            //按照推荐tab
            loadDefaultLabel(labelId, showLoading)
        } else {
            //按照标签tab加载数据
            loadData(buildRequestFlags(true, true, true, true, true), labelId, null, false, showLoading, true)
        }
    }

    fun showEmptyState() {
        setState(emptyState)
    }

    fun loadDefaultLabel(labelId: Long, showLoading: Boolean) {
        // With showLoading, the room flag is dropped, giving 15; without it, all five flags give
        // 31.
        loadData(buildRequestFlags(true, true, true, true, !showLoading), labelId, null, false, showLoading, false)
    }

    /**
     * 将```needBanners```后面入参，组合成一个Int值的返回
     * 每个入参表示一项信息，并将信息拼接给服务端，以获取想要的数据
     */
    private fun buildRequestFlags(needBanners: Boolean, needLabels: Boolean, needFollows: Boolean,
                                  needMenus: Boolean, needRooms: Boolean): Int {
        // Each flag is a separate bit, so the sum equals a bitwise OR; for example, banners,
        // labels and rooms give 1 + 2 + 16 = 19.
        return (if (needBanners) 1 else 0) + (if (needLabels) 2 else 0) + (if (needFollows) 4 else 0) +
                (if (needMenus) 8 else 0) + (if (needRooms) 16 else 0)
    }

    private class EmptyClickListener(private val retryEvent: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            retryEvent?.invoke()
            EventCollector.getInstance().onViewClicked(view);
        }
    }

    private class ErrorClickListener(private val retryEvent: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            retryEvent?.invoke()
            EventCollector.getInstance().onViewClicked(view);
        }
    }

    private class NetErrorClickListener(private val retryEvent: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            retryEvent?.invoke()
            EventCollector.getInstance().onViewClicked(view);
        }
    }

}
