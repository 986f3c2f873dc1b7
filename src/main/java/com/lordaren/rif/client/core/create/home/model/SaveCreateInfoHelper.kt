/*
 * Persists create-screen state. Covers and titles are stored per live type in the storage
 * service's preferences, and agreement read counts per user in SPUtils' default preferences. It
 * also holds the platform ID and anchor notice in memory; the cover-rule and agreement URLs come
 * from that notice and are null until it is set.
 */
package com.lordaren.rif.client.core.create.home.model

import com.blankj.utilcode.util.SPUtils
import com.lordaren.rif.client.core.create.home.model.CreateConstant.CreateFirstTimeDef
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService
import proto_room.AnchorNotice

class SaveCreateInfoHelper {
    /**
     * The storage service is looked up on first use only, and getRequired is expected to fail if
     * the service is absent.
     */
    private val spManager: SpHelper by lazy {
        ServiceManager.instance.getRequired(
            StorageService::class.java
        ).spHelper
    }
    /**
     * Only kept in memory, starting at 0 and not persisted.
     */
    var platformId = 0
    var anchorNoticeInfo: AnchorNotice? = null

    val coverRuleLink: String?
        get() = anchorNoticeInfo?.strCoverSpecificationUrl
    val liveAgreementUrl: String?
        get() = anchorNoticeInfo?.strLiveAgreementUrl

    fun cacheCoverUrl(liveType: Int, coverUrl: String?) {
        Logger.info(TAG, "[cacheCoverUrl] liveType:$liveType,coverUrl:$coverUrl")
        // The live type is added to the prefix, for example 3 becomes "CREATE_COVER_3"; a null
        // cover is passed on to storage as it is.
        spManager.putString(CREATE_COVER_PREFIX + liveType, coverUrl)
    }

    fun getCachedCoverUrl(liveType: Int): String? =
        spManager.getString(CREATE_COVER_PREFIX + liveType, null).apply {
            Logger.info(TAG, "[getCachedCoverUrl] liveType:$liveType,coverUrl:$this")
        }

    fun cacheTitle(liveType: Int, title: String?) {
        Logger.info(TAG, "[cacheTitle] liveType:$liveType,title:$title")
        // Titles use their own prefix, so a title and a cover of the same live type never share a
        // key.
        spManager.putString(CREATE_TITLE_PREFIX + liveType, title)
    }

    fun getCachedTitle(liveType: Int): String? =
        spManager.getString(CREATE_TITLE_PREFIX + liveType, null).apply {
            Logger.info(TAG, "[getCachedTitle] liveType:$liveType,title:$this")
        }

    /**
     * Whether a read count has been stored for this user's agreement
     */
    fun hasBeenReadAgreement(uid: String): Boolean {
        val readTimesKey = CreateFirstTimeDef.USER_READ_USER_AGREEMENT_KEY_PREFIX + uid
        // SPUtils.getInt without a default returns -1 for a missing key, the same as
        // UNREAD_AGREEMENT_TIMES, so a user who was never recorded gives false.
        val readTimes = SPUtils.getInstance().getInt(readTimesKey)
        return readTimes != CreateFirstTimeDef.UNREAD_AGREEMENT_TIMES
    }

    /**
     * Increments the stored read count of this user's agreement
     */
    fun cacheHasBeenReadAgreementToSp(uid: String) {
        val readTimesKey = CreateFirstTimeDef.USER_READ_USER_AGREEMENT_KEY_PREFIX + uid
        val readTimes = SPUtils.getInstance().getInt(readTimesKey)
        // The first call stores -1 + 1 = 0, after which hasBeenReadAgreement returns true; later
        // calls keep counting up.
        SPUtils.getInstance().put(readTimesKey, readTimes + 1)
    }

    companion object {
        const val TAG = "SaveCreateInfoHelper"
        const val CREATE_COVER_PREFIX = "CREATE_COVER_"
        const val CREATE_TITLE_PREFIX = "CREATE_TITLE_"
    }
}
