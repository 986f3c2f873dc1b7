/*
 * Copies the title, content, picture URL and jump link from the response into the ShareData given
 * to the constructor, turning nulls into empty strings, and returns that same instance.
 */
package com.lordaren.rif.business.module.share

import com.lordaren.rif.business.module.share.model.ShareData

import io.reactivex.functions.Function

import proto_share_webapp.GetShareMsgRsp

/**
 * A mapper of share data, mapping from response data
 *
 */
internal class ShareDataMapper(private val data: ShareData) : Function<GetShareMsgRsp, ShareData> {

    override fun apply(t: GetShareMsgRsp): ShareData {
        data.title = t.strTitle ?: ""

        data.content = t.strContent ?: ""

        data.picUrl = t.strPicUrl ?: ""

        data.deepLink = t.strJumpLink ?: ""

        return data
    }
}
