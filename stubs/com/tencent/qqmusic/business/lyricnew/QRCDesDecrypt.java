// Stand-in for the music SDK's QRC lyric decryptor (the maker's code, not served). The encryption is
// not rebuilt: lyric content from the run's data is taken as the plain QRC text it carries.
package com.tencent.qqmusic.business.lyricnew;

public class QRCDesDecrypt {
    private static final QRCDesDecrypt INSTANCE = new QRCDesDecrypt();

    public static QRCDesDecrypt getInstance() {
        return INSTANCE;
    }

    public String doDecryptionLyric(String content) {
        return content;
    }
}
