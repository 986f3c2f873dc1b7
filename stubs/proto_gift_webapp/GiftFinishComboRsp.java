// Stand-in for the live servers' protocol structure GiftFinishComboRsp (the answer to a combo's end): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class GiftFinishComboRsp extends JceStruct {
}
