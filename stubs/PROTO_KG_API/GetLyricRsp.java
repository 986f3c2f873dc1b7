// Stand-in for the lyric server's answer: the song's lyric Content; a plain field holder that the JSON
// codec reads.
package PROTO_KG_API;

import com.qq.taf.jce.JceStruct;

public final class GetLyricRsp extends JceStruct {
    public Content stContent = null;
}
