// Stand-in for the lyric server's request structure: the song (by mid) and the platform whose lyric
// is asked for; a plain field holder that the JSON codec writes.
package PROTO_KG_API;

import com.qq.taf.jce.JceStruct;

public final class GetLyricReq extends JceStruct {
    public String strMid = "";
    public int iType = 0;
}
