/*
 * Keeps the current account in memory and mirrors it as JSON in key-value storage so it can be
 * restored later. syncAccountInfo replaces the account on an IO coroutine, then reports the result
 * to the optional callback and every registered listener; clearAccountInfo wipes both copies
 * synchronously. getAccountInfo falls back to the stored JSON when memory is empty, while the
 * logged-in flag is set only by a sync.
 */
package com.lordaren.rif.service.account

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

private const val TAG = "AccountInfoStore"
private const val KEY_ACCOUNT_INFO_JSON = "account_info_json"

class AccountInfoStore : AccountHelper, CoroutineScope {
    override val coroutineContext: CoroutineContext by lazy { Dispatchers.IO }
    private val actionListeners by lazy { ArrayList<AccountActionListener>() }
    private var accountInfo: AccountInfo? = null
    /**
     * Null when no StorageService is registered; cache reads then return null and writes are
     * skipped.
     */
    private val spHelper: SpHelper? by lazy {
        ServiceManager.get(StorageService::class.java)?.spHelper
    }
    /**
     * Set only by syncAccountInfo; clearAccountInfo leaves it as is, but hasLoggedIn also needs
     * accountInfo, so a cleared store still reads as logged out.
     */
    private var loggedIn = false

    override fun addListener(listener: AccountActionListener) {
        actionListeners.add(listener)
    }

    override fun removeListener(listener: AccountActionListener) {
        actionListeners.remove(listener)
    }

    override fun clearAccountInfo(callback: ((Boolean) -> Unit)?) {
        Logger.info(TAG, "[clearAccountInfo]")
        accountInfo = null
        cacheAccountInfoJson(null)
        callback?.invoke(true)
        actionListeners.forEach { listener ->
            listener.onClearAccountInfoSuccessful()
        }
    }

    private fun cacheAccountInfoJson(infoJson: String?) {
        Logger.debug(TAG, "[cacheAccountInfo] hasInfoJson:${infoJson != null}")
        spHelper?.putString(KEY_ACCOUNT_INFO_JSON, infoJson)
    }

    private fun readCachedJson(): String? {
        return spHelper?.getString(KEY_ACCOUNT_INFO_JSON, null)
    }

    override fun syncAccountInfo(accountInfo: AccountInfo, callback: ((Boolean) -> Unit)?) {
        launch {
            Logger.info(
                TAG,
                "[syncAccountInfo] uid:${accountInfo.uid},name:${accountInfo.userName}"
            )
            // Read before the map step overwrites the field, so it compares against the previous
            // account; e.g. no previous account and uid 42 gives null != 42, which is true.
            val isUidDifferent = this@AccountInfoStore.accountInfo?.uid != accountInfo.uid
            var syncFailed = false
            flow { emit(accountInfo) }
                .map {
                    this@AccountInfoStore.accountInfo = it
                    cacheAccountInfoJson(Gson().toJson(this@AccountInfoStore.accountInfo))
                    accountInfo
                }
                .flowOn(Dispatchers.IO)
                .catch {
                    Logger.warn(TAG, "[syncAccountInfo] infoJson fail")
                    syncFailed = true
                    loggedIn = false
                    callback?.invoke(false)
                    actionListeners.forEach { listener ->
                        listener.onSyncAccountInfoFailed()
                    }
                }
                .onCompletion {
                    // catch lets the flow complete normally, so onCompletion still runs after a
                    // failure; this flag keeps it from also reporting success.
                    if (syncFailed) return@onCompletion
                    Logger.info(TAG, "[syncAccountInfo] infoJson succ")
                    loggedIn = true
                    callback?.invoke(true)
                    actionListeners.forEach { listener ->
                        listener.onSyncAccountInfoSuccessful(isUidDifferent)
                    }
                }
                .flowOn(Dispatchers.Main)
                .collect()
        }
    }

    override fun getAccountInfo(): AccountInfo? {
        // Cached JSON is read only when memory is empty; a parsed value is kept, so later calls
        // skip the storage read.
        return accountInfo ?: run {
            val cacheJson = readCachedJson()
            Logger.debug(TAG, "[getAccountInfo]#1 hasCacheJson:${cacheJson != null}")
            parseCachedAccountInfo(cacheJson)?.also {
                accountInfo = it
            }
        }
    }

    override fun hasLoggedIn(): Boolean {
        // An account restored from cache by getAccountInfo does not count until a sync succeeds.
        return loggedIn && accountInfo != null
    }

    private fun parseCachedAccountInfo(json: String?): AccountInfo? {
        return try {
            // Unparsable JSON yields null, so a corrupt cache looks like no cached account.
            Gson().fromJson(json, AccountInfo::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.error(TAG, "[parseCacheAccountInfo] exception", e)
            null
        }
    }

}
