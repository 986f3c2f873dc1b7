// Stand-in for the live servers' protocol structure SendGiftIM (the room message of a sent gift): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class SendGiftIM extends JceStruct {
    public SendGiftIMBasicData stBasicData = null;
}
