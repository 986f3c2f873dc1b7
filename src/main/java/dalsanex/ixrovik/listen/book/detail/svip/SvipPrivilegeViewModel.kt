/*
 * Claims nameplates and medals and puts on or takes off decorations through LoginServer, then
 * reports the outcome through LiveData. Each action checks the network first, ignores null items,
 * runs the server call in viewModelScope and switches to the main thread before touching LiveData
 * or the item. Status 34 only sets noVipLiveData. On success the passed item is changed in place
 * and posted. Any other result posts null and shows a toast.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dalsanex.ixrovik.basedata.account.EquippedCommentBg
import dalsanex.ixrovik.basedata.account.EquippedHeadPicDecoration
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.server.LoginServer
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import dalsanex.ixrovik.listen.book.data.NameplateView
import dalsanex.ixrovik.pro.R
import preference.SpHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SvipPrivilegeViewModel : ViewModel() {

    companion object

    val nameplateLiveData = MutableLiveData<NameplateView>()
    /**
     * Receives null on failure, so observers must treat a null value as the error case.
     */
    val decorationResultLiveData = MutableLiveData<DecorationActionResult>()
    val noVipLiveData = MutableLiveData<Boolean>()

    /**
     * Carries the type, the item already changed in place and the operation, so one observer can
     * refresh the right slot.
     */
    data class DecorationActionResult(
        val typeId: Int,
        val item: DecorateItemView,
        val opType: Int
    )

    /**
     * Passed to acquire and equip requests but not to unequip.
     */
    private val sourcePage = "detail_page"

    /**
     * 领取铭牌
     */
    fun acquireNameplate(item: NameplateView?) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_no_internet2)
            return
        }
        // The offline check runs first, so a null item while offline still shows the toast.
        item ?: return
        viewModelScope.launchCoroutine {
            val model = LoginServer.acquireDecoration(5, item.id, sourcePage)
            withContext(Dispatchers.Main) {
                // A null model fails both status checks and reaches the else branch, where the
                // generic error string is shown.
                if (model?.status == 34) {
                    noVipLiveData.value = true
                } else if (model?.status == 0 && model.msg.isNullOrEmpty()) {
                    item.isAcquired = true
                    // Becomes null if any level of the nested response is missing.
                    item.no = model.data?.decoration?.detail?.displayNo
                    nameplateLiveData.value = item
                    ToastUtil.showText("领取成功")
                } else {
                    nameplateLiveData.value = null
                    ToastUtil.showText(model?.msg ?: AppContextHolder.getContext().getString(R.string.boutique_tip_data_error))
                }
            }
        }
    }

    /**
     * 领取勋章
     */
    fun acquireMedal(item: DecorateItemView?) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_no_internet2)
            return
        }
        item ?: return
        // A non-positive id returns silently, with no toast and no LiveData update.
        if (item.id <= 0L) return
        viewModelScope.launchCoroutine {
            val model = LoginServer.acquireDecoration(6, item.id, sourcePage)
            withContext(Dispatchers.Main) {
                if (model?.status == 34) {
                    noVipLiveData.value = true
                } else if (model?.status == 0) {
                    item.isAcquired = true
                    // Reports typeId 4 and opType 1, so observers treat the claim like putting on
                    // a medal.
                    decorationResultLiveData.value = DecorationActionResult(4, item, 1)
                    ToastUtil.showText("领取成功")
                } else {
                    decorationResultLiveData.value = null
                    ToastUtil.showText(model?.msg ?: AppContextHolder.getContext().getString(R.string.boutique_tip_data_error))
                }
            }
        }
    }

    /**
     * 穿戴/脱下装扮（typeId: 1=头像框, 2=评论背景框, 3=皮肤, 4=勋章）
     */
    fun equipDecorations(item: DecorateItemView?, typeId: Int, opType: Int) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_no_internet2)
            return
        }
        item ?: return
        if (item.id <= 0L) return
        viewModelScope.launchCoroutine {
            // Only opType 2 takes an item off. Every other value goes to the equip call.
            val model = if (opType == 2) { // opType 2：脱下
                LoginServer.unequipDecoration(typeId, item.id)
            } else { // 其余：穿戴
                LoginServer.equipDecoration(0L, typeId, item.id, sourcePage)
            }
            withContext(Dispatchers.Main) {
                if (model?.status == 34) {
                    noVipLiveData.value = true
                } else if (model?.status == 0) {
                    item.isEquipped = opType != 2
                    equipByType(item, typeId, opType)
                    decorationResultLiveData.value = DecorationActionResult(typeId, item, opType)
                    ToastUtil.showText(if (opType == 2) "操作成功" else "佩戴成功")
                } else {
                    decorationResultLiveData.value = null
                    ToastUtil.showText(model?.msg ?: AppContextHolder.getContext().getString(R.string.boutique_tip_data_error))
                }
            }
        }
    }

    /**
     * 根据 typeId 更新账号本地装扮状态
     */
    private fun equipByType(item: DecorateItemView, typeId: Int, opType: Int) {
        val isEquip = opType != 2
        // Taking off stores null for the frame or comment background and 0 for the skin id. A
        // typeId of 4 or any other value changes no local state.
        when (typeId) {
            1 -> AccountManager.setEquippedHeadPicDecoration(if (isEquip) EquippedHeadPicDecoration(0L, item.id, item.picUrl, item.name) else null)
            2 -> AccountManager.setEquippedCommentBg(if (isEquip) EquippedCommentBg(0L, item.picUrl, item.name) else null)
            3 -> SpHelper.putLong("key_current_equipped_skin_id", if (isEquip) item.id else 0L)
        }
    }
}
