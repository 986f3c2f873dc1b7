// Stand-in for the live server's protocol structure AnchorNotice (the notices shown before opening a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class AnchorNotice extends JceStruct {
    public String strCoverSpecificationUrl = "";
    public String strLiveAgreementUrl = "";
}
