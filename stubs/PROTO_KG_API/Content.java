// Stand-in for the lyric server's protocol structure Content (one lyric file as the server gives it):
// a plain field holder that the JSON codec writes and reads. strContent holds the lyric text's bytes,
// iCode 0 for a usable lyric, iTime the lyric's version time (its expiry key in the local cache).
package PROTO_KG_API;

import com.qq.taf.jce.JceStruct;

public final class Content extends JceStruct {
    public byte[] strContent = new byte[0];
    public int iCode = 0;
    public long iTime = 0L;
}
