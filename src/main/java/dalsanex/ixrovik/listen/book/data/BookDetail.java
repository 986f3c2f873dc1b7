/*
 * Extends resource details with listening fields and picks the id to read from: the TTS
 * reference's id when ttsType is 1 (0 if there is none), otherwise refId.
 */
package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.commonlib.basedata.TTSRefInfo;

public class BookDetail extends ResourceDetail {
    private static final long serialVersionUID = 3548209893464016482L;

    public int cantListen;
    public int tmeType;
    public long orgId;

    public long refId;

    public long getReadId() {
        if (ttsType == 1) {
            return ttsRef != null ? ttsRef.getId() : 0;
        } else {
            return refId;
        }
    }
}
