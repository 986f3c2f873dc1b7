/*
 * Presenter that supplies the PK dialog's tabs to a weakly held view. viewAttached and
 * viewDetached toggle an attached flag, and initTab does nothing unless it is set, so tabs are
 * only pushed between those two calls. Detaching also clears and drops the view reference.
 */
package com.lordaren.rif.business.delegate.pk.model

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.contract.PKPresenterContract
import com.lordaren.rif.business.delegate.pk.contract.PKTabItem
import com.lordaren.rif.business.delegate.pk.contract.PKViewContract
import com.lordaren.rif.business.delegate.pk.widget.FriendPKFragment
import java.lang.ref.WeakReference

/**
 * PK对战弹窗持有类，内部包含
 * 1. 各个模式的Fragment列表 2. 对应上的Title名称
 */
class PKCompetitionPresenter(private val mContext: Context?, mView: PKViewContract) :
    PKPresenterContract {

    /**
     * Weak so the presenter does not keep a detached view alive.
     */
    private var mWeakView: WeakReference<PKViewContract>? = WeakReference(mView)

    private var mAttached = false

    override fun initTab() {
        if (!mAttached) {
            return
        }
        // Builds a one-entry list holding a new FriendPKFragment marked as the default tab, with
        // its title read from resources when a context is present.
        mWeakView?.get()?.setTabs(
            object : ArrayList<PKTabItem>(1) {
                init {
                    // 初始化好友对战
                    val title =
                        mContext?.getString(R.string.rif_business_pk_competition_friend) ?: ""
                    val friendPKFragment = FriendPKFragment()
                    add(
                        PKTabItem(
                            title = title,
                            fragment = friendPKFragment,
                            isLocal = false,
                            default = true,
                            1
                        )
                    )
                }
            }
        )
    }

    override fun viewAttached() {
        mAttached = true
    }

    override fun viewDetached() {
        mAttached = false
        mWeakView?.clear()
        mWeakView = null
    }

    fun viewCreated() {

    }

    companion object {
        private const val TAG = "PKCompetitionPresenter"
    }
}
