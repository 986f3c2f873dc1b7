// Stand-in for the live servers' protocol structure PaySendGiftExtraData (what the pay server adds to a sent gift's answer): a plain field holder
// that the JSON codec writes and reads.
package proto_pay_rsp_extra_webapp;

import com.qq.taf.jce.JceStruct;

public final class PaySendGiftExtraData extends JceStruct {
}
