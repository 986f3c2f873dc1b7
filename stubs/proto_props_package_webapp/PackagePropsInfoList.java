// Stand-in for the live servers' protocol structure PackagePropsInfoList (the backpack's count of one gift): a plain field holder
// that the JSON codec writes and reads.
package proto_props_package_webapp;

import com.qq.taf.jce.JceStruct;

public final class PackagePropsInfoList extends JceStruct {
    public long uToalNum = 0;
    public String strMinExpiredTime = "";
}
