/*
 * Gives modules and view models one per-room view of room data and framework lookups, backed by
 * the ILiveRoom it wraps. Room facts such as ids, anchor uid and types are read from the ShowInfo
 * and ImInfo stored by setupInfo, and they return 0 or null until that call. Room actions such as
 * exiting, finishing the UI and process callbacks are forwarded to the wrapped room. Business,
 * provider and service lookups go to global managers, while modules come from the room, and each
 * kind also has a Lazy form that resolves on first access. setupInfo and release drive a LiveData
 * flag that tells observers whether both infos are present.
 */
package com.lordaren.rif.framework.core.data

import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.business.Business
import com.lordaren.rif.framework.core.business.BusinessManager
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.provider.BaseProvider2
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import proto_room.ImInfo
import proto_room.ShowInfo

class DataContextWrapper(private val liveRoom: ILiveRoom) : ModuleContext, VMContext {

    companion object {
        private const val TAG = "DataContextWrapper"
    }

    /**
     * Role code set by setupIdentity; it starts at 0, and only the value 1 makes isAnchor true.
     */
    private var identity: Int = 0
    /**
     * Recomputed on each setupInfo call and stays 0 until the first one.
     */
    private var appId: Int = 0
    private var showInfo: ShowInfo? = null
    private var imInfo: ImInfo? = null
    private var fromTag: String? = null
    /**
     * Starts as false and is written by setupInfo and release through postValue, so the value
     * changes later on the main thread.
     */
    private val dataAvailableLiveData by lazy { MutableLiveData<Boolean>(false) }

    init {
        Logger.i(TAG, "[init] uuid:${liveRoom.uuid()}")
    }

    override fun addProcessCallback(callback: RoomProcessCallback, sticky: Boolean) {
        liveRoom.addCallback(callback, sticky)
    }

    override fun anchorUid(): Long {
        // Returns 0 until setupInfo stores a ShowInfo; the other ShowInfo getters fall back to 0
        // or null in the same way.
        return showInfo?.lAnchorUid ?: 0L
    }

    override fun appId(): Int {
        return appId
    }

    /**
     * Returns a Lazy that calls getBusiness on first access and caches the result; a null result
     * is not cached, so isInitialized stays false and each later access looks it up again.
     */
    override fun <B : Business> businesses(clazz: Class<B>): Lazy<B> {
        @Suppress("UNCHECKED_CAST")
        return object : Lazy<B?> {
            private var cache: B? = null

            override fun isInitialized(): Boolean {
                return cache != null
            }

            override val value: B?
                get() {
                    if (cache == null) {
                        cache = getBusiness(clazz)
                    }
                    return cache
                }
        } as Lazy<B>
    }

    override fun duration(): Long {
        return liveRoom.duration()
    }

    /**
     * An anchor (identity 1) tears the show down with destroyShow, while anyone else only leaves
     * with quitShow; when args is null, default args are obtained from the room.
     */
    override fun exitRoom(args: FinishArgs?, tag: String) {
        Logger.i(TAG, "[exitRoom] args:$args, tag:$tag")
        val realArgs = args ?: FinishArgs.obtain(liveRoom)
        if (isAnchor()) {
            liveRoom.destroyShow(realArgs)
        } else {
            liveRoom.quitShow(realArgs)
        }
    }

    /**
     * When args is null, freshly obtained args get toFinishPage set before they are handed to the
     * room.
     */
    override fun finishUI(args: FinishArgs?) {
        val realArgs = args ?: FinishArgs.obtain(liveRoom).apply {
            this.toFinishPage = isAnchor
        }
        liveRoom.finishUI(realArgs)
    }

    override fun fromTag(): String? {
        return fromTag
    }

    override fun <B : Business> getBusiness(clazz: Class<B>): B? {
        return BusinessManager.instance.getBusiness(clazz)
    }

    override fun <M : ListenableModule<*>> getModule(clazz: Class<M>): M? {
        return liveRoom.getModule(clazz)
    }

    override fun <P : BaseProvider2> getProvider(clazz: Class<P>): P? {
        return ProviderManager.instance.getProvider(clazz)
    }

    override fun <S : RoomLifecycle> getService(clazz: Class<S>): S? {
        return ServiceManager.instance.getService(clazz)
    }

    override fun groupId(): String? {
        return imInfo?.strGroupId
    }

    override fun identity(): Int {
        return identity
    }

    override fun imInfo(): ImInfo? {
        return imInfo
    }

    override fun isAnchor(): Boolean {
        return identity == 1
    }

    /**
     * Reads the LiveData's current value, so right after setupInfo it can still return the old
     * value until the posted update runs.
     */
    override fun isDataAvailable(): Boolean {
        return dataAvailableLiveData.value ?: false
    }

    override fun liveType(): Int {
        return showInfo?.emLiveType ?: 0
    }

    /**
     * Same caching as businesses, but modules are resolved through the wrapped room instead of a
     * global manager.
     */
    override fun <M : ListenableModule<*>> modules(clazz: Class<M>): Lazy<M> {
        @Suppress("UNCHECKED_CAST")
        return object : Lazy<M?> {
            private var cache: M? = null

            override fun isInitialized(): Boolean {
                return cache != null
            }

            override val value: M?
                get() {
                    if (cache == null) {
                        cache = getModule(clazz)
                    }
                    return cache
                }
        } as Lazy<M>
    }

    override fun platformId(): Int {
        return showInfo?.emPlatformId ?: 0
    }

    override fun processType(): Int {
        return liveRoom.getProcessType()
    }

    /**
     * Same caching as businesses, resolved through ProviderManager.
     */
    override fun <P : BaseProvider2> providers(clazz: Class<P>): Lazy<P> {
        @Suppress("UNCHECKED_CAST")
        return object : Lazy<P?> {
            private var cache: P? = null

            override fun isInitialized(): Boolean {
                return cache != null
            }

            override val value: P?
                get() {
                    if (cache == null) {
                        cache = getProvider(clazz)
                    }
                    return cache
                }
        } as Lazy<P>
    }

    /**
     * Only clears the data-available flag; the stored infos, identity and appId stay readable.
     */
    internal fun release() {
        dataAvailableLiveData.postValue(false)
    }

    override fun removeProcessCallback(callback: RoomProcessCallback) {
        liveRoom.removeCallback(callback)
    }

    override fun roomId(): String? {
        return showInfo?.strRoomId
    }

    override fun roomType(): Int {
        return showInfo?.emRoomType ?: 0
    }

    /**
     * Same caching as businesses, resolved through ServiceManager.
     */
    override fun <S : RoomLifecycle> services(clazz: Class<S>): Lazy<S> {
        @Suppress("UNCHECKED_CAST")
        return object : Lazy<S?> {
            private var cache: S? = null

            override fun isInitialized(): Boolean {
                return cache != null
            }

            override val value: S?
                get() {
                    if (cache == null) {
                        cache = getService(clazz)
                    }
                    return cache
                }
        } as Lazy<S>
    }

    override fun setupAnchorInfo(info: AnchorInfo) {
        liveRoom.setupAnchorInfo(info)
    }

    override fun setupFirstFrame(caller: String) {
        liveRoom.setupFirstFrame(caller)
    }

    internal fun setupFromTag(tag: String?) {
        this.fromTag = tag
    }

    override fun setupIdentity(identity: Int) {
        this.identity = identity
    }

    /**
     * appId prefers across_appid from the show's extras, so "1001" gives 1001, while a missing
     * value, a non-numeric value such as "x" or a null ShowInfo falls back to
     * LiveRequester.getNetworkAppId().
     */
    internal fun setupInfo(showInfo: ShowInfo?, imInfo: ImInfo?) {
        this.showInfo = showInfo
        this.imInfo = imInfo
        // a cross-app id in the show's extras wins over the requester's own app id
        appId = showInfo?.mapExt?.get("across_appid")
            ?.let { try { it.toInt() } catch (e: Exception) { LiveRequester.getNetworkAppId() } }
            ?: LiveRequester.getNetworkAppId()
        // Data counts as available only when both infos are non-null, so a ShowInfo with a null
        // ImInfo posts false.
        dataAvailableLiveData.postValue(showInfo != null && imInfo != null)
    }

    override fun showId(): String? {
        return showInfo?.strShowId
    }

    override fun showInfo(): ShowInfo? {
        return showInfo
    }

    override fun throwError(e: Throwable) {
        liveRoom.throwError(e)
    }

    /**
     * Snapshot used by the room's dump and toString; null ids become empty strings, so every entry
     * is a non-null String.
     */
    fun toMap(): HashMap<String, String> {
        return hashMapOf(
            "uuid" to liveRoom.uuid(),
            "isDataAvailable" to isDataAvailable().toString(),
            "uid" to uid().toString(),
            "identity" to identity().toString(),
            "isAnchor" to isAnchor().toString(),
            "showId" to (showId() ?: ""),
            "platformId" to platformId().toString(),
            "roomId" to (roomId() ?: ""),
            "anchorUid" to anchorUid().toString(),
            "roomType" to roomType().toString(),
            "groupId" to (groupId() ?: "")
        )
    }

    /**
     * Comes from the logged-in account, not from the room's ShowInfo.
     */
    override fun uid(): Long {
        return LiveAccount.getUid()
    }

    /**
     * Observers get the same instance that setupInfo and release post to.
     */
    override fun onDataAvailable(): MutableLiveData<Boolean> {
        return dataAvailableLiveData
    }

}
