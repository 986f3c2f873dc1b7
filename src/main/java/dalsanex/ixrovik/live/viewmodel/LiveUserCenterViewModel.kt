/*
 * Works out whether the current user is an anchor and, if so, fetches an access token, then
 * publishes the result through accessTokenLiveData. onRefresh drives the whole flow. It checks
 * login, stores the user id and shows the loading state. It then chains two ServiceRequest calls
 * inside an Rx Observable that runs on the io scheduler and is observed on the main thread. The
 * retry listeners built in createUiStateService call onRefresh again with the stored userId, so a
 * retry repeats the last request.
 */
package dalsanex.ixrovik.live.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.proxy.live.model.AccessTokenInfo
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.NetworkUtils
import dalsanex.ixrovik.lib.uistate.LoadingState
import dalsanex.ixrovik.lib.uistate.NetworkErrorState
import dalsanex.ixrovik.lib.uistate.RetryState
import dalsanex.ixrovik.lib.uistate.UiStateService
import dalsanex.ixrovik.live.server.ServiceManager
import dalsanex.ixrovik.live.server.ServiceRequest
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveUserCenterViewModel : BaseUiServiceViewModel() {
    private val mutableAccessToken = MutableLiveData<AccessTokenInfo>()
    val accessTokenLiveData: MutableLiveData<AccessTokenInfo> = mutableAccessToken
    /**
     * Set only by a logged-in onRefresh and empty until then; the retry listeners resend whatever
     * value it last held.
     */
    private var userId = ""

    override fun createUiStateService(context: Context, onLoaded: (()->Unit)?): UiStateService {
        with(UiStateService.Builder()) {
            addState(loadingState, LoadingState())
            // Both error states get the same listener: rerun onRefresh with the stored id, then
            // report the click to EventCollector.
            addState(errorState, RetryState(View.OnClickListener { view ->
                onRefresh(userId)
                EventCollector.getInstance().onViewClicked(view)
            }))
            addState(netErrorState, NetworkErrorState(View.OnClickListener { view ->
                onRefresh(userId)
                EventCollector.getInstance().onViewClicked(view)
            }))
            return this.build()
        }
    }

    fun onRefresh(userId: String) {
        // Logged-out users skip the network entirely and get a non-anchor result, which still
        // reaches observers.
        if (!AccountHelper.isLogin()){
            clearState()
            mutableAccessToken.postValue(AccessTokenInfo(isAnchor = false))
            return
        }
        this.userId = userId
        clearDisposables()
        setState(loadingState)
        val observable = Observable.create(ObservableOnSubscribe<AccessTokenInfo> { emitter ->
            ServiceRequest.execute(ServiceManager.getUserLiveStatus(1, userId), {
                if (it.liveStatusList.isNullOrEmpty()) {
                    emitter.onNext(AccessTokenInfo(isAnchor = false))
                    emitter.onComplete()
                } else {
                    // Only a user with at least one live status entry reaches this second call,
                    // and its result is flagged isAnchor before it is emitted.
                    ServiceRequest.execute(ServiceManager.getAccessToken(2), { info ->
                        info.also { info.isAnchor = true }
                        emitter.onNext(info)
                        emitter.onComplete()
                    }, { code, msg ->
                        emitter.onError(Throwable())
                    })
                }
            }, { code, msg ->
                emitter.onError(Throwable())
            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // On success the UI state is cleared before posting. A failure in either request ends in
        // errorState when the device is online and netErrorState when it is offline, and the
        // request's code and message are not carried into the Throwable.
        subscribe(observable, {
            clearState()
            mutableAccessToken.postValue(it)
        }, { error ->
            if (NetworkUtils.isNetworkConnected(AppContextUtils.getAppContext())) {
                setState(errorState)
            } else {
                setState(netErrorState)
            }
        })
    }
}
