// Stand-in for the live server's protocol structure AudienceEventIM (the audience count an IM message carries): a plain field holder
// that the JSON codec writes and reads.
package proto_audience;

import com.qq.taf.jce.JceStruct;

public final class AudienceEventIM extends JceStruct {
    public long lRealNum = 0;
}
