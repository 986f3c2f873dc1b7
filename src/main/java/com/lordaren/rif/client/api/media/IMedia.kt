/*
 * Pause and resume playback, each returning an Int result.
 */
package com.lordaren.rif.client.api.media

interface IMedia {

    /**
     * 暂停播放
     */
    fun pausePlayer(): Int

    /**
     * 继续播放
     */
    fun resumePlayer(): Int
}
