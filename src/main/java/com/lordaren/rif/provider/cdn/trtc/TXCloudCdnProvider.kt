/*
 * Marker interface binding the CdnProvider contract to the Tencent player implementation.
 */
package com.lordaren.rif.provider.cdn.trtc

import com.lordaren.rif.provider.cdn.CdnProvider

interface TXCloudCdnProvider : CdnProvider
