/*
 * Builds a file-backed data source for a song whose first piece was already saved to disk at
 * firstPieceInfo.path.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioplayer

import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.decrypt.EncryptMethod
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.firstpiece.FirstPieceInfo
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.upstream.EKeyWrappedDataSource
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource

class PreloadedFileDataSourceFactory(val firstPieceInfo: FirstPieceInfo) : IDataSourceFactory {

    override fun createDataSource(): IDataSource {
        // An EKEY-encrypted piece is wrapped in EKeyWrappedDataSource carrying the stored key, so
        // reads go through that wrapper. Any other method reads the file directly. A native source
        // is never offered.
        return if (firstPieceInfo.encryptMethod == EncryptMethod.EKEY) {
            EKeyWrappedDataSource(FileDataSource(firstPieceInfo.path)).apply {
                eKey = firstPieceInfo.encryptKey
            }
        } else {
            FileDataSource(firstPieceInfo.path)
        }
    }

    override fun createNativeDataSource(): INativeDataSource? {
        return null
    }
}
