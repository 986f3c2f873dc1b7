/*
 * Implements LyricService on a shared QRCDesDecrypt instance: decryptToLyric hands the string and
 * that decrypter to QrcParser and returns the parsed Lyric, while decryptToStr returns the
 * decrypted text, or an empty string when decryption yields null.
 */
package com.lordaren.rif.service.lyric

import android.content.Context
import com.bribetro.qrc.QrcParser
import com.tencent.qqmusic.business.lyricnew.QRCDesDecrypt
import com.lordaren.rif.service.BaseService

class LyricServiceImpl(context: Context) : BaseService<LyricService>(context), LyricService {

    private val qrcDecryptImpl: QRCDesDecrypt by lazy {
        QRCDesDecrypt.getInstance()
    }

    override fun decryptToLyric(lyricStr: String): com.bribetro.base.Lyric {
        return QrcParser(lyricStr, qrcDecryptImpl)
            .parse(true)
    }

    override fun decryptToStr(lyricContentBytesStr: String): String {
        return QRCDesDecrypt.getInstance().doDecryptionLyric(lyricContentBytesStr) ?: ""
    }

    companion object {

        private const val TAG = "LyricServiceImpl"
    }
}
