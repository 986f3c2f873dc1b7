/*
 * Adds no members; it names the RtcProvider contract under the trtc package.
 */
package com.lordaren.rif.provider.rtc.trtc

import com.lordaren.rif.provider.rtc.RtcProvider

interface TRTCProvider : RtcProvider
